/*
 * Shows the detail screen for one item whose JSON arrives in the launching intent under KEY, and
 * lets the viewer like it, comment on it, follow its author or open a share menu. onCreate parses
 * that JSON, has TenAdapterUtils bind and fill a TenViewHolder, then picks owner or visitor
 * controls through makeType. Comments load through a PackPeriodCommentAdapter built from the
 * item's comment URL, and new ones are sent with AddCommentService when the input box fires its
 * editor action. Keyboard show/hide, public-setting changes, the like icon and the comment count
 * all go through one Handler keyed by msg.what, and the button listeners are handed that handler.
 */
package com.melvevan.today.ten;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ResultInterface;
import com.melvevan.base.TextUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.utils.MoreFunctionUtils;
import com.melvevan.base.widget.listview.AutoFitListView;
import com.melvevan.hot.adapter.PackPeriodCommentAdapter;
import com.melvevan.hot.adapter.ZanAdapter;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.service.AddCommentService;
import com.melvevan.today.details.utils.ConcernUtils;
import com.melvevan.today.details.utils.ZanUtils;
import com.melvevan.today.ten.listener.MoreFunctionMeUtils;
import com.melvevan.today.ten.listener.TenDetailButtonListener;

@SuppressLint("NewApi")
@TargetApi(11)
public class TenDetailActivity extends BaseActivity
{
	// 数据来源
	public static final int DATA_TEN_ME = 0;
	public static final int DATA_TEN_OTHER = 1;
	// 公开方式
	public static final int DATA_PUBLICE_ZERO = 0;
	public static final int DATA_PUBLICE_ONE = 1;

	@ViewInject(R.id.general_bar_back)
	private ImageView back;
	@ViewInject(R.id.general_bar_more)
	private ImageView more;
	@ViewInject(R.id.general_bar_tittle)
	private TextView title;

	private PackPeriodCommentAdapter commentAdapter;
	@ViewInject(R.id.piece_detail_comment_list)
	private AutoFitListView tenDetailCommentList;
	@ViewInject(R.id.piece_detail_bnt_expression)
	private ImageView tenDetailBntExpression;

	/**
	 * Item JSON from the intent; the user_id, de_id, comment, praise, friends and de_publice
	 * lookups all read from it after onCreate.
	 */
	private JSONObject jsonData;
	private TenViewHolder tenViewHolder;
	private RelativeLayout tenDetailMainLayout;
	private ScrollView tenScroll;
	private String commentUri;
	private LinearLayout tenItemLayout;
	private TenAdapterUtils tenAdapterUtils;
	private String praiseUri;
	private ZanAdapter zanAdapter;
	/**
	 * When the TEN_COMMENT_KEY extra is true, onCreate asks the handler to open the keyboard
	 * straight away.
	 */
	private boolean isComment = false;
	private AddCommentService addCommentService; // 评论发送接口
	/**
	 * Filled by the editor action and read later by makeComment, so the box can be cleared before
	 * the request is built.
	 */
	private String inputString;

	private EditText tenDetailInputBox;
	private int dataType;
	/**
	 * 0 means private, which shows the lock icon; any other value hides it. Handler case 19
	 * replaces it.
	 */
	private int publicType;
	private boolean isConcern;
	private RelativeLayout generalInputBox;
	public static final String KEY = "key";
	public static final String TEN_COMMENT_KEY = "ten_comment";
	public static final boolean T_TEN_COMMENT = true;

	@OnClick(R.id.general_bar_back)
	public void back(View view)
	{
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tenAdapterUtils = new TenAdapterUtils(this);
		View view = LayoutInflater.from(this).inflate(R.layout.ten_detail_main_layout, null);
		setContentView(view);
		ViewUtils.inject(this);
		// 更换头部
		makeActionBar();
		// 初始化成员
		if (getIntent() != null)
		{ // 获取上一个页面传过来的内容
			// A missing KEY extra reaches parseObject as null, and every later jsonData lookup
			// depends on this result.
			jsonData = JSON.parseObject(getIntent().getStringExtra(KEY));
			isComment = getIntent().getBooleanExtra(TEN_COMMENT_KEY, false);
		}
		tenViewHolder = new TenViewHolder();
		addCommentService = new AddCommentService(this);
		zanAdapter = new ZanAdapter();
		tenDetailMainLayout = (RelativeLayout) findViewById(R.id.ten_detail_layout);
		tenScroll = (ScrollView) findViewById(R.id.ten_scroll);
		generalInputBox = (RelativeLayout) findViewById(R.id.rl_comment_input);
		tenDetailInputBox = (EditText) findViewById(R.id.piece_detail_input_box);
		tenItemLayout = (LinearLayout) findViewById(R.id.ten_item_layout);
		tenItemLayout.setBackgroundResource(android.R.color.white);
		tenAdapterUtils.bindViewHolder(tenViewHolder, view);
		tenAdapterUtils.setData(jsonData, tenViewHolder, -1, null, null, null, true, true);
		// The keyboard request is sent as a message, so it runs after onCreate returns and the
		// views are laid out.
		if (isComment)
		{
			generalInputBox.setFocusable(false);
			tenComment(isComment);
		}

		// 判断编辑或展示模式
		if (jsonData.getString("user_id").equals(Storage.user.getUser_id()))
		{
			// The viewer owns the item when its user_id matches the logged-in user's; otherwise
			// the visitor layout is used.
			dataType = DATA_TEN_ME;
		}
		else
		{
			dataType = DATA_TEN_OTHER;
		}

		publicType = jsonData.getIntValue("de_publice");
		// "0" means not followed and "1" means followed; any other value leaves isConcern at its
		// default of false.
		if ("0".equals(jsonData.getString("friends")))
		{
			isConcern = false;
		}
		else if ("1".equals(jsonData.getString("friends")))
		{
			isConcern = true;
		}
		// 根据数据来源更改页面
		makeType(dataType, publicType);

		// Both server paths go through formatResultUrl before the comment list and the like list
		// use them.
		commentUri = TextUtils.formatResultUrl(jsonData.getString("comment"));
		praiseUri = TextUtils.formatResultUrl(jsonData.getString("praise"));
		zanAdapter.setAdapter(findViewById(R.id.zambia_list_layout), this, praiseUri);
		ZanUtils.addZan("de", findViewById(R.id.ll_zambia), (ImageView) findViewById(R.id.zambia_img), null, jsonData.getString("de_id"),
				jsonData.getString("user_id"), zanAdapter, false);
		// 添加底部按钮的监听
		TenDetailButtonListener pieceDetailButtonListner = new TenDetailButtonListener(tenViewHolder.detail_bnt_comment,
				tenViewHolder.detail_bnt_share, handler, jsonData);
		// Only the comment button is wired here; the share button's listener depends on ownership
		// and is set in makeType.
		tenViewHolder.detail_bnt_comment.setOnClickListener(pieceDetailButtonListner);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// 点头像跳转到用户信息页面
		tenViewHolder.publisher_avatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent("com.melvevan.me.UserHomeActivity");
				intent.putExtra("userId", jsonData.getString("user_id"));
				startActivity(intent);
			}
		});
		tenDetailInputBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{

				// Only actionId 0 (EditorInfo.IME_NULL, as sent for the Enter key) submits; other
				// IME actions are ignored.
				if (String.valueOf(actionId).equals("0"))
				{
					inputString = tenDetailInputBox.getText().toString();
					// Only exactly "" or "\n" is rejected; for example, " " or "a\n" passes and is
					// sent.
					if (android.text.TextUtils.equals(inputString, "\n") || android.text.TextUtils.equals(inputString, ""))
					{
						ToastUtils.centerToast(getApplicationContext(), "请重新输入");
						tenDetailInputBox.setText(null);
					}
					else
					{
						// Clearing is safe because inputString already holds the text that
						// makeComment will send.
						tenDetailInputBox.setText(null);
						makeComment();
						// Posts handler message 17 to hide the keyboard once the comment has been
						// sent.
						tenComment(false);
					}

				}

				// Returning false lets the default editor handling run as well.
				return false;// 默认返回false
			}
		});
		refresh();

	}

	/**
	 * Builds a new adapter on every call, so the comment list reloads from commentUri instead of
	 * reusing old rows.
	 */
	public void refresh()
	{
		commentAdapter = new PackPeriodCommentAdapter(this, commentUri);
		tenDetailCommentList.setAdapter(commentAdapter);
	}

	/**
	 * Sends inputString as a comment of type "de" on this item, passing the item's author id and
	 * the session. Only code "200" counts as success; a non-200 code, a JSON parse error or an
	 * HTTP failure each show the same failure toast.
	 */
	public void makeComment()
	{

		addCommentService.getAddCommentMessage("de", jsonData.getString("de_id"), Storage.user.getUser_id(), jsonData.getString("user_id"), inputString,
				Storage.user.getSessionId(), new RequestCallBack<String>()
				{

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
						{

							JSONObject jsObject = JSON.parseObject(responseInfo.result);
							if ("200".equals(jsObject.getString("code")))
							{
								publishSeccessNotice();
								// Keeps the list scrolled to the end as the reloaded comments
								// arrive.
								tenDetailCommentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							}
							else
							{
								ToastUtils.normalToast(TenDetailActivity.this, "发送失败");
							}
						}
						catch (JSONException e)
						{
							ToastUtils.normalToast(TenDetailActivity.this, "发送失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						ToastUtils.normalToast(TenDetailActivity.this, "发送失败");
					}
				});
	}

	/**
	 * 添加頭部
	 */
	public void makeActionBar()
	{
		title.setText("详情");
		more.setVisibility(View.INVISIBLE);
	}

	/**
	 * Built without a Looper, so it binds to the thread that constructs the activity. The handler
	 * is shared with the detail buttons and the owner's more-function dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// 18 shows the keyboard, 17 hides it, 19 changes the public setting, 20 marks the like
			// icon and 21 sets the comment count and scrolls down.
			switch (msg.what)
			{
			// 弹出键盘
				case 18:
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					// 显示键盘
							.showSoftInput(tenDetailInputBox, 0);
					break;
				case 17:
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					// 隐藏键盘
							.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				// 更改公开方式
				case 19:
					// msg.obj must hold an integer string; for example "0" makes the item private
					// and shows the lock icon.
					String temp = msg.obj.toString();
					publicType = Integer.parseInt(temp);
					if (publicType == 0)
					{
						tenViewHolder.private_key.setVisibility(View.VISIBLE);
					}
					else
					{
						tenViewHolder.private_key.setVisibility(View.INVISIBLE);
					}
					// Re-runs makeType so the share listener captures the new public value.
					makeType(dataType, publicType);
					break;
				// 点赞
				case 20:
					tenViewHolder.detail_picture_zambia.setImageResource(R.drawable.zan_select);
					break;
				// 更新评论数
				case 21:
					// For example, publishSeccessNotice sends 5 when the label read "4", and that
					// value becomes the label text here.
					String commentNumberStr = msg.obj.toString();
					tenViewHolder.detail_comment_number.setText(commentNumberStr);
					// Makes the main layout focusable in touch mode before scrolling the page to
					// its bottom.
					tenDetailMainLayout.setFocusable(true);
					tenDetailMainLayout.setFocusableInTouchMode(true);
					tenScroll.fullScroll(ScrollView.FOCUS_DOWN);
					break;
			}
			return false;
		}
	});

	/**
	 * 点击评论按钮，选择评论操作
	 * 
	 * @param comment
	 *            是否弹出键盘
	 */
	public void tenComment(boolean comment)
	{
		// Works by posting message 18 (show) or 17 (hide) rather than calling InputMethodManager
		// directly, so the change runs in the handler's turn.
		if (comment)
		{
			// 弹出键盘
			Message msg = handler.obtainMessage();
			msg.what = 18;
			msg.obj = 1;
			handler.sendMessage(msg);

		}
		else
		{
			// 隐藏键盘
			Message msg1 = handler.obtainMessage();
			msg1.what = 17;
			msg1.obj = 1;
			handler.sendMessage(msg1);
		}
	}

	/***
	 * 根据不同的类型显示不同的detailAc
	 * 
	 * @param type
	 *            数据来源
	 * @param publice
	 *            公开
	 */
	public void makeType(int type, final int publice)
	{
		// The owner gets no follow button, a lock icon when publice is DATA_PUBLICE_ZERO, and a
		// share menu that is given publice and the handler. A visitor gets the follow button and
		// the plain share menu. Any other type changes nothing.
		switch (type)
		{
			case DATA_TEN_ME:
				tenViewHolder.piece_detail_concern.setVisibility(View.GONE);
				if (publice == DATA_PUBLICE_ZERO)
				{
					tenViewHolder.private_key.setVisibility(View.VISIBLE);
				}
				else
				{
					tenViewHolder.private_key.setVisibility(View.INVISIBLE);
				}
				tenViewHolder.detail_bnt_share.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						MoreFunctionMeUtils.createDialog(TenDetailActivity.this, jsonData, tenViewHolder.detail_bnt_share, publice, handler);
					}
				});
				break;
			case DATA_TEN_OTHER:
				// Draws the follow button from the current isConcern before its listener is
				// attached.
				concernShow(isConcern);
				tenViewHolder.piece_detail_concern.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Clicking only follows: when already followed the click does nothing, and
						// the flag flips only after ConcernUtils reports success.
						if (!isConcern)
						{
							ConcernUtils.addPublic(jsonData.getString("user_id"), new ResultInterface()
							{

								@Override
								public void sendResult(boolean result)
								{
									if (result)
									{
										isConcern = !isConcern;
										concernShow(isConcern);
									}

								}
							});
						}
					}
				});
				tenViewHolder.detail_bnt_share.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						MoreFunctionUtils.createDialog(TenDetailActivity.this, jsonData, tenViewHolder.detail_bnt_share);
					}
				});
				break;
		}
	}

	/**
	 * Reads its parameter, not the field, so callers pass the state to draw: the unfollowed icon
	 * with "关注" or the followed icon with "已关注".
	 */
	public void concernShow(boolean isConcern)
	{
		if (!isConcern)
		{
			tenViewHolder.user_attn_picture.setImageResource(R.drawable.jiaguanzhu);
			tenViewHolder.user_attn_text.setText("关注");
		}
		else
		{
			tenViewHolder.user_attn_picture.setImageResource(R.drawable.yiguanzhu);
			tenViewHolder.user_attn_text.setText("已关注");
		}
	}

	/**
	 * 回复或评论成功后通知外部页面
	 */
	private void publishSeccessNotice()
	{
		ToastUtils.centerToast(getApplicationContext(), "发送成功");
		// Returns result code 257 to the screen that launched this one.
		setResult(257);
		refresh();
		Message msg = handler.obtainMessage();
		msg.what = 21;
		// The new count is the label's current number plus one, for example "4" becomes 5, sent to
		// handler case 21.
		msg.obj = Integer.parseInt(tenViewHolder.detail_comment_number.getText().toString()) + 1;
		handler.sendMessage(msg);
	}
}
