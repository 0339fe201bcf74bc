/*
 * Adds nothing to ListView: the three constructors only forward to the superclass, and layout
 * inflation uses the two-argument one.
 */
package com.melvevan.hot.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 广场页的列表（square_lv），由布局文件创建
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
