/*
 * Pops a small bubble over a long-pressed label; clicking the bubble removes that label from the
 * parent container. One window is reused, and label holds the most recent long-pressed view.
 */
package com.melvevan.record.pack;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvevan.jintian.R;

/**
 * @Description 标签使用window,点击长按动作，气泡弹出优化提示
 */
public class LabelDeleteWindow implements View.OnClickListener,View.OnLongClickListener{

	//删除标签的父容器
	private ViewGroup parent;
	/**
	 * Inflated once and reused for every long press.
	 */
	private PopupWindow window;
	//长按的标签
	private View label;
	//上下文
	private Context context;
	
	/**
	 * @Description 构造器，传入删除标签的父容器
	 * @param parent
	 */
	public LabelDeleteWindow(Context context,ViewGroup parent)
	{
		this.parent = parent;
		this.context = context;
		//初始化弹窗
		View view = LayoutInflater.from(context).inflate(R.layout.pack_optimize_label_delete_layout, null);
		view.setOnClickListener(this);
		window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		// With a background set, the window can be dismissed by touches outside it.
		window.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
	}

	@Override
	public void onClick(View v) {
		// Removes whichever label was long-pressed last.
		if (parent != null)
			parent.removeView(label);
		window.dismiss();
	}

	@Override
	public boolean onLongClick(View v) {
		label = v;
		if (window != null)
			window.showAsDropDown(v, 0, -v.getHeight());
		// The long press is left unconsumed.
		return false;
	}

}
