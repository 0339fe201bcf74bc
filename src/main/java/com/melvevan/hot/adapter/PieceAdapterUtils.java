/*
 * Binds one diary list row from a fastjson object into a PieceViewHolder and wires its avatar,
 * follow, like, comment, share and voice-note play buttons. bindViewHolder looks up the row views
 * once, setData fills them on every bind, and the play button drives a single static MusicPlayer
 * through playerNet and setPlayer. Much state is static and shared by every row and instance: the
 * current holder, the last tapped play icon, the player, the adapter and the icon bitmap. The
 * handler reacts to player messages by resetting that icon or refreshing that adapter, so it acts
 * only on what the latest setData call and tap left behind.
 */
package com.melvevan.hot.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.edmodo.cropper.util.CommonUtils;
import com.edmodo.cropper.util.Content;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.Constants;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.utils.AttentionUtils;
import com.melvevan.base.utils.MoreFunctionUtils;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.hot.entity.HotItemEntity;
import com.melvevan.hot.servie.MusicPlayer;
import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.melvevan.piece.PieceDetailMainActivity;
import com.melvevan.piece.PieceSetImagesUtils;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.piece.service.PieceService;
import com.melvevan.today.details.utils.ZanUtils;

import java.util.List;

public class PieceAdapterUtils {

	/**
	 * Static, so each new instance replaces the context used by every listener and toast,
	 * including those created by earlier instances.
	 */
	private static Context context;

	public XUtilsImageLoader xLoader;

	private XUtilsImageLoaderForRound imgXLoader;

	private PieceService pieceService;

	/**
	 * Holder that setRightstatus and setMsgLinsener write to; setData points it at the row being
	 * bound and restores the previous one afterwards.
	 */
	public static PieceViewHolder viewHolder;

	public static View convertView;
	
	/**
	 * Set to true after any tap on a play button, whether or not playback started.
	 */
	public static boolean isBoolean = false;

	/**
	 * Last adapter passed to setData; the handler refreshes it on message 18.
	 */
	private static BaseAdapter adapter;

	public PieceAdapterUtils(Context context) {
		this.context = context;
		this.xLoader = new XUtilsImageLoader(context);
		this.pieceService = new PieceService(context);
		imgXLoader = new XUtilsImageLoaderForRound(context);
	}

	/**
	 * Shared icon bitmap, filled by setDrwId and then copied into play buttons.
	 */
	static Bitmap bitmap;

	/**
	 * Reloads the shared bitmap through CommonUtils.readBitMap; callers pass true when showing the
	 * idle state after a pause or reset, and false when playback starts or resumes.
	 */
	private void setDrwId(Boolean bitmapPlayer) {
		bitmap = CommonUtils.readBitMap(context, bitmapPlayer);
	}

	/**
	 * Caches every row view in the holder once per inflated row, applies the asset font to the
	 * title and the date, and stores the holder as the view's tag so getView can reuse it for
	 * recycled rows. It also records both the holder and the view in the static fields.
	 */
	public void bindViewHolder(PieceViewHolder viewHolder, View convertView) {
		setViewHolder(viewHolder);
		setConvertView(convertView);
		viewHolder.publisher_avatar = (RoundImageViewByXfermode) convertView
				.findViewById(R.id.piece_detail_publisher_avatar);
		viewHolder.publisher_name = (TextView) convertView
				.findViewById(R.id.piece_detail_publisher_name);
		viewHolder.release_time = (TextView) convertView
				.findViewById(R.id.piece_detail_release_time);
		viewHolder.release_place = (TextView) convertView
				.findViewById(R.id.piece_detail_release_place);

		viewHolder.piece_detail_picture_time = (ImageView) convertView.findViewById(R.id.piece_detail_picture_time);
		viewHolder.piece_detail_picture_place = (ImageView) convertView.findViewById(R.id.piece_detail_picture_place);
		viewHolder.piece_detail_concern = (LinearLayout) convertView
				.findViewById(R.id.piece_detail_concern);
		viewHolder.user_attn_picture = (ImageView) convertView
				.findViewById(R.id.piece_detail_user_attn_picture);
		viewHolder.user_attn_text = (TextView) convertView
				.findViewById(R.id.piece_detail_user_attn_text);

		viewHolder.piece_cover_img = (ImageView) convertView
				.findViewById(R.id.piece_cover_img);

		viewHolder.detail_text_title = (TextView) convertView
				.findViewById(R.id.piece_detail_text_title);
		viewHolder.detail_music_state = (ImageView) convertView
				.findViewById(R.id.iv_play_reocrd);
		viewHolder.detail_bnt_zambia = (LinearLayout) convertView
				.findViewById(R.id.piece_detail_bnt_zambia);
		viewHolder.detail_picture_zambia = (ImageView) convertView
				.findViewById(R.id.piece_detail_picture_zambia);
		viewHolder.detail_zambia_number = (TextView) convertView
				.findViewById(R.id.piece_detail_zambia_number);
		viewHolder.detail_bnt_comment = (LinearLayout) convertView
				.findViewById(R.id.piece_detail_bnt_comment);
		viewHolder.detail_bnt_share = (LinearLayout) convertView
				.findViewById(R.id.piece_detail_bnt_share);
		viewHolder.detail_comment_number = (TextView) convertView
				.findViewById(R.id.piece_detail_comment_number);
		viewHolder.piece_detail_sys_date = (TextView) convertView
				.findViewById(R.id.piece_detail_sys_date);
		viewHolder.detail_text_title.setTypeface(tf);
		viewHolder.piece_detail_sys_date.setTypeface(tf);
		convertView.setTag(viewHolder);
	}

	public static BaseAdapter getAdapter() {
		return adapter;
	}

	public static void setAdapter(BaseAdapter adapter) {
		PieceAdapterUtils.adapter = adapter;
	}

	/**
	 * Loaded once per instance while fields initialise, before the constructor body runs, so
	 * MainActivity.getassets must already be set when any instance is created.
	 */
	Typeface tf = Typeface.createFromAsset(MainActivity.getassets,
			"fonts/xjlFont.ttf");

	/**
	 * Fills a row on every bind. It makes viewHolder the static current holder for the duration of
	 * the call, because setRightstatus and setMsgLinsener read the static field, then puts the
	 * previous holder back at the end. isContent chooses the full or the shortened address, and
	 * openUserPhoto enables the avatar tap. The listeners capture item and position, so each
	 * rebind of a recycled row replaces them.
	 */
	public void setData(final JSONObject item,
			final PieceViewHolder viewHolder, int type,
			final JSONArray allData, final List<JSONObject> allDataList,
			final BaseAdapter adapter, boolean isContent,
			boolean openUserPhoto, final ViewGroup parent,final int position, final boolean isHot) {
		setAdapter(adapter);
		final PieceViewHolder currentHolder = getViewHolder();
		setViewHolder(viewHolder);
		String photoname = item.getString("user_img_url");
		// Avatar source rules: a null, empty or underscore-free name is used as given, with empty
		// falling back to the logo; a name with an underscore goes through getUserLoggerPhotos; a
		// name containing _thumb_ leaves the avatar as it was.
		if (photoname == null || !photoname.contains("_")) {
			if (TextUtils.isEmpty(photoname)) {
				viewHolder.publisher_avatar.setImageResource(R.drawable.logo2);
				viewHolder.publisher_avatar.setTag(null);
			} else {
				// Comparing against the tag skips reloading when a recycled row already shows this
				// image.
				if (!photoname.equals(viewHolder.publisher_avatar.getTag())) {
					imgXLoader.display(viewHolder.publisher_avatar, photoname);
					viewHolder.publisher_avatar.setTag(photoname);
				}
			}
		} else {
			if (!photoname.contains("_thumb_")) {

				String userImgUrl = PieceSetImagesUtils
						.getUserLoggerPhotos(photoname);
				if (!userImgUrl.equals(viewHolder.publisher_avatar.getTag())) {
					imgXLoader.display(viewHolder.publisher_avatar, userImgUrl);
					viewHolder.publisher_avatar.setTag(userImgUrl);
				}
			}
		}

		viewHolder.publisher_name.setText(item.getString("user_nickname"));
		// The address and its icon are hidden when the value is missing, empty or the literal text
		// null.
		if (item.getString("cont_address") == null || TextUtils
				.equals("", item.getString("cont_address"))
				|| TextUtils.equals("null", item.getString("cont_address"))) {
			viewHolder.release_place.setVisibility(View.GONE);
			viewHolder.piece_detail_picture_place.setVisibility(View.GONE);
		} else {
			viewHolder.release_place.setVisibility(View.VISIBLE);
			viewHolder.piece_detail_picture_place.setVisibility(View.VISIBLE);
			if (isContent) {
				viewHolder.release_place.setText(item.getString("cont_address"));
			} else {
				String address = item.getString("cont_address");
				// When the address is longer than Constants.ADDRESS_LNGTH, it is cut to its first
				// 9 characters followed by three dots.
				if (address.length() > Constants.ADDRESS_LNGTH) {
					address = item.getString("cont_address").substring(0, 9)
							+ "...";
				}
				viewHolder.release_place.setText(address);
			}
		}
		// cont_time is preferred; cont_contentdate is the fallback when cont_time is null or
		// empty.
		if (item.getString("cont_time") == null
				|| TextUtils.equals("", item.getString("cont_time"))) {
			viewHolder.release_time.setText(TimeUtils.formatFromNow(item
					.getString("cont_contentdate")));
		} else {
			viewHolder.release_time.setText(TimeUtils.formatFromNow(item
					.getString("cont_time")));
		}
		setRightstatus(type, item);
		// Only the first image of the split list becomes the cover; an empty list leaves the
		// previous cover in place.
		String[] results = PieceSetImagesUtils.transString(item
				.getString("cont_images_url"));
		String thumsImg = "";
		if (results.length >= 1) {
			if (!results[0].equals(viewHolder.piece_cover_img.getTag())) {
				thumsImg = results[0];
				xLoader.display(viewHolder.piece_cover_img, thumsImg);
				viewHolder.piece_cover_img.setTag(results[0]);
			}
		}

		viewHolder.piece_detail_sys_date.setText(TimeUtils.formatPieceTime(
				item.getString("cont_contentdate")).replace("/", "."));
		viewHolder.detail_text_title.setText(item
				.getString("cont_contenttitle"));
		viewHolder.detail_comment_number.setText(item
				.getString("cont_commentnum"));
		viewHolder.detail_zambia_number.setText(item
				.getString("cont_praisenum"));

		// 判断图片是否被赞过
		if (TextUtils.equals("1", item.getString("praisestate"))) {
			viewHolder.detail_picture_zambia
					.setImageResource(R.drawable.zan_select);
		} else {
			viewHolder.detail_picture_zambia
					.setImageResource(R.drawable.zan_unselect);
		}
		// 判断是否有录音文件
		if (TextUtils.isEmpty(item.getString("cont_sound_url"))) {
			viewHolder.detail_music_state.setVisibility(View.GONE);
		} else {
			// 设置播放按钮
			viewHolder.detail_music_state.setVisibility(View.VISIBLE);
			viewHolder.detail_music_state
					.setImageResource(R.drawable.piece_player);
			viewHolder.detail_music_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every row's play button in the parent is first reset to the idle bitmap; the
					// loop stops at the first child without one.
					for (int i = 0; i < parent.getChildCount(); i ++){
						ImageView state = (ImageView) parent.getChildAt(i).findViewById(R.id.iv_play_reocrd);
						if (state == null){
							break;
						}
						setDrwId(true);
						state.setImageBitmap(bitmap);
					}
					String url = item.getString("cont_sound_url");
					// Both branches play the same way, and only the first also sets
					// MainActivity.isplayerBol. A NullPointerException from playback is turned
					// into a toast instead of a crash.
					if (!MainActivity.isplayerBol) {
						try {
							playerNet(item, url, v, position);
						} catch (NullPointerException e) {
							ToastUtils.centerToast(context, "播放出现异常！");
						} finally {
							isBoolean = true;
							MainActivity.isplayerBol = true;
						}
					} else {
						try {
							playerNet(item, url, v, position);
						} catch (NullPointerException e) {
							ToastUtils.centerToast(context, "播放出现异常！");
						} finally {
							isBoolean = true;
						}
					}
				}
			});
		}

		if (openUserPhoto) {
			// 用户头像的点击事件
			viewHolder.publisher_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 连击事件处理
					if (Storage.canOpenHome) {
						// Cleared on the first tap, even when user_id is empty, so repeated taps
						// open at most one home screen until the flag is set true again.
						Storage.canOpenHome = false;
						if (item.getString("user_id") == null
								|| TextUtils.equals("",
										item.getString("user_id"))) {

						} else {
							Intent intent = new Intent(
									"com.melvevan.me.UserHomeActivity");
							intent.putExtra("userId",
									item.getString("user_id"));
							context.startActivity(intent);
						}
					}
				}
			});
		}
		// Follow and like handling is delegated; AttentionUtils receives the data sets and the
		// adapter for the follow button.
		AttentionUtils.bindView(viewHolder.piece_detail_concern,
				viewHolder.user_attn_picture, viewHolder.user_attn_text, item,
				allData, allDataList, adapter, type, isHot);
		// 初始化日记item的赞的逻辑,点赞
		ZanUtils.addZan("content", viewHolder.detail_bnt_zambia,
				viewHolder.detail_picture_zambia,
				viewHolder.detail_zambia_number, item.getString("content_id"),
				item.getString("user_id"), item, isHot);
		// 初始化日记item的分享框
		viewHolder.detail_bnt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MoreFunctionUtils.createDialog(context, item,
						viewHolder.detail_bnt_share);
			}
		});
		setMsgLinsener(item);
		setViewHolder(currentHolder);
	}

	/**
	 * Binds the comment button of the current static holder. On tap it fetches the full content by
	 * content_id, using the stored user id and session. On code 200 it turns the first element of
	 * data into a PieceDetailEntity and opens the detail screen with dataType 2 and piece_comment
	 * set. Other codes go to ReturnCodeToast, and JSON errors and network failures show toasts. A
	 * null content_id makes the tap do nothing.
	 */
	private void setMsgLinsener(final JSONObject item) {
		viewHolder.detail_bnt_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getString("content_id") != null) {
					pieceService.getPieceContent(Storage.user.getUser_id(),
							item.getString("content_id"), Storage.user
									.getSessionId(),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject jobject = JSON
												.parseObject(responseInfo.result);
										if (jobject.getInteger("code") == 200) {
											PieceDetailEntity entity = JSON
													.parseObject(
															jobject.getJSONArray(
																	"data")
																	.get(0)
																	.toString(),
															PieceDetailEntity.class);
											if (entity != null) {
												Intent intent = new Intent(
														"com.melvevan.piece.PieceDetailMainActivity");
												Bundle bundle = new Bundle();
												bundle.putSerializable(
														"squareItemEntity",
														entity);
												bundle.putInt("dataType", 2);
												bundle.putBoolean(
														"piece_comment", true);
												intent.putExtras(bundle);
												context.startActivity(intent);
											} else {
												ToastUtils.centerToast(context,"请求数据失败！");
												return;
											}
										} else {
											ReturnCodeToast.toast(
													context,
													jobject.getInteger("code"));
											return;
										}
									} catch (JSONException e) {
										ToastUtils.centerToast(context, "解析失败！");
									}
								}
								@Override
								public void onFailure(HttpException error,
										String msg) {
									ToastUtils.centerToast(context, "获取数据失败！");
									return;
								}
							});
				}
			}
		});
	}

	// 右上角关注状态处理
	private void setRightstatus(int type, JSONObject item) {
		// Type 3 shows the follow area according to the friends value: empty hides it, 1 shows the
		// followed state, and anything else shows the follow prompt unless the row is the
		// signed-in user's own post. Type 257 hides the area; other types leave its visibility
		// unchanged.
		if (type == 3) {
			viewHolder.piece_detail_concern.setVisibility(View.VISIBLE);
			if (item.getString("friends") == null
					|| TextUtils.equals("", item.getString("friends"))) {
				viewHolder.piece_detail_concern.setVisibility(View.GONE);
			} else {
				if (TextUtils.equals("1", item.getString("friends"))) {
					viewHolder.user_attn_picture
							.setImageResource(R.drawable.yiguanzhu);
					viewHolder.user_attn_text.setText("已关注");
				} else {
					if (TextUtils.equals(Storage.user.getUser_id(),
							item.getString("user_id"))) {
						viewHolder.piece_detail_concern.setVisibility(View.GONE);
					} else {
						viewHolder.user_attn_picture
								.setImageResource(R.drawable.jiaguanzhu);
						viewHolder.user_attn_text.setText("关注");
					}
				}
			}
		} else if (type == 257){
			viewHolder.piece_detail_concern.setVisibility(View.GONE);
		}
	}

	/**
	 * Last tapped play button, kept static so the handler can reset its icon.
	 */
	private static ImageView status;

	/**
	 * Row position of the sound loaded into mp; -1 until the first play.
	 */
	private int currentMusic = -1;

	/**
	 * Four cases, checked in order: no player creates one for this row; a player for another row
	 * is exited and replaced; the same row, while playing with Content.MUSIC_FLAG false, pauses;
	 * anything else resumes. Example: a tap on row 2 starts it with currentMusic 2, a second tap
	 * pauses, a third resumes, and a tap on row 5 then exits the player and starts row 5.
	 */
	private void playerNet(JSONObject item, String url, View v, int position) {
		status = (ImageView) v;
		if (mp == null) {
			setPlayer(status, url);
			currentMusic = position;
			playMusic = true;
		} else if (mp != null && currentMusic != position) {
			mp.exit();
			mp = null;
			setPlayer(status, url);
			currentMusic = position;
			playMusic = true;
		} else if (mp != null && currentMusic == position && playMusic
				&& !Content.MUSIC_FLAG && mp.isPlaying()) {
			System.out.println("**=暂停=");
			mp.pause();
			playMusic = false;
			setDrwId(true);
			status.setImageBitmap(bitmap);
		} else {
			mp.play();
			playMusic = true;
			Content.MUSIC_FLAG = false;
			System.out.println("***重复播放==继续播放");
			setDrwId(false);
			status.setImageBitmap(bitmap);
		}
	}

	// 播放器
	private void setPlayer(ImageView status,String url) {
		// 判断是否有播放器存在并且设置播放器不可用
		if (PieceDetailMainActivity.mp != null) {
			// Releases the detail screen's player, handing it this handler, before a new player is
			// obtained.
			PieceDetailMainActivity.mp.setRelease(handler);
		}
		// The new player reports to this class's handler; the icon switches to the playing bitmap
		// before the source is set and playback starts.
		mp = MusicPlayer.getInstance(handler, null);
		setDrwId(false);
		status.setImageBitmap(bitmap);
		mp.setRecource(url);
		mp.play();
	}

	/**
	 * Reacts to player messages: 0 and 16 reset the last tapped play button to the play drawable,
	 * 18 refreshes the last bound adapter, and other codes are ignored. Each message is reported
	 * as handled.
	 */
	public static Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (status!=null) {
					status.setImageResource(R.drawable.piece_player);
				}
				break;
			case 16:
				if (status!=null) {
					status.setImageResource(R.drawable.piece_player);
				}
				break;
			case 18:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

	/**
	 * Single player shared by all rows and instances; null until the first play.
	 */
	public static MusicPlayer mp;

	public static PieceViewHolder getViewHolder() {
		return viewHolder;
	}

	public static void setViewHolder(PieceViewHolder viewHolder) {
		PieceAdapterUtils.viewHolder = viewHolder;
	}

	public static View getConvertView() {
		return convertView;
	}

	public static void setConvertView(View convertView) {
		PieceAdapterUtils.convertView = convertView;
	}
	
	HotItemEntity isound;
	/**
	 * True while the current player was last told to play; false after a pause.
	 */
	boolean playMusic = false;
}
