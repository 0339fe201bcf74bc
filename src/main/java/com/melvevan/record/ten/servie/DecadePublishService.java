/*
 * Publishes a decade post in the background and then optionally shares it. Each intent supplies a
 * TenPublish and share flags, and a "publishing" notification is shown. The post is handed to
 * TenRecordService, whose asynchronous callback replaces that notification with a success or
 * failure one. Only when the server answers with code 200 does it share to the chosen services.
 * Every callback branch ends with stopSelf.
 */
package com.melvevan.record.ten.servie;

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
import com.melvevan.record.ten.TenPublish;

public class DecadePublishService extends BaseIntentService {

    /**
     * These extra keys are the contract with callers: the post goes under KEY as a Serializable,
     * the flags as booleans and the cover as a string. A missing flag reads as false and a missing
     * cover as null.
     */
    public static final String KEY = "packData";
    public static final String SYNC_FRIEND = "syncFriends";
    public static final String SYNC_QQ = "syncQQ";
    public static final String SYNC_SINA = "syncSina";
    public static final String COVER_URL = "coverUrl";

    public static final String ACTION = "com.melvevan.record.ten.servie.DecadePublishService";

    private static final String SHARE_TAG = "(分享来自“i今天”十年)";
    private static final String PUBLISH_SUCCESS_TAG = "十年发布成功";
    private static final String PUBLISH_FAILURE_TAG = "十年发布失败";
    private static final String SHARE_FAILURE_TAG = "返回数据异常，分享失败";
    private static final String PUBLISHING_TAG = "正在发布十年";
    private static final String APP_NAME = "i今天";
    /**
     * All three states reuse this one id, so each notification replaces the previous one in the
     * same slot.
     */
    private static final int NOTIFICATION_ID = 533;

    private TenPublish decade;
    private boolean syncFriend, syncQQ, syncSina;
    private String coverUrl;

    public DecadePublishService() {
        super("decade");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        decade = (TenPublish) intent.getSerializableExtra(KEY);
        syncFriend = intent.getBooleanExtra(SYNC_FRIEND, false);
        syncQQ = intent.getBooleanExtra(SYNC_QQ, false);
        syncSina = intent.getBooleanExtra(SYNC_SINA, false);
        coverUrl = intent.getStringExtra(COVER_URL);
        // The reply comes after the next intent may have replaced the fields, so it reads copies.
        final TenPublish decadeData = decade;
        final boolean shareFriend = syncFriend, shareQQ = syncQQ, shareSina = syncSina;
        final String cover = coverUrl;
        // The manager returned here is kept so the callbacks can cancel the publishing
        // notification.
        final NotificationManager nm = updateNotification(PUBLISHING_TAG, APP_NAME, PUBLISHING_TAG,R.drawable.logo, NOTIFICATION_ID);
        TenRecordService tenRecordService = new TenRecordService(DecadePublishService.this);
        tenRecordService.getTenMessage(decade, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                nm.cancel(NOTIFICATION_ID);
                System.out.println("返回的数据---" + responseInfo.result);
                String imageUrl = null;
                boolean published = false;
                try {
                    JSONObject obj = JSON.parseObject(responseInfo.result);
                    // The "data" value is parsed as an array from its string form. An empty array
                    // only shows a toast; whether the post counts as published depends on code
                    // alone.
                    JSONArray array = JSON.parseArray(obj.getString("data"));
                    if (array != null && array.size() > 0) {
                        // Only the first element's de_fst_img_url is used, and only by the QZone
                        // share.
                        imageUrl = ((JSONObject) array.get(0)).getString("de_fst_img_url");
                    } else {
                        ToastUtils.centerToast(getApplicationContext(), SHARE_FAILURE_TAG);
                    }
                    // Only code 200 counts as published; any other value, or a parse error,
                    // produces the failure notification.
                    if (obj.getIntValue("code") == 200) {
                        published = true;
                        updateNotification(PUBLISH_SUCCESS_TAG, APP_NAME, PUBLISH_SUCCESS_TAG, R.drawable.logo, NOTIFICATION_ID);
                    } else {
                        updateNotification(PUBLISH_FAILURE_TAG, APP_NAME, PUBLISH_FAILURE_TAG, R.drawable.logo, NOTIFICATION_ID);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    updateNotification(PUBLISH_FAILURE_TAG, APP_NAME, PUBLISH_FAILURE_TAG, R.drawable.logo, NOTIFICATION_ID);
                }

                // Without a confirmed publish nothing is shared.
                if (!published) {
                    stopSelf();
                    return;
                }

                // WeChat Moments and Sina share the cover passed in the intent. QZone uses the
                // server's image URL and is skipped when none came back.
                if (shareFriend) {
                    ShareUtils.shareForWechatMoments(null, 2, "", decadeData.de_content + SHARE_TAG, cover);
                }

                if (shareQQ && imageUrl != null)
                    ShareUtils.shareForQZone(null, 2, "", decadeData.de_content + SHARE_TAG, imageUrl);

                if (shareSina) {
                    // Sina receives the content and the address plus the share tag as separate
                    // arguments, unlike the other two targets.
                    ShareUtils.shareForSina(decadeData.de_content, decadeData.de_address + SHARE_TAG, cover);
                }
                stopSelf();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                nm.cancel(NOTIFICATION_ID);
                updateNotification(PUBLISH_FAILURE_TAG, APP_NAME, PUBLISH_FAILURE_TAG, R.drawable.logo, NOTIFICATION_ID);
                stopSelf();
            }
        });

    }
}
