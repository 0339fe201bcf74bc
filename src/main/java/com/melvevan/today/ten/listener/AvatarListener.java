/*
 * Click listener that opens the activity registered under the action string below and passes the
 * stored user id as the "userId" extra.
 */
package com.melvevan.today.ten.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class AvatarListener implements View.OnClickListener{
	private Context context;
	private String user_id;
	public AvatarListener(Context context,String user_id){
		this.context=context;
		this.user_id=user_id;
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent("com.melvevan.me.UserHomeActivity");
		intent.putExtra("userId", user_id);
		context.startActivity(intent);
	}

}
