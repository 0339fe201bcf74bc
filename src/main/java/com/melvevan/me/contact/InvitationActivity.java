/*
 * Lets the user send an SMS invitation to one address-book contact. onCreate reads the contact
 * from the launching intent, and initViews shows the contact's name and wires the send button. The
 * button hands the typed text to MessageSender and then closes the screen.
 */
package com.melvevan.me.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvevan.base.BaseActivity;
import com.melvevan.base.MessageSender;
import com.melvevan.jintian.R;
import com.melvevan.me.contact.entity.Group;

public class InvitationActivity extends BaseActivity {
	private EditText msg;
	private View btnSend;
	private MessageSender sender;
	private Group.Item reciverMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_contact_invitation_layout);
		sender = new MessageSender(getApplicationContext());
		// The contact arrives as a serializable Group.Item under the "contact" extra; without it
		// the recipient label keeps its layout text and sending is skipped.
		reciverMessage = (Group.Item) getIntent().getSerializableExtra("contact");
		initViews();
	}

	private void initViews() {
		this.buildQuitButton(findViewById(R.id.general_bar_back_linear));
		((TextView)findViewById(R.id.general_bar_tittle)).setText("邀请通讯录好友");
		findViewById(R.id.general_bar_more).setVisibility(View.GONE);
		TextView reciver = (TextView) findViewById(R.id.me_contact_invitation_reciver);
		if(reciverMessage != null){
			reciver.setText(reciverMessage.name);
		}
		msg = (EditText) findViewById(R.id.me_contact_invitation_message_content);
		btnSend = findViewById(R.id.me_contact_invitation_btn_send);
		btnSend.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The activity finishes right after the send call, whether or not a message was
				// actually sent.
				sendMessage();
				InvitationActivity.this.finish();
			}
		});
	}

	private void sendMessage() {
		// Nothing is sent when no contact was passed in.
		if(reciverMessage != null)
			sender.sendSMS(reciverMessage.phone, msg.getText().toString());
	}

}
