/*
 * Share sheet popup whose four share targets all go through ShareButtonListener, which calls
 * ShareUtils.showShare with the title, text and image path given at construction and then
 * dismisses the sheet. Construction immediately shows a full-screen mask anchored on v, and the
 * dismiss listener closes that mask, so every dismissal of the sheet also removes the mask. A tap
 * above the share_lin area dismisses the sheet.
 */
package com.melvevan.piece;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvevan.base.ShareUtils;
import com.melvevan.jintian.R;

/** 显示popupWindow */
@SuppressLint("ViewConstructor")
public class SharePopuWindow extends PopupWindow {
	private ShareButtonListener shareButtonListener;
	private Button shareCanecl;
	private LinearLayout shareKongJian, sharePengYou, shareWeiBo, shareWeiXin;
	/**
	 * Created in the constructor and closed by this popup's dismiss listener.
	 */
	private PopupWindow mask;
	SelectPicPopupWindow selec;
	/**
	 * activity is used only to inflate and show the mask, and context only for sharing.
	 */
	public SharePopuWindow(View mMenuView, final Activity activity, // 获取此Window的view
			View v, Context context,
			String msgTitle, String msgText, String imgPath) {
		super(mMenuView); // 显示此view
		shareCanecl = (Button) mMenuView.findViewById(R.id.detail_share_canecl);
		shareKongJian = (LinearLayout) mMenuView
				.findViewById(R.id.share_kongjian_layout);
		sharePengYou = (LinearLayout) mMenuView
				.findViewById(R.id.share_pengyou_layout);
		shareWeiBo = (LinearLayout) mMenuView
				.findViewById(R.id.share_weibo_layout);
		shareWeiXin = (LinearLayout) mMenuView
				.findViewById(R.id.share_weixing_layout);
		// One listener instance holds the share arguments for all four targets.
		shareButtonListener = new ShareButtonListener(context, msgTitle,
				msgText, imgPath);

		//取消按钮
		shareCanecl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 销毁弹出框
				dismiss();
			}
		});
		shareKongJian.setOnClickListener(shareButtonListener);
		sharePengYou.setOnClickListener(shareButtonListener);
		shareWeiBo.setOnClickListener(shareButtonListener);
		shareWeiXin.setOnClickListener(shareButtonListener);
		// The mask is shown during construction, before the caller shows this popup, so v must
		// already be attached to a window.
		createMask(activity, v);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.mystyle);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the top of R.id.share_lin, in the menu view's coordinates, count
				// as outside the sheet.
				int height = mMenuView.findViewById(R.id.share_lin).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						// Goes through the dismiss listener, which also closes the mask.
						dismiss();
					}
				}
				return true;
			}
		});

		// 销毁弹出框时关闭遮罩
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closes the mask created by createMask in the constructor.
				mask.dismiss();
			}

		});

	}// end 构造函数

	public void createMask(Activity activity, View v) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popunwindow = inflater.inflate(R.layout.mask_layout, null);
		mask = new PopupWindow(popunwindow);
		mask.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mask.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mask.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * An inner, non-static class, so makeShare can call the enclosing popup's dismiss.
	 */
	class ShareButtonListener implements View.OnClickListener {

		private String msgTitle, msgText, imgPath;
		private Context context;

		public ShareButtonListener(Context context, String msgTitle,
				String msgText, String imgPath) {
			this.context = context;
			this.msgTitle = msgTitle;
			this.msgText = msgText;
			this.imgPath = imgPath;
		}

		@Override
		public void onClick(View v) {
			// All four share targets run the same makeShare; any other view id is ignored.
			switch (v.getId()) {
			case R.id.share_weixing_layout:
				makeShare();
				break;
			case R.id.share_pengyou_layout:
				makeShare();
				break;
			case R.id.share_weibo_layout:
				makeShare();
				break;
			case R.id.share_kongjian_layout:
				makeShare();
				break;
			default:
				break;
			}

		}

		/**
		 * Shares first, then dismisses the sheet, which also closes the mask through the dismiss
		 * listener.
		 */
		public void makeShare() {
			ShareUtils.showShare(context, msgTitle, msgText, imgPath);
			// 分享后关闭弹出框
			dismiss();

		}

	}

}
