/*
 * Fetches the users who liked one piece and shows up to five of their round avatars, plus the
 * total like count, inside a view supplied by the caller. setAdapter must run first: it stores the
 * context, creates the service and image loader, binds the five avatar slots and the count label,
 * then starts the request. The response goes through a Handler to the calling thread, is parsed
 * into praiseListNew and is drawn by buildLayout. updateUserZan prepends the logged-in user to
 * that same list and redraws, so it needs the views already bound.
 */
package com.melvevan.hot.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.PieceSetImagesUtils;
import com.melvevan.piece.entity.PieceDetailPraiseEntity;
import com.melvevan.piece.service.PieceService;
import com.melvevan.today.ten.listener.AvatarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门首页点赞简单适配器
 */
public class ZanAdapter {
	PieceService ps;
	Context context;
	/**
	 * Parsed form of jObjectString; only its "data" array is read.
	 */
	JSONObject jObjectPraise;//点赞数据
	TextView supportNumber;
	ImageView zambiaIv;
	/**
	 * Raw response body, passed unchanged to the praise list screen when the count is tapped; it
	 * stays null until the first response arrives.
	 */
	String jObjectString;//点赞数据
	/**
	 * Five fixed slots filled by init; buildLayout never shows more likers than this.
	 */
	private RoundImageViewByXfermode[] support = new RoundImageViewByXfermode[5];
	/**
	 * Likers in display order; entry 0 goes into the first slot.
	 */
	List<PieceDetailPraiseEntity> praiseListNew = new ArrayList<PieceDetailPraiseEntity>();
	private XUtilsImageLoaderForRound loader;

	/**
	 * Puts the current user at the front without a network call, so they take the first slot and
	 * the count grows by one; a second call adds them again. It reads Storage.user and the views
	 * bound in setAdapter.
	 */
	public void updateUserZan() {
		PieceDetailPraiseEntity pdpe = new PieceDetailPraiseEntity();
		pdpe.setUser_img_url(Storage.user.getUser_img_url());
		pdpe.setUser_id(Storage.user.getUser_id());
		pdpe.setUser_nickname(Storage.user.getUser_nickname());
		praiseListNew.add(0, pdpe);
		buildLayout();
	}

	/**
	 * 从网络获取点赞数据，并放到ui
	 * 
	 * @param view
	 * @param context
	 * @param pid
	 */
	public void setAdapter(View view, Context context, String pid) {
		// The loader and views must exist before the response can reach buildLayout, which is why
		// init runs before the request.
		this.context = context;
		ps = new PieceService(context);
		loader = new XUtilsImageLoaderForRound(context);
		init(view);
		getDataFromURL(pid);
	}

	/**
	 * 初始化ui
	 * 
	 * @param view
	 */
	private void init(View view) {
		zambiaIv = (ImageView) view.findViewById(R.id.zambia_img);
		support[0] = (RoundImageViewByXfermode) view
				.findViewById(R.id.zambia_list_img_1);
		support[1] = (RoundImageViewByXfermode) view
				.findViewById(R.id.zambia_list_img_2);
		support[2] = (RoundImageViewByXfermode) view
				.findViewById(R.id.zambia_list_img_3);
		support[3] = (RoundImageViewByXfermode) view
				.findViewById(R.id.zambia_list_img_4);
		support[4] = (RoundImageViewByXfermode) view
				.findViewById(R.id.zambia_list_img_5);
		supportNumber = (TextView) view.findViewById(R.id.zambia_number);
	}

	/**
	 * 从网络获取点赞数据
	 * 
	 * @param pid
	 */
	@SuppressLint("HandlerLeak")
	private void getDataFromURL(String pid) {
		// A Handler built without a Looper uses the calling thread's looper, so handleMessage and
		// the view updates in buildLayout run on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				jObjectString = msg.obj.toString();
				// Expects a JSON object whose "data" array maps field by field onto
				// PieceDetailPraiseEntity.
				jObjectPraise = JSON.parseObject(jObjectString);
				JSONArray dataList = jObjectPraise.getJSONArray("data");
				List<PieceDetailPraiseEntity> list = JSON.parseArray(
						dataList.toString(), PieceDetailPraiseEntity.class);
				// The list is replaced, not appended to, so a later response drops a user added
				// earlier by updateUserZan.
				if (praiseListNew != null)
					praiseListNew.clear();
				praiseListNew.addAll(list);
				buildLayout();
			}
		};
		// On failure nothing changes, and the views keep whatever they showed before.
		ps.getPiecePraise(pid, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// onSuccess does not touch views; it only forwards the body to the handler.
				Message msg = handler.obtainMessage();
				msg.obj = arg0.result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * 加载点赞数据到ui
	 */
	private void buildLayout() {
		// An empty list hides every slot, shows "0" and returns early, so no click listener is
		// attached to the count.
		if (praiseListNew.size() == 0) {
			for (int i = 0; i < 5; i++) {
				support[i].setVisibility(View.GONE);
			}

			supportNumber.setText("0");
			return;

		} else if (praiseListNew.size() <= 5 && praiseListNew.size() > 0) {
			// 点赞人数不超过5的
			for (int i = 0; i < 5; i++) {
				// With 3 likers, slots 0 to 2 are shown and slots 3 and 4 are hidden.
				if (i < praiseListNew.size()) {
					support[i].setVisibility(View.VISIBLE);
					// A URL without "_thumb_" goes through getUserLoggerPhotos before loading,
					// while one that already contains it is loaded unchanged.
					String image = "";
					// The branch depends on the liker's own avatar URL.
					// An empty liker URL falls back to logo2.
					if (TextUtils.isEmpty(praiseListNew.get(i).getUser_img_url())
							|| !praiseListNew.get(i).getUser_img_url().contains("_thumb_")) {
						if (TextUtils.isEmpty(praiseListNew.get(i)
								.getUser_img_url())) {
							// 如果没有图片 就给它默认
							support[i].setImageResource(R.drawable.logo2);
						} else {
							// 正常让它显示头像
							image = PieceSetImagesUtils
									.getUserLoggerPhotos(praiseListNew.get(i)
											.getUser_img_url());
							loader.display(support[i], image);
						}
					} else {
						loader.display(support[i], praiseListNew.get(i).getUser_img_url());
					}
					// Each avatar opens the profile of that liker's user id, and the listener is
					// replaced on every rebuild.
					support[i].setOnClickListener(new AvatarListener(context,
							praiseListNew.get(i).getUser_id()));
				} else {
					support[i].setVisibility(View.GONE);
				}
			}
		} else if (praiseListNew.size() > 5) {
			// 点赞人数大于5的
			for (int i = 0; i < 5; i++) {
				// Only the first five entries are drawn, but the count shows the full size: 8
				// likers show five avatars and "8".
				support[i].setVisibility(View.VISIBLE);
				String image = "";
				if (TextUtils.isEmpty(praiseListNew.get(i).getUser_img_url())
						|| !praiseListNew.get(i).getUser_img_url().contains("_thumb_")) {
					if (TextUtils.isEmpty(praiseListNew.get(i)
							.getUser_img_url())) {
						// 如果没有图片 就给它默认
						support[i].setImageResource(R.drawable.logo2);
					} else {
						// 正常让它显示头像
						image = PieceSetImagesUtils
								.getUserLoggerPhotos(praiseListNew.get(i)
										.getUser_img_url());
						loader.display(support[i], image);
					}
				} else {
					loader.display(support[i], praiseListNew.get(i).getUser_img_url());
				}
				support[i].setOnClickListener(new AvatarListener(context,
						praiseListNew.get(i).getUser_id()));
			}
		}
		// The count comes from the list size, not from any praise-number field.
		supportNumber.setText(praiseListNew.size() + "");
		supportNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the screen through an implicit action string; after updateUserZan the
				// extra still holds the last server response, without the prepended user.
				Intent it = new Intent("com.melvevan.me.set.PraiseListAcrtivity");
				it.putExtra("JObjectPraise", jObjectString);
				context.startActivity(it);
			}
		});

	}

}
