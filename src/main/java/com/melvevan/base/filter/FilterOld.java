package com.melvevan.base.filter;

import com.melvevan.jintian.R;

/**
 * 复古
 */
public class FilterOld extends Filter {

	public FilterOld() {
		filterName = "复古";
		filterIcon = R.drawable.filter_old;

		// [ a,b,c,d,e,
		// f,g,h,i,j,
		// k,l,m,n,o,
		// p,q,r,s,t ]
		//
		// newR = a*srcR+b*srcG+c*srcB+d*srcA+e
		// newG = f*srcR+g*srcG+h*srcB+i*srcA+j
		// newB = k*srcR+l*srcG+m*srcB+n*srcA+o
		// newA = p*srcR+q*srcG+r*srcB+s*srcA+t
		filterArray[0] = 1.4f;
		filterArray[1] = 0.4f;
		filterArray[2] = 0.4f;
		filterArray[3] = 0.4f;
		// Red = 1.4R + 0.4G + 0.4B + 0.4A - 225; opaque black gives 102 - 225 = -123.
		filterArray[4] = -225f;
		filterArray[6] = 1.0f;
		filterArray[12] = 1.0f;
		filterArray[18] = 1.0f;
	}
}
