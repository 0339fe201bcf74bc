/*
 * Handles the four buttons of the more-actions sheet for one item: share and report open their own
 * dialogs, collection sends an add request, and cancel does nothing itself. setItem must be called
 * before any click, because every branch except cancel reads the item.
 */
package com.melvevan.base.utils;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.jintian.R;
import com.melvevan.today.details.utils.CangUtils;

public class MoreFunctionListener implements View.OnClickListener {

	private JSONObject item;

	public JSONObject getItem() {
		return item;
	}

	public void setItem(JSONObject item) {
		this.item = item;
	}

	private Context context;
	private CloseInterf closeInterf;

	public MoreFunctionListener(Context context, CloseInterf closeInterf) {
		this.context = context;
		this.closeInterf = closeInterf;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ten_btn_share:
			ShareDialogUtils.showShare(context, item);
			break;
		case R.id.ten_btn_collection:
			String type = "";
			String id = "";
			// content_id is checked before de_id. If neither is present, type and id stay empty
			// strings and are still sent with the user_id.
			if (item.getString("content_id") != null) {
				type = "content";
				id = item.getString("content_id");
			} else if (item.getString("de_id") != null) {
				type = "de";
				id = item.getString("de_id");
			}
			CangUtils.addCang(type, id, item.getString("user_id"));
			break;
		case R.id.ten_btn_report:
			ReportDialogUtils.showReport(context,item);
			break;
		case R.id.ten_btn_cancel:

			break;
		default:
			break;
		}
		// This runs for every view id, including unknown ones, so the owner is told to close after
		// any tap.
		closeInterf.close(true);
	}

	/**
	 * Callback through which the owner dismisses the sheet; this listener only ever passes true.
	 */
	public interface CloseInterf {
		void close(boolean closeFlag);
	}

}
