/*
 * Edits the profile signature: the incoming text is shown with the cursor at its end, save returns
 * the edited text to the caller, and back finishes without setting a result.
 */
package com.melvevan.me.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;

/**
 * 个性签名编辑：打开时显示传入的原签名"s"，保存时以结果码2把"text"带回编辑资料页
 */
public class SignatureActivity extends BaseActivity {
	@ViewInject(R.id.one_tittle)
	TextView title;
	@ViewInject(R.id.changpassword)
	EditText signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_signature);
		ViewUtils.inject(this);
		title.setText("个性签名");

		// 没有签名时调用方不传"s"
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("s") != null) {
			signature.setText(bundle.getString("s"));
			// Moves the cursor past the last character so typing appends.
			signature.setSelection(signature.length());
		}
	}

	@OnClick(R.id.one_bar_back_linear)
	public void back(View v) {
		finish();
	}

	/**
	 * 保存：把签名带回调用方
	 */
	@OnClick(R.id.one_bar_Preservation_linear)
	public void save(View v) {
		Intent intent = new Intent();
		// Sent even when empty, so the caller can clear a signature.
		intent.putExtra("text", signature.getText().toString());
		// 编辑资料页在请求码1下只认结果码2
		setResult(2, intent);
		// Finishing after setResult delivers the result to the caller's onActivityResult.
		finish();
	}
}
