package com.melvevan.base.filter;

/**
 * 滤镜类，包含名字，icon，颜色矩阵
 */
public class Filter {

    public String filterName;
    public int filterIcon;
    /**
     * Row-major 4x5 matrix as laid out below; every entry starts at 0, so diagonals 0, 6, 12 and
     * 18 must be set.
     */
    public float[] filterArray = new float[20];
    public boolean hasLomo;

    // [ a,b,c,d,e,
    // f,g,h,i,j,
    // k,l,m,n,o,
    // p,q,r,s,t ]
    //
    // newR = a*srcR+b*srcG+c*srcB+d*srcA+e
    // newG = f*srcR+g*srcG+h*srcB+i*srcA+j
    // newB = k*srcR+l*srcG+m*srcB+n*srcA+o
    // newA = p*srcR+q*srcG+r*srcB+s*srcA+t
}
