/*
 * Builds and shows the more-actions sheet for one item. It inflates the layout and wraps it in a
 * DialogWithBackground shown at the bottom relative to the stander view. All four buttons are
 * hooked to a single MoreFunctionListener whose close callback dismisses that same sheet.
 */
package com.melvevan.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.dialog.DialogWithBackground;
import com.melvevan.jintian.R;

public class MoreFunctionUtils {

	public static void createDialog(Context context, JSONObject item,
			View stander) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.ten_item_more, null);
		Button shareBt = (Button) view.findViewById(R.id.ten_btn_share);
		Button collectionBt = (Button) view.findViewById(R.id.ten_btn_collection);
		Button reportBt = (Button) view.findViewById(R.id.ten_btn_report);
		Button cancelBt = (Button) view.findViewById(R.id.ten_btn_cancel);
		// The context is cast to Activity here, so callers must pass an Activity.
		final DialogWithBackground dialogWithBackground = new DialogWithBackground(
				view, (Activity) context, R.style.pop_view_animation);

		// The listener is created after the dialog so that its close callback can capture the
		// final dialog reference.
		MoreFunctionListener listener = new MoreFunctionListener(context,
				new MoreFunctionListener.CloseInterf() {

					@Override
					public void close(boolean closeFlag) {
						if (closeFlag && dialogWithBackground != null) {
							dialogWithBackground.dismiss();
						}
					}
				});
		// The item is set before the buttons become clickable, since every non-cancel click reads
		// it.
		listener.setItem(item);
		shareBt.setOnClickListener(listener);
		collectionBt.setOnClickListener(listener);
		reportBt.setOnClickListener(listener);
		cancelBt.setOnClickListener(listener);
		// Shown last, once all four listeners are attached.
		dialogWithBackground.showPopuwindow(stander, Gravity.BOTTOM);

	}
}
