/*
 * Supplies one-line, bold, centered TextViews to a wheel widget through WheelViewAdapter. The
 * wheel registers observers, and setList swaps the backing list and calls each observer's
 * onChanged so the wheel redraws. Views are restyled on every call, so a recycled TextView never
 * keeps another style.
 */
package com.melvevan.me.set;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvevan.base.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮的适配器：每一项是显示list中一个字符串的TextView
 */
public class MyWheelAdapter implements WheelViewAdapter {

	/** 默认文字大小（sp） */
	public static final int DEFAULT_TEXT_SIZE = 18;
	/** 文字颜色 */
	public static final int TEXT_COLOR = 0xFF585858;

	private Context context;
	/**
	 * 滚轮显示的数据，调用方读取其大小判断当前天数
	 */
	public List<String> list;
	private int textSize;
	/**
	 * Created on the first registration; null means no observer has registered yet.
	 */
	private List<DataSetObserver> observers;

	public MyWheelAdapter(Context context, List<String> list) {
		this(context, list, DEFAULT_TEXT_SIZE);
	}

	/**
	 * @param textSize 文字大小（sp），如省市区滚轮用较小的13
	 */
	public MyWheelAdapter(Context context, List<String> list, int textSize) {
		this.context = context;
		// The caller's list is kept by reference, and callers can read it back through the public
		// field.
		this.list = list;
		this.textSize = textSize;
	}

	/**
	 * 更换数据并通知滚轮刷新
	 */
	public void setList(List<String> list) {
		this.list = list;
		notifyDataChangedEvent();
	}

	/**
	 * 取第index项的文字，越界时为null
	 */
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < list.size()) {
			return list.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			TextView textView = getTextView(convertView);
			textView.setText(getItemText(index));
			return textView;
		}
		// Indexes outside the list give null here; getEmptyItem supplies blank rows.
		return null;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		// Blank text clears whatever a recycled view showed.
		textView.setText("");
		return textView;
	}

	/**
	 * 复用convertView（是TextView时），否则新建，并统一设置样式
	 */
	private TextView getTextView(View convertView) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
		}
		textView.setTextColor(TEXT_COLOR);
		textView.setGravity(Gravity.CENTER);
		// The one-argument setTextSize takes sp, so the text scales with the user's font size
		// setting.
		textView.setTextSize(textSize);
		textView.setLines(1);
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		// Eight dp rounded to whole pixels: at density 1.5, 8 × 1.5 + 0.5 = 12.5, which casts to
		// 12.
		int padding = (int) (context.getResources().getDisplayMetrics().density * 8 + 0.5f);
		textView.setPadding(0, padding, 0, padding);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/**
	 * 通知所有观察者数据已改变
	 */
	protected void notifyDataChangedEvent() {
		if (observers != null) {
			for (DataSetObserver observer : observers) {
				observer.onChanged();
			}
		}
	}
}
