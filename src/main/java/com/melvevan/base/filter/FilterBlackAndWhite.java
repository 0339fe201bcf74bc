/*
 * A grayscale color matrix: R, G and B each receive the same weighted sum of the source channels,
 * and alpha passes through unchanged.
 */
package com.melvevan.base.filter;

import com.melvevan.jintian.R;

/**
 * 黑白
 */
public class FilterBlackAndWhite extends Filter {


    public FilterBlackAndWhite() {
        filterName = "黑白";
        filterIcon = R.drawable.filter_black_and_white;

        // The weights sum to 1.0, so white (255,255,255) stays 255, and pure red becomes about 79.
        float lumR = 0.3086f;
        float lumG = 0.6094f;
        float lumB = 0.0820f;

        filterArray[0] = lumR;
        filterArray[1] = lumG;
        filterArray[2] = lumB;
        filterArray[5] = lumR;
        filterArray[6] = lumG;
        filterArray[7] = lumB;
        filterArray[10] = lumR;
        filterArray[11] = lumG;
        filterArray[12] = lumB;
        // Index 18 is the alpha coefficient. Without it the output alpha would be 0, because the
        // array starts zeroed.
        filterArray[18] = 1;
    }
}
