/*
 * Runs a one-to-one text chat with the user whose chat id, nickname and avatar arrive in the
 * intent. DataAdapter draws the list straight from the conversation, which holds sent and received
 * messages in order. Sending adds the message to the conversation first, then hands it to the chat
 * manager with a JSON "extra" attribute naming both sides. Incoming messages arrive through
 * onEvent, registered in onResume and removed in onStop. Redraws that may start off the UI thread
 * go through refreshUI, which posts code 1281 to the handler to refetch the conversation, notify
 * the adapter and scroll to the end.
 */
package com.melvevan.message.information;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.BitmapUtils;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.TimeUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

/**
 * 个人聊天界面
 *
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
	private ListView lv;
	private EditText content;
	private TextView send;
	private TextView toChatUserTv;
	/**
	 * JSON text built once in onCreate and attached to every sent message as its "extra"
	 * attribute.
	 */
	private String extra;
	private String toChatHxId;// 接收者环信id
	private String toChatNickname;// 接收者昵称
	private String toChatHead;// 接收者头像

	private BaseAdapter adapter;
	/**
	 * DataAdapter reads this on every getCount and getView, so messages added to it appear at the
	 * next notify.
	 */
	private EMConversation conversation;
	private ImageView back;

	/**
	 * Created along with the activity, so it handles messages on the main thread. It acts only on
	 * code 1281, which refreshUI sends.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1281: {
				conversation = EMChatManager.getInstance().getConversation(toChatHxId);
				for (int i = 0; i < conversation.getAllMessages().size(); i++) {
					conversation.getMessage(i);
				}
				adapter.notifyDataSetChanged();
				// Scrolls to the last row so the newest message is in view.
				lv.setSelection(lv.getCount() - 1);
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		toChatHxId = getIntent().getStringExtra("userId");
		toChatNickname = getIntent().getStringExtra("nickname");
		toChatHead = getIntent().getStringExtra("imgUrl");
		// 获取发送extra

		JSONObject extraObj = new JSONObject(true);
		// new JSONObject(true) keeps the keys in insertion order. String.valueOf turns a missing
		// extra or user field into the text "null" rather than a null value.
		extraObj.put("hisnick", String.valueOf(getIntent().getStringExtra("nickname")));
		extraObj.put("hishead", String.valueOf(getIntent().getStringExtra("imgUrl")));
		extraObj.put("myhead", String.valueOf(Storage.user.getUser_img_url()));
		extraObj.put("mynick", String.valueOf(Storage.user.getUser_nickname()));
		extra = extraObj.toJSONString();
		content = (EditText) findViewById(R.id.chat_content_et);
		send = (TextView) findViewById(R.id.chat_send_btn);
		back = (ImageView) findViewById(R.id.chat_back_iv);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toChatUserTv = (TextView) findViewById(R.id.chat_person_tv);
		toChatUserTv.setText(toChatNickname);

		// 根据toChatHxId获取conversation
		conversation = EMChatManager.getInstance().getConversation(toChatHxId);
		lv = (ListView) findViewById(R.id.chat_listview);

		adapter = new DataAdapter();
		lv.setAdapter(adapter);
		// Starts scrolled to the newest message; with an empty conversation the position passed is
		// -1.
		lv.setSelection(lv.getCount() - 1);
		// 通知EMChat sdk应用已初始化
		EMChat.getInstance().setAppInited();

		// 发送信息的按钮
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建一个文本消息
				EMMessage message = EMMessage.createSendMessage(Type.TXT);
				// Nothing here checks the text, so an empty field is sent as an empty text
				// message.
				TextMessageBody txtBody = new TextMessageBody(content.getText().toString());
				// 设置消息body
				message.addBody(txtBody);
				message.setAttribute("extra", extra);
				// 设置要发给谁
				message.setReceipt(toChatHxId);
				// The message goes into the conversation before sendMessage so it shows at once.
				// A failed send triggers a redraw, so the failure shows through the message
				// status.
				conversation.addMessage(message);
				adapter.notifyDataSetChanged();
				lv.setSelection(lv.getCount() - 1);
				// The field is cleared only after its text has been copied into the body.
				content.setText("");
				// 发送消息
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						// This callback may run off the UI thread, so the redraw is routed through
						// refreshUI and the handler.
						refreshUI();
					}
				});

			}
		});
	}

	/**
	 * Builds {"txt": s, "extra": {...}}. extra is parsed back so that it nests as an object rather
	 * than as an escaped string.
	 */
	public String toJsonString(String s) {
		JSONObject obj = new JSONObject(true);
		obj.put("txt", String.valueOf(s));
		obj.put("extra", JSON.parse(this.extra));
		return obj.toJSONString();
	}

	@Override
	protected void onResume() {
		// Listening covers only the time the screen is in front: registered here for new-message
		// events and removed in onStop.
		super.onResume();
		// 注册新消息事件
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 取消事件的注册
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		Log.d(getClass().toString(), "进入Event");
		// The event data is cast to EMMessage, since only EventNewMessage is registered.
		final EMMessage message = (EMMessage) event.getData();
		String username = message.getFrom();
		// 如果是当前会话的消息，刷新聊天页面
		if (toChatHxId.equals(username)) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The message is added on the UI thread, the same thread on which the adapter
					// reads the conversation.
					conversation.addMessage(message);
					refreshUI();
				}
			});
		}
	}

	/**
	 * 刷新UI的方法
	 */
	private void refreshUI() {
		// Does nothing until onCreate has set the adapter.
		if (adapter != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(1281);
				}
			});
		}
	}

	class HisViewHolder {
		TextView tv;
		TextView time;
		ImageView head;
		ImageView state;
		LinearLayout timeLayout;
	}

	class MyViewHolder {
		TextView tv;
		TextView time;
		LinearLayout timeLayout;
		ImageView head;
		ImageView state;
	}

	/**
	 * Rows come straight from conversation.getAllMessages(); getItem and getItemId return fixed
	 * placeholders.
	 */
	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getAllMessages().size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = conversation.getAllMessages().get(position);
			// body is null for non-text messages, which is why each branch checks Type.TXT before
			// reading it.
			TextMessageBody body = message.getType() == Type.TXT ? (TextMessageBody) message.getBody() : null;
			if (message.direct == Direct.RECEIVE) {
				if (message.getType() == Type.TXT) {
					HisViewHolder hisViewHolder;
					// Received and sent rows use different layouts. The tag's type shows which one
					// a recycled view has, and a view of the other kind is replaced by a fresh
					// inflation.
					if (convertView != null && convertView.getTag() instanceof HisViewHolder) {

						hisViewHolder = (HisViewHolder) convertView.getTag();
					} else {
						hisViewHolder = new HisViewHolder();
						convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_other_item, null);
						hisViewHolder.tv = (TextView) convertView.findViewById(R.id.chat_other_item_content);
						hisViewHolder.time = (TextView) convertView.findViewById(R.id.chat_item_time);
						hisViewHolder.head = (ImageView) convertView.findViewById(R.id.chat_other_item_head);
						hisViewHolder.state = (ImageView) convertView.findViewById(R.id.chat_other_send_state);
						hisViewHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_time_ll);
						convertView.setTag(hisViewHolder);
					}
					if (message.status == Status.FAIL) {
						hisViewHolder.state.setVisibility(View.VISIBLE);
					}

					// The other side's avatar comes from the intent's imgUrl, while own rows use
					// the stored user's image.
					BitmapUtils bitmapUtils = new BitmapUtils(ChatActivity.this);
					bitmapUtils.display(hisViewHolder.head, toChatHead);

					hisViewHolder.tv.setText(body.getMessage());
					// 与上一条消息间隔不足两分钟时不显示时间
					if (position != 0) {
						// Example: a previous message at 0 ms and this one at 90,000 ms differ by
						// less than 120,000, so the time header is hidden. At 120,000 ms the
						// difference is not below the limit, so the header is shown.
						if (message.getMsgTime() - conversation.getAllMessages().get(position - 1).getMsgTime() < 2 * 60 * 1000) {
							hisViewHolder.timeLayout.setVisibility(View.GONE);
						} else {
							hisViewHolder.timeLayout.setVisibility(View.VISIBLE);
							hisViewHolder.time.setText(TimeUtils.formatChatTime(message.getMsgTime()));
						}
					} else {
						// The first row always shows its time.
						hisViewHolder.timeLayout.setVisibility(View.VISIBLE);
						hisViewHolder.time.setText(TimeUtils.formatChatTime(message.getMsgTime()));
					}
				}
			} else if (message.getType() == Type.TXT) {
				MyViewHolder myViewHolder;
				if (convertView != null && convertView.getTag() instanceof MyViewHolder) {
					myViewHolder = (MyViewHolder) convertView.getTag();
				} else {
					myViewHolder = new MyViewHolder();
					convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_me_item, null);
					myViewHolder.tv = (TextView) convertView.findViewById(R.id.chat_me_item_content);
					myViewHolder.time = (TextView) convertView.findViewById(R.id.chat_item_time);
					myViewHolder.head = (ImageView) convertView.findViewById(R.id.chat_me_item_head);
					myViewHolder.state = (ImageView) convertView.findViewById(R.id.chat_me_send_state);
					myViewHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_time_ll);
					convertView.setTag(myViewHolder);
				}
				// Own rows show the state icon only for failed sends and hide it otherwise,
				// because a recycled row may still carry the icon from an earlier failed message.
				if (message.status == Status.FAIL) {
					myViewHolder.state.setVisibility(View.VISIBLE);
				} else {
					myViewHolder.state.setVisibility(View.GONE);
				}
				BitmapUtils bitmapUtils = new BitmapUtils(ChatActivity.this);
				bitmapUtils.display(myViewHolder.head, Storage.user.getUser_img_url());

				myViewHolder.tv.setText(body.getMessage());

				if (position != 0) {
					if (message.getMsgTime() - conversation.getAllMessages().get(position - 1).getMsgTime() < 2 * 60 * 1000) {
						myViewHolder.timeLayout.setVisibility(View.GONE);
					} else {
						myViewHolder.timeLayout.setVisibility(View.VISIBLE);
						myViewHolder.time.setText(TimeUtils.formatChatTime(message.getMsgTime()));
					}
				} else {
					myViewHolder.timeLayout.setVisibility(View.VISIBLE);
					myViewHolder.time.setText(TimeUtils.formatChatTime(message.getMsgTime()));
				}
			}

			return convertView;
		}

	}

}
