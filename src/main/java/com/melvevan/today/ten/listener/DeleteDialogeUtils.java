/*
 * Shows a delete confirmation dialog for one item and sends the delete request when it is
 * confirmed. showReport inflates the layout, builds a styled Dialog and wires one
 * DeleteBntListener to both buttons. The listener chooses what to delete from the id keys on the
 * item, checking "de_id" before "content_id".
 */
package com.melvevan.today.ten.listener;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.ResultInterface;
import com.melvevan.base.utils.DialogUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.SuccessToast;
import com.melvevan.today.details.utils.DeleteUtils;

/**
 * 删除确认弹框
 *
 */
public class DeleteDialogeUtils {
	// 弹出界面
	public static void showReport(JSONObject item,Activity context) {
		
		View delete = LayoutInflater.from(context).inflate(
				R.layout.delete_popupwindow, null);
		TextView deleteCancel = (TextView) delete
				.findViewById(R.id.delete_cancel_tv);
		TextView deleteSure = (TextView) delete.findViewById(R.id.delete_sure_tv);
		
		Dialog dialog = new Dialog(context, R.style.myDialog);
		dialog.setContentView(delete);
		
		// One listener serves both buttons, tells them apart by view id, and holds the dialog so
		// it can dismiss it.
		DeleteBntListener reportListener=new DeleteBntListener(context,item,dialog);
		
		deleteSure.setOnClickListener(reportListener);
		deleteCancel.setOnClickListener(reportListener);

		dialog.show();
	}

	/**
	 * 删除提交、取消按钮操作类
	 * 
	 */
	static class DeleteBntListener implements View.OnClickListener {
		Activity context;
		Dialog dialog;
		private JSONObject item;

		public DeleteBntListener(Activity context,JSONObject item,Dialog dialog) {
			this.context = context;
			this.item=item;
			this.dialog=dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_sure_tv:
				
				// These three flags are set before the request is sent, so they end up true
				// whether or not the delete succeeds.
				Storage.firstMe=true;Storage.firstTen=true;Storage.firstHome=true;
				// An item with a "de_id" is deleted as type "de", and only this branch shows a
				// progress dialog. "content_id" is tried only when "de_id" is null. If both keys
				// are null, nothing is sent.
				if(item.getString("de_id")!=null){
					final DialogUtils dialogUtils=new DialogUtils(context);
					dialogUtils.showProgressDialog("正在删除，请稍后...");
					
					DeleteUtils.addDelete("de", item.getString("de_id"),new ResultInterface() {
						
						@Override
						public void sendResult(boolean flag) {
							// Any result closes the progress dialog; only a successful one finishes
							// the calling activity.
							if(dialogUtils!=null){
								dialogUtils.closeProgressDialog();
							}
							if(flag){
								dialog.dismiss();
								new SuccessToast(Storage.mainActivity, "已删除").show();
								context.finish();
								
							}
							
						}
					});
				}else if(item.getString("content_id")!=null){
					
					DeleteUtils.addDelete("content", item.getString("content_id"), new ResultInterface() {
						
						@Override
						public void sendResult(boolean flag) {
							if(flag){
								dialog.dismiss();
								new SuccessToast(Storage.mainActivity, "已删除").show();
								context.finish();
								
							}
							
						}
					});
					
				}
				
				// The dialog closes as soon as a request has been started, without waiting for its
				// result.
				if(dialog!=null){
					dialog.dismiss();
				}
				
				break;
			case R.id.delete_cancel_tv:
				if(dialog!=null){
					dialog.dismiss();
				}
				
				break;

			default:
				break;
			}
		}

	};
}
