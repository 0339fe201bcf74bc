/*
 * Shows one piece in detail, built from a serialized entity and a type code passed in the intent
 * extras. The view covers the publisher, the time, the place, the date, the cover image, the
 * title, an optional sound track, a praise list, a follow button and a comment list that can be
 * replied to. onCreate must call getDetails before anything else, because every later step reads
 * data. A static MusicPlayer and two static flags track playback and stop the list player from
 * PieceAdapterUtils. The Handler applies UI changes keyed by message codes, and a sent comment
 * goes through sendPiece, makeComment and publishSeccessNotice.
 */
package com.melvevan.piece;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melvevan.base.Constants;
import com.melvevan.base.ResultInterface;
import com.melvevan.base.TextUtils;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.utils.MoreFunctionUtils;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.base.widget.listview.AutoFitListView;
import com.melvevan.bean.ConcernBean;
import com.melvevan.hot.adapter.PackPeriodCommentAdapter;
import com.melvevan.hot.adapter.PieceAdapterUtils;
import com.melvevan.hot.adapter.ZanAdapter;
import com.melvevan.hot.servie.MusicPlayer;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.piece.listener.PieceDetailImageButtonListener;
import com.melvevan.piece.service.AddCommentService;
import com.melvevan.today.details.utils.ConcernUtils;
import com.melvevan.today.details.utils.ZanUtils;
import com.melvevan.today.ten.listener.MoreFunctionMeUtils;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PieceDetailMainActivity extends BaseActivity implements OnItemClickListener ,OnClickListener{
	/** 返回码*/
	public static final int RESULT_CODE = 18;
	/** 本期碎片*/
	public static final boolean T_PIECE_COMMENT = true;  
	/** intent Key   本期碎片*/
	public static final String  PIECE_COMMENT_KEY = "piece_comment";
	/**
	 * Default for publicType, kept when the entity has no cont_publice value.
	 */
	public static final int DATA_PUBLICE_ONE = 1;
	public static final int DATA_PUBLICE_ZERO = 0;
	
	/**
	 * Label that shows the reply prefix above the input box while reply mode is on.
	 */
	private TextView piecDetailInputText;
	private RelativeLayout pieceDetailMainLayout;
	@ViewInject(R.id.ib_expression)
	 Button sendBtn;
	@ViewInject(R.id.general_bar_back)
	private ImageView back;
	@ViewInject(R.id.general_bar_tittle)
	private TextView title;
	@ViewInject(R.id.general_bar_more)
	private ImageView editIv;
	@ViewInject(R.id.ll_edit)
	private LinearLayout editLL;
	@ViewInject(R.id.piece_detail_concern)
	private LinearLayout pieceDetailConcern;
	@ViewInject(R.id.piece_detail_user_attn_picture)
	private ImageView pieceDetailAttnIv;
	@ViewInject(R.id.piece_detail_user_attn_text)
	private TextView pieceDetailAttnTv;
	@ViewInject(R.id.ll_zambia)
	private LinearLayout zambiaLL;
	@ViewInject(R.id.zambia_img)
	private ImageView zanIv;
	@ViewInject(R.id.piece_detail_publisher_name)
	private TextView pieceDetailPublisherName;
	@ViewInject(R.id.piece_detail_publisher_avatar)
	private RoundImageViewByXfermode pieceDetailPublisherAvatar;
	@ViewInject(R.id.piece_detail_sys_date)
	private TextView pieceDetailDate;
	@ViewInject(R.id.piece_detail_release_time)
	private TextView pieceDetailReleaseTime;
	@ViewInject(R.id.piece_detail_release_place)
	private TextView pieceDetailReleasePlace;
	@ViewInject(R.id.piece_cover_img)
	private ImageView pieceCoverImg;
	@ViewInject(R.id.piece_detail_imgs_number)
	private TextView pieceDetailImgsNumber;
	@ViewInject(R.id.piece_detail_text_title)
	private TextView pieceDetailTextTitle;
	@ViewInject(R.id.piece_detail_picture_time)
	private ImageView pieceDetailPictureTime;
	@ViewInject(R.id.rl_comment_input)
	private RelativeLayout commentInputRl;
	@ViewInject(R.id.tv_new_comment)
	TextView newCommentTv;
	@ViewInject(R.id.ll_hot_comment_null)
	private LinearLayout hotCommentNullLL;
	@ViewInject(R.id.piece_detail_bnt_expression)
	private ImageView pieceDetailBntExpression;
	@ViewInject(R.id.piece_detail_input_box)
	private EditText pieceDetailInputBox;
	/**文章播放声音*/
	@ViewInject(R.id.iv_play_reocrd)
	private ImageView pieceDetailMusicState;
	
	@ViewInject(R.id.piece_detail_comment_list)
	private  AutoFitListView pieceDetailCommentList;

	/**
	 * Static, so it outlives this activity. onCreate pauses any leftover player and obtains one
	 * bound to this activity's handler, playMusic plays it, and onDestroy releases it.
	 */
	public static	MusicPlayer mp ;
	private String commentUri;
	private String praiseUri;
	private XUtilsImageLoaderForRound xLoader;
	private XUtilsImageLoader photoUtils;
	private AddCommentService addCommentService;
	private PackPeriodCommentAdapter commentAdapter;
	private ZanAdapter zanAdapter;
	private ScrollView pieceScroll;

	/**
	 * Set only by getDetails. Nearly every method reads it, so it is null until onCreate has
	 * called getDetails.
	 */
	private PieceDetailEntity data;
	/**
	 * Picks the branch in makeType: 0 and 2 depend on ownership, 258 and 259 force a menu, and any
	 * other value sets no listeners.
	 */
	private int dataType;
	private int publicType=DATA_PUBLICE_ONE;
	private boolean isConcern;
	/**
	 * JSON copy of data, passed to both more-function dialogs.
	 */
	private JSONObject jsonData;
	private boolean isComment=false;
	/**
	 * Text actually sent. isBoolNikeName adds a reply prefix to it in reply mode.
	 */
	private String inputString;
	private String imgsString;
	private String userId;
	private String nikeName;
	/**
	 * Reply mode. onItemClick turns it on for another user's comment, and handler case 3 turns it
	 * off.
	 */
	private boolean isPieceNikeName = false;
	/**
	 * isplayer means started or resumed. isEndPlayer is set by handler case 17 when a track
	 * finishes, and the play button reads both.
	 */
	public static boolean isplayer = false;
    public static boolean isEndPlayer = false;
    private Typeface tf = null;
    /**
     * Shared event object posted on EventBus after a follow or a successful comment.
     */
    private ConcernBean bean = null;
    
    @Override
	protected void onDestroy() {
		if (commentAdapter != null) {
			commentAdapter.clearData();
		}
		commentAdapter = null;
		xLoader = null;
		photoUtils = null;
		zanAdapter = null;
		addCommentService = null;
		// The list screen's player is rewound. If seekToZore returns 0, message 9 resets its row
		// icon, and the icon is also reset directly.
		if (PieceAdapterUtils.mp != null) {
			if (PieceAdapterUtils.mp.seekToZore() == 0) {
				Message isBoolPuase = handler.obtainMessage();
				isBoolPuase.what = 9;
				isBoolPuase.obj = 1;
				handler.sendMessage(isBoolPuase);
			}
			PieceAdapterUtils.viewHolder.detail_music_state
					.setImageResource(R.drawable.piece_player);
		}
		if (mp != null) {
			mp.setRelease(null);
		}
		super.onDestroy();
	}

    @SuppressLint("NewApi")
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.piece_detail_mainlayout);
 		ViewUtils.inject(this);
 		buildQuitButton(back);
 		// A player left by an earlier detail screen is rewound and paused first, so that two
 		// tracks do not play at once.
 		if (mp != null) {
 			mp.seekToZore();
 			mp.pause();
 			mp = null;
 			mp = MusicPlayer.getInstance(handler, "DETAIL");
 		} else {
 			mp = MusicPlayer.getInstance(handler, "DETAIL");
 		}
 		pieceDetailCommentList.setOnItemClickListener(this);
 		makeActionBar();
 		 xLoader= new   XUtilsImageLoaderForRound(this);
 		 photoUtils = new   XUtilsImageLoader(this);
 		addCommentService = new AddCommentService(this);
 		zanAdapter = new ZanAdapter();

		pieceDetailMainLayout = (RelativeLayout) findViewById(R.id.piece_detail_main_layout);
		pieceScroll = (ScrollView) findViewById(R.id.piece_scroll);
		piecDetailInputText = (TextView) findViewById(R.id.piec_detail_input_text);

		tf = Typeface.createFromAsset(getAssets(),
				"fonts/xjlFont.ttf");
       //为主页面发出改变关注状态的通知创建对象
		bean = new ConcernBean();
 		// Must run first: data and dataType are filled here.
 		getDetails();
 		//根据是否已关注该用户设置关注状态
		 if(data.friends.toString().equals("0")) {
			isConcern = false;
		 } else if (data.friends.toString().equals("1")) {
			isConcern = true;
		 }
 		
	     
		// With no extra this is !T_PIECE_COMMENT, so false.
		isComment = getIntent().getBooleanExtra(PIECE_COMMENT_KEY, !T_PIECE_COMMENT); 
		if(data.cont_publice!= null){
			 publicType = Integer.parseInt(data.cont_publice);
		 }
		
	     // Runs after isConcern is set, because makeType calls concernShow(isConcern) for other
	     // users' pieces.
	     makeType(dataType,publicType);
	     //重置url
	     commentUri = TextUtils.formatResultUrl(data.comment);
	     praiseUri = TextUtils.formatResultUrl(data.praise);

		// Only "0" and "1" change the icon. Other values keep the layout's default image.
		if (android.text.TextUtils.equals("0", data.praisestate)) {
			zanIv.setImageResource(R.drawable.zan_unselect);
		} else if (android.text.TextUtils.equals("1", data.praisestate)) {
			zanIv.setImageResource(R.drawable.zan_select);
		}

        //添加赞功能
	     ZanUtils.addZan("content", zambiaLL, zanIv, null,data.content_id, data.user_id, zanAdapter,false);
	     zanAdapter.setAdapter(findViewById(R.id.zambia_list_layout), this,praiseUri);
	     String photoname = data.user_img_url;
	     // Avatar names containing "_" are mapped through PieceSetImagesUtils.getUserLoggerPhotos
	     // before loading.
	     if (!photoname.contains("_")) {
			xLoader.display(pieceDetailPublisherAvatar, photoname);
	     }else{
	    	 String userImgUrl = PieceSetImagesUtils.getUserLoggerPhotos(photoname);
	    	 xLoader.display(pieceDetailPublisherAvatar,userImgUrl);
	     }
		
		     // A missing nickname may arrive as the literal text "null". INVISIBLE hides the name
		     // but keeps its space in the layout.
		     if(data.user_nickname != null && !(android.text.TextUtils.equals("null",data.user_nickname))){
			    pieceDetailPublisherName.setText(data.user_nickname);
		     }else{
			    pieceDetailPublisherName.setVisibility(View.INVISIBLE);
		     }
	
			if (data.cont_time != null && !(android.text.TextUtils.equals("null",data.cont_time))) {
				pieceDetailReleaseTime.setText(TimeUtils.formatFromNow(data.cont_time));
			} else {
				pieceDetailReleaseTime.setVisibility(View.INVISIBLE);
			}
		//地址过长时只显示前9个字符，后面用省略号省略
		String address = data.cont_address;
		// Addresses longer than Constants.ADDRESS_LNGTH keep their first 9 characters plus "...".
		// For example, a 12-character address shows 9 characters followed by the ellipsis.
		if (address.length() > Constants.ADDRESS_LNGTH) {
			address = address.substring(0, 9) + "...";
		}
		pieceDetailReleasePlace.setText(address);
		// The formatted date uses dots instead of slashes, so "a/b/c" shows as "a.b.c".
		pieceDetailDate.setText(TimeUtils.formatPieceTime(data.cont_contentdate).replace("/",
				"."));
			
		imgsString = data.cont_images_url;	
		// The image string is split into URLs, and the first one becomes the cover. An empty array
		// leaves the cover unset.
		String[] results = PieceSetImagesUtils
				.transString(data.cont_images_url);
		if (results.length >= 1) {
			photoUtils.display(pieceCoverImg, results[0]);
		}

		newCommentTv.setOnClickListener(this);
		// Tapping the cover hands the full image string and its labels to the image listener.
		PieceDetailImageButtonListener imgButtonListener = new PieceDetailImageButtonListener(
				this, imgsString, data.imageslabel, pieceCoverImg, null, null);
		pieceCoverImg.setOnClickListener(imgButtonListener);
	
		
		pieceDetailTextTitle.setTypeface(tf);
		pieceDetailDate.setTypeface(tf);
		pieceDetailTextTitle.setText(data.cont_contenttitle);
		
		// A non-empty sound URL shows the button and starts playing at once. Otherwise the button
		// is removed from the layout.
		if (data.getCont_sound_url() != null&&!"".equals(data.getCont_sound_url())) {
			pieceDetailMusicState.setVisibility(View.VISIBLE);
			playMusic(data.getCont_sound_url());
		}else{
			pieceDetailMusicState.setVisibility(View.GONE);
		}
		
		pieceDetailPublisherAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent("com.melvevan.me.UserHomeActivity");
            	intent.putExtra("userId",data.user_id);
            	startActivity(intent);
            }
        });
		
		refresh();
	}
	@OnClick(R.id.ib_expression)
	public void sendMessage(View view) {
		sendPiece(0);
	}
	
	/**
	 * In reply mode the sent text becomes "回复" + nikeName + ": " + input, and the prefix label
	 * stays visible.
	 */
	private void isBoolNikeName() {
		if (!isPieceNikeName) {
			inputString = pieceDetailInputBox.getText().toString();
		} else {
			inputString = "回复" + nikeName + ": "
					+ pieceDetailInputBox.getText().toString();
			piecDetailInputText.setVisibility(View.VISIBLE);
			piecDetailInputText.setText("回复" + nikeName + ": ");
		}
	}
	/**
	 * 发送数据
	 * 
	 * @param actionId
	 *            回车Id
	 */
	private void sendPiece(int actionId) {
		// Only action 0 is handled, and the send button always passes 0.
		if (String.valueOf(actionId).equals("0")) {
			inputString = pieceDetailInputBox.getText().toString();
			// Rejects a lone newline, a lone space or whitespace-only text. It then shows a retry
			// toast and clears the box.
			if (!android.text.TextUtils.equals(inputString, "\n")
					&& !android.text.TextUtils.equals(" ", inputString)
					&& !android.text.TextUtils.isEmpty(inputString.trim())) {
				// Must run before the box is cleared, since it reads the box text again.
				isBoolNikeName();
				pieceDetailInputBox.setText("");
				makeComment();
                pieceComment(false);
                commentInputRl.setFocusable(true);
                commentInputRl.setFocusableInTouchMode(true);
			}else{
				ToastUtils.centerToast(getApplicationContext(), "请重新输入");
				pieceDetailInputBox.setText("");
			}
		}

	}
	/**
	 * 显示或隐藏软键盘
	 * 
	 * @param isComment
	 */
	private void pieceComment(boolean isComment) {
		// true posts code 2 (show keyboard), false posts code 1 (hide keyboard).
		if (isComment) {
			Message comment = handler.obtainMessage();
			comment.what = 2;
			comment.obj = 1;
			handler.sendMessage(comment);

		} else {
			Message comment = handler.obtainMessage();
			comment.what = 1;
			comment.obj = 1;
			handler.sendMessage(comment);
		}
	}
	/**
	 * Builds a new adapter on each call, which is how the comment list reloads after a post. It
	 * also receives the count label and the empty-state layout.
	 */
	public void refresh() {
		commentAdapter = new PackPeriodCommentAdapter(this, commentUri,
				newCommentTv, hotCommentNullLL);
		pieceDetailCommentList.setAdapter(commentAdapter);
	}
	
	public void makeActionBar(){
		title.setText("详情");
		editIv.setImageResource(R.drawable.hot_sandian);
	}
	/**
	 * Reads the "squareItemEntity" Serializable and the "dataType" int, which is 0 when absent.
	 * The entity is then round-tripped through fastjson to build jsonData.
	 */
	public void getDetails() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		data = (PieceDetailEntity)b.getSerializable("squareItemEntity");
		String js = JSON.toJSONString(data);
		jsonData = JSON.parseObject(js);
		dataType = b.getInt("dataType");
	}

	/**
	 * For types 0 and 2, the owner gets the owner menu and no follow button. Other users get the
	 * follow button and the other-user menu. The follow click only adds a follow: when isConcern
	 * is already true it does nothing.
	 */
	public void makeType(int type ,final int publice){
		final  OnClickListener  moreOtherListener = new  OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreFunctionUtils.createDialog(PieceDetailMainActivity.this, jsonData, editLL);
			}
		};
		final OnClickListener moreMeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreFunctionMeUtils.createDialog(PieceDetailMainActivity.this, jsonData, editLL, publice, handler);
				
			}
		};
		switch (type) {
		case 0: 
		case 2:  
			if (data.user_id.equals(Storage.user.getUser_id())) {
				pieceDetailConcern.setVisibility(View.GONE);
				editLL.setOnClickListener(moreMeListener);
			} else {
				pieceDetailConcern.setVisibility(View.VISIBLE);
				concernShow(isConcern);
				pieceDetailConcern.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isConcern) {
							ConcernUtils.addPublic(data.user_id,
									new ResultInterface() {
										@Override
										public void sendResult(boolean flag) {
											// Only a successful add flips the flag, updates the
											// view and notifies listeners with both concern and
											// second set.
											if (flag) {
												isConcern = !isConcern;
												concernShow(isConcern);
												bean.setConcern(true);
												bean.setSecond(true);
												EventBus.getDefault().post(bean);
											}
										}
									});
						}
					}
				});
				editLL.setOnClickListener(moreOtherListener);
			}
			break;
		case 258: 
			pieceDetailConcern.setVisibility(View.GONE);
			editLL.setOnClickListener(moreOtherListener);
			break;
		case 259: 
			pieceDetailConcern.setVisibility(View.GONE);
			editLL.setOnClickListener(moreMeListener);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Posts a "content" comment with the content id, the current user id, the author id, the text
	 * and the session id. The result arrives asynchronously.
	 */
	public void makeComment(){
		addCommentService.getAddCommentMessage("content",data.content_id,Storage.user.getUser_id(),data.user_id,inputString, Storage.user.getSessionId(),new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Only a JSON "code" of "200" counts as success. Other codes produce no
					// feedback.
					if ("200".equals(JSON.parseObject(
							responseInfo.result).getString("code"))) {
						publishSeccessNotice();
					}
				} catch (JSONException e) {
					ToastUtils.normalToast(PieceDetailMainActivity.this,
							"发送失败");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.normalToast(PieceDetailMainActivity.this,
						"发送失败");	
			}
		});
	}
    public void concernShow(boolean isConcern) {
		if (!isConcern) {
			pieceDetailAttnIv.setImageResource(R.drawable.jiaguanzhu);
			pieceDetailAttnTv.setText("关注");
		} else {
			pieceDetailAttnIv.setImageResource(R.drawable.yiguanzhu);
			pieceDetailAttnTv.setText("已关注");
		}
	}
    
	/**
	 * Posts bean with only second forced true, returns result 257 to the caller and rebuilds the
	 * list. It then sends code 4 with the new adapter's getCommentNumber() plus one as the shown
	 * count.
	 */
	private void publishSeccessNotice() {
		bean.setSecond(true);
		EventBus.getDefault().post(bean);
		ToastUtils.centerToast(getApplicationContext(), "评论成功");
		setResult(257);
		refresh();
		Message commentNumber = handler.obtainMessage();
		commentNumber.what = 4;
		commentNumber.obj = commentAdapter.getCommentNumber() + 1;
		handler.sendMessage(commentNumber);
	}

	
	/**
	 * Pauses and drops the list player and resets its row icon, then plays this track with the
	 * pause icon shown. The finally block always clears PieceAdapterUtils.isBoolean, even if
	 * playback throws.
	 */
	private void playMusic(final String soundUrl) {
		if (PieceAdapterUtils.mp != null) {
			PieceAdapterUtils.mp.pause();
			PieceAdapterUtils.mp = null;
			PieceAdapterUtils.viewHolder.detail_music_state
					.setImageResource(R.drawable.piece_player);
		}
		pieceDetailMusicState.setImageResource(R.drawable.piece_puase);
		try {
			mp.setRecource(soundUrl);
			mp.play();
			isplayer = true;
			isEndPlayer = false;
			pieceDetailMusicState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playing and not finished pauses, and not playing resumes. After a track
                    // ends, case 17 sets isEndPlayer while isplayer stays true, so the next tap
                    // falls to the last branch and reloads the source.
                    if ((mp != null) && isplayer && !isEndPlayer) {
                        mp.pause();
                        pieceDetailMusicState.setImageResource(R.drawable.piece_player);
                        isplayer = false;
                    }else if (!isplayer && mp != null) {
                        mp.play();
                        pieceDetailMusicState.setImageResource(R.drawable.piece_puase);
                        isplayer = true;
                        isEndPlayer = false;
                    } else {
                        mp = MusicPlayer.getInstance(handler, "DETAIL");
                        mp.setRecource(soundUrl);
                        mp.play();
                        pieceDetailMusicState.setImageResource(R.drawable.piece_puase);
                        isplayer = true;
                        isEndPlayer = false;
                    }
                }
            });
		} catch (NullPointerException e) {
			ToastUtils.centerToast(getApplicationContext(), "详情播放音频出现异常！");
		} finally {
			PieceAdapterUtils.isBoolean = false;
		}
	}
	
	/**
	 * Returning false lets the Handler's own handleMessage run after this callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Hides the keyboard using the window token of the current focus.
			case 1:
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				commentInputRl.setFocusable(true);
			
				break;
			case 2:
				upShowSoft();
				break;
			case 3:
				upShowSoft();
				isPieceNikeName = false;
				piecDetailInputText.setVisibility(View.VISIBLE);
				piecDetailInputText.setText("");
				break;
			case 4:
				// obj holds the new count. The main layout is made focusable and the scroll view
				// jumps to the bottom so the new comment is visible.
				String cn = msg.obj.toString();
				newCommentTv.setText("评论 " + cn);
				pieceDetailMainLayout.setFocusable(true);
				pieceDetailMainLayout.setFocusableInTouchMode(true);
				pieceScroll.fullScroll(ScrollView.FOCUS_DOWN);
			
				break;
			case 8://回复某人
				upShowSoft();
				piecDetailInputText.setVisibility(View.VISIBLE);
				piecDetailInputText.setText("回复" + nikeName + ": ");
				break;
			case 9:
				// Resets the list player's row icon when that holder still has its view.
				if (PieceAdapterUtils.viewHolder.detail_music_state != null) {
					PieceAdapterUtils.viewHolder.detail_music_state
							.setImageResource(R.drawable.piece_player);
				}
				break;

			case 17://播放完成返回空闲状态
                isEndPlayer =true;
				pieceDetailMusicState.setImageResource(R.drawable.piece_player);
				break;
			default:
				break;
			}

			return false;
		}
	});

	/**
	 * Asks the input method to show the keyboard for the comment input area.
	 */
	private void upShowSoft() {
		// 显示软键盘
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(commentInputRl, 0);
	}

	/**
	 * position indexes the adapter's comment list. An empty userId does not count as the current
	 * user, so it enters reply mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		userId = commentAdapter.getCommentList()
				.get(position).getUser_id();
		System.out.println("************userId="+userId+"****Storage.user.getUser_id()="+ Storage.user.getUser_id());
		// Replying to one's own comment is refused with a toast. Otherwise reply mode starts, and
		// code 8 shows the keyboard and the "回复<name>: " label.
		if (!"".equals(userId) && userId.equals(Storage.user.getUser_id())) {
			ToastUtils.centerToast(getApplicationContext(), "不能给自己留言哦！");
		} else {
			isPieceNikeName = true;
			nikeName = commentAdapter
					.getCommentList().get(position).getUser_nickname();
			Message nnMsg = handler.obtainMessage();
			nnMsg.what = 8;
			nnMsg.obj = 1;
			handler.sendMessage(nnMsg);
		}
	}
	/** 点击评论数：显示软键盘并清除回复对象*/
	@Override
	public void onClick(View v) {
		// Code 3 shows the keyboard, leaves reply mode and empties the prefix label, so the next
		// comment is a plain one.
		handler.sendEmptyMessage(3); 
	}


    }
