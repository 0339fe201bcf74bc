/*
 * Base layout whose constructor runs initData, then initView, then initListner, so subclasses
 * build their views before wiring listeners on them.
 */
package com.melvevan.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class BaseView extends RelativeLayout{
	
	protected Context mcontext;
	
	public BaseView(Context context) {
		super(context);
		this.mcontext = context;
		
		// These hooks run inside the superclass constructor, before any subclass field
		// initializers, so a subclass field with an initializer would overwrite what initView
		// assigned to it.
		initData();
		initView();
		initListner();
	}
	
	/**
	 * 各种数据的初始化。
	 */
	protected void initData() {
		
	}
	
	/**
	 * 实现view的初始化和加载。
	 */
	public abstract void initView();
	
	/**
	 * 实现对监听事件的初始化。
	 */
	public abstract void initListner();
}
