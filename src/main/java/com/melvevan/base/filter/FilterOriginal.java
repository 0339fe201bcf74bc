package com.melvevan.base.filter;

import com.melvevan.jintian.R;

/**
 * 原图
 */
public class FilterOriginal extends Filter {

	/**
	 * Identity matrix: only entries 0, 6, 12 and 18 are 1, so every channel passes through
	 * unchanged.
	 */
	public FilterOriginal() {
		filterName = "原图";
		filterIcon = R.drawable.filter_original;

		// [ a,b,c,d,e,
		// f,g,h,i,j,
		// k,l,m,n,o,
		// p,q,r,s,t ]
		//
		// newR = a*srcR+b*srcG+c*srcB+d*srcA+e
		// newG = f*srcR+g*srcG+h*srcB+i*srcA+j
		// newB = k*srcR+l*srcG+m*srcB+n*srcA+o
		// newA = p*srcR+q*srcG+r*srcB+s*srcA+t
		filterArray[0] = 1.0f;
		filterArray[6] = 1.0f;
		filterArray[12] = 1.0f;
		filterArray[18] = 1.0f;
	}

}
