/*
 * Runs one background publish per intent. It reads the pack and the share choices from the extras,
 * shows a "publishing" notification, and uploads through PackRecordService. In the callback it
 * replaces that notification with a success or failure notice and, when the server returns a
 * content ID, shares to each selected platform. Every path that reaches a callback ends with
 * stopSelf().
 */
package com.melvevan.record.service;

import android.app.NotificationManager;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseIntentService;
import com.melvevan.base.ShareUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.jintian.R;
import com.melvevan.record.entity.PackEntity;

/**
 * 后台发布碎片：上传 PackPublishActivity 交来的 PackEntity，用通知显示发布状态，
 * 发布成功后分享到选中的平台。
 */
public class PackService extends BaseIntentService {

	/**
	 * These are the intent extra keys: the serialized PackEntity, the three share flags and the
	 * cover URL used in shares.
	 */
	public static final String KEY = "packData";
	public static final String SYNC_FRIEND = "syncFriends";
	public static final String SYNC_QQ = "syncQQ";
	public static final String SYNC_SINA = "syncSina";
	public static final String COVER_URL = "coverUrl";

	public static final String ACTION = "com.melvevan.record.service.PackService";

	private static final String SHARE_TAG = "(分享来自“i今天”)";
	private static final String PUBLISH_SUCCESS_TAG = "发布成功";
	private static final String PUBLISH_FAILURE_TAG = "发布失败";
	private static final String SHARE_FAILURE_TAG = "返回数据异常，分享失败";
	private static final String PUBLISHING_TAG = "正在发布";
	private static final String APP_NAME = "i今天";
	/**
	 * All status updates reuse this one ID, so each new notice replaces the previous one.
	 */
	private static final int NOTIFICATION_ID = 532;

	private PackEntity pack;
	private boolean syncFriend, syncQQ, syncSina;
	private String coverUrl;

	public PackService() {
		super("pack");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		pack = (PackEntity) intent.getSerializableExtra(KEY);
		syncFriend = intent.getBooleanExtra(SYNC_FRIEND, false);
		syncQQ = intent.getBooleanExtra(SYNC_QQ, false);
		syncSina = intent.getBooleanExtra(SYNC_SINA, false);
		coverUrl = intent.getStringExtra(COVER_URL);
		// The fields are copied into finals because the anonymous callback can only capture final
		// locals.
		final PackEntity packData = pack;
		final boolean shareFriend = syncFriend, shareQQ = syncQQ, shareSina = syncSina;
		final String cover = coverUrl;
		final NotificationManager nm = updateNotification(PUBLISHING_TAG, APP_NAME, PUBLISHING_TAG, R.drawable.logo, NOTIFICATION_ID);
		PackRecordService packRecordService = new PackRecordService(PackService.this);
		// Upload parameters and the "not logged in" check are handled inside uploadPack.
		packRecordService.uploadPack(pack, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The "publishing" notice is removed before the result notice is posted under the
				// same ID.
				nm.cancel(NOTIFICATION_ID);
				// The share links to the published entry and shows its cover on the server.
				String contentId = null;
				String imageUrl = null;
				boolean published = false;
				try {
					JSONObject obj = JSON.parseObject(responseInfo.result);
					// Only a code of 200 counts as published. Any other code, or a response
					// without a code, is reported as a failure.
					published = obj.getIntValue("code") == 200;
					JSONArray array = JSON.parseArray(obj.getString("data"));
					// An empty or missing data array leaves contentId null, so the toast appears
					// and no sharing happens.
					if (array != null && array.size() > 0) {
						contentId = ((JSONObject) array.get(0)).getString("content_id");
						imageUrl = ((JSONObject) array.get(0)).getString("cont_cover_url");
					} else {
						ToastUtils.centerToast(getApplicationContext(), SHARE_FAILURE_TAG);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (published) {
					updateNotification(PUBLISH_SUCCESS_TAG, APP_NAME, PUBLISH_SUCCESS_TAG, R.drawable.logo, NOTIFICATION_ID);
				} else {
					updateNotification(PUBLISH_FAILURE_TAG, APP_NAME, PUBLISH_FAILURE_TAG, R.drawable.logo, NOTIFICATION_ID);
				}

				if (published && contentId != null) {
					if (shareFriend) {
						// WeChat Moments and Sina use the cover URL from the intent. QZone uses
						// the cover URL the server returned and is skipped when the server sent
						// none.
						ShareUtils.shareForWechatMoments(contentId, ShareUtils.SHARE_CONTENT, "", packData.cont_contenttitle + SHARE_TAG, cover);
					}
					if (shareQQ && imageUrl != null) {
						ShareUtils.shareForQZone(contentId, ShareUtils.SHARE_CONTENT, "", packData.cont_contenttitle + SHARE_TAG, imageUrl);
					}
					if (shareSina) {
						ShareUtils.shareForSina(packData.cont_contenttitle, packData.cont_address + SHARE_TAG, cover);
					}
				}
				stopSelf();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				nm.cancel(NOTIFICATION_ID);
				// On an HTTP failure no sharing is attempted.
				updateNotification(PUBLISH_FAILURE_TAG, APP_NAME, PUBLISH_FAILURE_TAG, R.drawable.logo, NOTIFICATION_ID);
				stopSelf();
			}
		});
	}
}
