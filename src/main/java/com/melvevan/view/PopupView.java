/*
 * Popup content view that inflates a layout with a delete item and forwards its clicks to an
 * OnPopupClickListener set by the owner.
 */
package com.melvevan.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvevan.jintian.R;

/**
 * popupwindow视图。
 */
public class PopupView extends BaseView implements View.OnClickListener{
	private TextView topTv;
	private TextView deleteTv;
	public PopupView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		// View.inflate attaches the layout to this view and returns this, so findViewById searches
		// the newly added layout.
		deleteTv = (TextView) View.inflate(mcontext, R.layout.view_popup_window, this).findViewById(R.id.delete_tv);
	}

	@Override
	public void initListner() {
		// BaseView runs initView before this method, so deleteTv is already assigned here.
		deleteTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_tv:
			// Without a registered listener, delete clicks are silently ignored.
			if(onPopupClickListener != null){onPopupClickListener.onPopupClickDelete(v);}
			break;
		default:
			break;
		}
		
	}

	public OnPopupClickListener onPopupClickListener;
	public void setOnPopupClickListener(OnPopupClickListener onPopupClickListener){
		this.onPopupClickListener = onPopupClickListener;
	}

	public interface OnPopupClickListener{
		void onPopupClickDelete(View v);
	}
}
