/*
 * A color matrix that boosts red slightly and green strongly, then shifts green down. It also sets
 * the inherited hasLomo flag.
 */
package com.melvevan.base.filter;

import com.melvevan.jintian.R;

/**
 * 流年
 */
public class FilterPastYear extends Filter {


    public FilterPastYear() {
        filterName = "流年";
        filterIcon = R.drawable.filter_past_year;

        // [ a,b,c,d,e,
        // f,g,h,i,j,
        // k,l,m,n,o,
        // p,q,r,s,t ]
        //
        // newR = a*srcR+b*srcG+c*srcB+d*srcA+e
        // newG = f*srcR+g*srcG+h*srcB+i*srcA+j
        // newB = k*srcR+l*srcG+m*srcB+n*srcA+o
        // newA = p*srcR+q*srcG+r*srcB+s*srcA+t

        filterArray[0] = 1.1f;
        // The green row mixes 0.1 of each other channel with a −65 offset. Example: opaque gray
        // 100 gives 10+140+10+25.5−65 = 120.5.
        filterArray[5] = 0.1f;
        filterArray[6] = 1.4f;
        filterArray[7] = 0.1f;
        filterArray[8] = 0.1f;
        filterArray[9] = -65f;
        filterArray[12] = 1.0f;
        filterArray[18] =1.0f;
        // hasLomo is false by default in Filter; this constructor sets it to true.
        hasLomo = true;
    }

}
