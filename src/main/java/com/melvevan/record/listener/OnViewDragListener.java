/*
 * Lets a text view inside a RelativeLayout be dragged with a finger by rewriting its left and top
 * margins. A touch that ends within 10 pixels of where it started counts as a tap and swaps the
 * TextView for the EditText, with the keyboard shown. An editor action on the EditText, or a click
 * on the background view, swaps back, copies the typed text into the TextView and hides the
 * keyboard. The drag fields are set on ACTION_DOWN, and the later MOVE and UP cases read them.
 */
package com.melvevan.record.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 文字区拖拽监听器
 */
public class OnViewDragListener implements View.OnTouchListener {

	/**
	 * Snapshot taken on ACTION_DOWN: the view's left/top and the finger's raw screen coordinates.
	 */
	float startPositionXView;
	float startPositionYView;
	float startPositionXFinger;
	float startPositionYFinger;
	private EditText editText;
	private TextView textView;
	private InputMethodManager imm;
	/**
	 * Maximum finger travel, in pixels, for an up event to still count as a tap.
	 */
	private final int CLICKABLE_CHANGE_DISTANCE = 10;

	public OnViewDragListener(Context context, EditText editText,
			TextView textView, View background) {
		this.editText = editText;
		this.textView = textView;
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				show();
				return true;
			}
		});
		background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x, y;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startPositionXView = v.getLeft();
			startPositionYView = v.getTop();
			// Raw coordinates are screen-based, so they stay stable while the view moves under the
			// finger.
			startPositionXFinger = (int) event.getRawX();
			startPositionYFinger = (int) event.getRawY();
			System.out.println("down");
			break;
		case MotionEvent.ACTION_MOVE:
			x = event.getRawX() - startPositionXFinger;
			y = event.getRawY() - startPositionYFinger;
			// New WRAP_CONTENT params replace any earlier ones, so only the margins position the
			// view.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = (int) (startPositionXView + x);
			params.topMargin = (int) (startPositionYView + y);
			// A negative margin falls back to the current position. Example: left 50, finger moves
			// from 200 to 120, margin 50-80=-30, so it keeps v.getLeft().
			if (params.leftMargin < 0) {
				params.leftMargin = v.getLeft();
			}
			if (params.topMargin < 0) {
				params.topMargin = v.getTop();
			}
			v.setLayoutParams(params);

			System.out.println("x~    " + (int) (startPositionXView + x));
			System.out.println("y~    " + (int) (startPositionYView + y));
			break;
		case MotionEvent.ACTION_UP:
			if (editText != null && textView != null) {
				// 要找到是否此次为一次点击事件
				double distance = Math.pow(Math.abs(event.getRawX()
						- startPositionXFinger), 2)
						+ Math.pow(
								Math.abs(event.getRawY() - startPositionYFinger), 2);
				distance = Math.pow(distance, 0.5);
				if (distance < CLICKABLE_CHANGE_DISTANCE)
					edit();
			}
			break;
		}
		// Returning true for every event keeps MOVE and UP coming after DOWN.
		return true;
	}

	private void edit() {
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		editText.setVisibility(View.VISIBLE);
		textView.clearFocus();
		textView.setVisibility(View.GONE);
	}

	private void show() {
		textView.setVisibility(View.VISIBLE);
		editText.clearFocus();
		// Text is copied only when switching back, so the TextView shows the last edit.
		textView.setText(editText.getText().toString());
		editText.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
