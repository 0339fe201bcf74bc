/*
 * A color matrix that scales red and green by 1.2, keeps blue, and takes part of the output alpha
 * from the color channels.
 */
package com.melvevan.base.filter;

import com.melvevan.jintian.R;

/**
 * 淡雅
 */
public class FilterEleganAndQuiet extends Filter {
    public FilterEleganAndQuiet() {
        filterName = "淡雅";
        filterIcon = R.drawable.filter_elegan_and_quiet;


        filterArray[0] = 1.2f;
        filterArray[6] = 1.2f;
        filterArray[12] = 1.0f;
        // New alpha = 0.1·(R+G+B) + 0.6·A, so opaque black drops to 153 of 255.
        filterArray[15] = 0.1f;
        filterArray[16] = 0.1f;
        filterArray[17] = 0.1f;
        filterArray[18] = 0.6f;
    }

}
