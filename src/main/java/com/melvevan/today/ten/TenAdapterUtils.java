/*
 * Fills the views of one list row from a fastjson object describing a post, and wires the row's
 * buttons. bindViewHolder looks up the row's child views into a TenViewHolder and stores it as the
 * view's tag so the row can get it back later. setData then sets text, images and visibility from
 * the item's string fields and installs click listeners. The comment button fetches the full post
 * through TenService before opening the detail screen, while avatar and picture taps are gated by
 * flags in Storage that each tap clears.
 */
package com.melvevan.today.ten;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.ImageViewInitUtil;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.utils.MoreFunctionUtils;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.util.List;

public class TenAdapterUtils {
    private Context context;
    /**
     * Loader for the row's main picture; the second constructor lets the caller supply it.
     */
    public XUtilsImageLoader xLoader;
    /**
     * Used by the comment button to fetch the full post before the detail screen opens.
     */
    private TenService tenService;
    /**
     * Loader used for the round publisher avatar.
     */
    public XUtilsImageLoaderForRound imgXLoader;

    /*构造*/
    public TenAdapterUtils(Context context) {
        this.context = context;
        xLoader = new XUtilsImageLoader(context);
        tenService = new TenService(context);
        imgXLoader = new XUtilsImageLoaderForRound(context);
    }
    /**
     * Same as the other constructor but uses the given loader for the main picture; the round
     * avatar loader and TenService are still created here.
     */
    public TenAdapterUtils(Context context, XUtilsImageLoader xLoader) {
        this.context = context;
        this.xLoader = xLoader;
        tenService = new TenService(context);
        imgXLoader = new XUtilsImageLoaderForRound(context);
    }
    /**
     * Does nothing if either argument is null; otherwise each holder field is filled by id lookup
     * in rowView, so a layout lacking one of these ids leaves that field null.
     */
    public void bindViewHolder(TenViewHolder viewHolder, View rowView) {
        if (viewHolder != null && rowView != null) {
            LinearLayout ten_itemview = (LinearLayout) rowView.findViewById(R.id.ten_item_layout);
            viewHolder.publisher_avatar = (RoundImageViewByXfermode) rowView.findViewById(R.id.piece_detail_publisher_avatar);
            viewHolder.publisher_name = (TextView) rowView.findViewById(R.id.piece_detail_publisher_name);
            viewHolder.release_time = (TextView) rowView.findViewById(R.id.piece_detail_release_time);
            viewHolder.release_place = (TextView) rowView.findViewById(R.id.piece_detail_release_place);
            viewHolder.piece_detail_picture_time = (ImageView) rowView.findViewById(R.id.piece_detail_picture_time);
            viewHolder.piece_detail_picture_place = (ImageView) rowView.findViewById(R.id.piece_detail_picture_place);
            viewHolder.piece_detail_concern = (LinearLayout) rowView.findViewById(R.id.piece_detail_concern);
            viewHolder.user_attn_picture = (ImageView) rowView.findViewById(R.id.piece_detail_user_attn_picture);
            viewHolder.user_attn_text = (TextView) rowView.findViewById(R.id.piece_detail_user_attn_text);
            viewHolder.ten_item_publish_time = (TextView) rowView.findViewById(R.id.ten_item_publish_time);
            viewHolder.first_image = (ImageView) rowView.findViewById(R.id.ten_item_img);
            viewHolder.private_key = (ImageView) rowView.findViewById(R.id.ten_item_top_img);
            viewHolder.ten_add_new_date = (TextView) rowView.findViewById(R.id.ten_add_new_date);
            viewHolder.detail_text_title = (TextView) rowView.findViewById(R.id.piece_detail_text_title);
            viewHolder.detail_music_title = (TextView) rowView.findViewById(R.id.piece_detail_music_title);
            viewHolder.detail_music_state = (ImageView) rowView.findViewById(R.id.piece_detail_music_state);
            viewHolder.detail_bnt_zambia = (LinearLayout) rowView.findViewById(R.id.piece_detail_bnt_zambia);
            viewHolder.detail_picture_zambia = (ImageView) rowView.findViewById(R.id.piece_detail_picture_zambia);
            viewHolder.detail_zambia_number = (TextView) rowView.findViewById(R.id.piece_detail_zambia_number);
            viewHolder.detail_bnt_comment = (LinearLayout) rowView.findViewById(R.id.piece_detail_bnt_comment);
            viewHolder.detail_bnt_share = (LinearLayout) rowView.findViewById(R.id.piece_detail_bnt_share);
            viewHolder.detail_comment_number = (TextView) rowView.findViewById(R.id.piece_detail_comment_number);
            //tag 绑定到view当中  viewHolder对象被记录到了rowView上
            rowView.setTag(viewHolder);
        }
    }
    /**
     * Every visibility is set in both directions because the holder belongs to a row that may
     * earlier have shown another item and would otherwise keep that item's state.
     */
    public void setData(final JSONObject item, final TenViewHolder viewHolder, int type,
                        final JSONArray store, final List<JSONObject> items,
                        final BaseAdapter adapter, boolean isContent, boolean openUserPhoto) {
        System.out.println("*********十年有数据了*********");
        if (item != null && store != null) {
            System.out.println("*********十年有数据了*********");
        }
        //判断是否登陆
        if (Storage.user != null && TextUtils.equals(Storage.user.getUser_id(), item.getString("user_id"))) {
            imgXLoader.display(viewHolder.publisher_avatar, Storage.user.getUser_img_url());
        } else {
            imgXLoader.display(viewHolder.publisher_avatar, item.getString("user_img_url"));
        }
        //用户昵称
        viewHolder.publisher_name.setText(item.getString("user_nickname"));
        //判断是否有日期
        if (item.getString("de_time") == null || TextUtils.equals(item.getString("de_time"), "")) {
            viewHolder.release_time.setVisibility(View.INVISIBLE);
            viewHolder.piece_detail_picture_time.setVisibility(View.INVISIBLE);
        } else {
            //判断发布的时间
            viewHolder.release_time.setVisibility(View.VISIBLE);
            viewHolder.piece_detail_picture_time.setVisibility(View.VISIBLE);
            viewHolder.release_time.setText(TimeUtils.formatFromNow(item.getString("de_time")));
        }
        //地点不做处理
        //friends 与本人关系
        if (item.getString("friends") != null && !TextUtils.equals("",
                item.getString("friends"))) {
            viewHolder.piece_detail_concern.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", item.getString("friends"))) {
                viewHolder.user_attn_picture.setImageResource(R.drawable.yiguanzhu);
                viewHolder.user_attn_text.setText("已关注");
            } else {
                if (Storage.user != null && TextUtils.equals(Storage.user.getUser_id(), item.getString("user_id"))) {
                    viewHolder.piece_detail_concern.setVisibility(View.GONE);
                } else {
                    viewHolder.user_attn_picture.setImageResource(R.drawable.jiaguanzhu);
                    viewHolder.user_attn_text.setText("关注");
                }
            }
        } else {
            viewHolder.piece_detail_concern.setVisibility(View.GONE);
        }
        //隐藏发布时间
        viewHolder.ten_item_publish_time.setVisibility(View.GONE);
        //图片
        ImageViewInitUtil.initImageView(viewHolder.first_image, item.getString("de_fst_img_url"));
        xLoader.display(viewHolder.first_image, item.getString("de_fst_img_url"));
        //日期
        viewHolder.ten_add_new_date.setText(TimeUtils.formatToEnglishMonth(item.getDate("de_time")));
        //de_contenttitle
        if (item.getString("de_contenttitle") == null || TextUtils.equals("", (item.getString("de_contenttitle"))))
            viewHolder.detail_text_title.setVisibility(View.GONE);
        else {
            viewHolder.detail_text_title.setVisibility(View.VISIBLE);
            viewHolder.detail_text_title.setText(item.getString("de_contenttitle"));
        }
        // Both counts are shown as the item's raw strings, without parsing them as numbers.
        viewHolder.detail_comment_number.setText(item.getString("de_commentnum"));
        viewHolder.detail_zambia_number.setText(item.getString("de_praisenum"));
        //点赞状态
        if (TextUtils.equals("1", item.getString("praisestate"))) {
            viewHolder.detail_picture_zambia.setImageResource(R.drawable.zan_select);
        } else {
            viewHolder.detail_picture_zambia.setImageResource(R.drawable.zan_unselect);
        }
        //声音
        if (item.getString("de_sound_url") == null || TextUtils.equals("", item.getString("de_sound_url"))) {
            viewHolder.detail_music_state.setVisibility(View.GONE);
            viewHolder.detail_music_title.setVisibility(View.GONE);
        } else {
            viewHolder.detail_music_state.setVisibility(View.VISIBLE);
            viewHolder.detail_music_title.setVisibility(View.VISIBLE);
        }
        //评论按钮：获取详情后打开详情页
        viewHolder.detail_bnt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage.user is read when the tap happens, not when the row was bound.
                tenService.getTenContent(Storage.user.getUser_id(), item.getString("de_id"), Storage.user.getSessionId(),
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                JSONObject jobject;
                                try {
                                    jobject = JSON.parseObject(responseInfo.result);
                                    int code = jobject.getInteger("code");
                                    if (code == 200) {
                                        JSONArray store = jobject.getJSONArray("data");
                                        JSONObject data = store.getJSONObject(0);
                                        Intent intent = new Intent("com.melvevan.today.ten.TenDetailActivity");
                                        intent.putExtra("key", data.toJSONString());
                                        intent.putExtra("ten_comment", true);
                                        context.startActivity(intent);
                                    } else {
                                        ReturnCodeToast.toast(context, jobject.getInteger("code"));
                                    }
                                } catch (JSONException e) {
                                    ToastUtils.centerToast(context, "解析失败！");
                                }
                            }
                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtils.centerToast(context, "请求失败！");
                            }
                        });
            }
        });
        //share;
        viewHolder.detail_bnt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog receives the whole item and the share button view.
                MoreFunctionUtils.createDialog(context, item, viewHolder.detail_bnt_share);
            }
        });
        // The avatar listener is installed only when openUserPhoto is true.
        if (openUserPhoto) {
            viewHolder.publisher_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canOpenHome is cleared before starting the user home screen, so further taps
                    // do nothing while it stays false and quick repeated taps start the screen
                    // only once.
                    if (Storage.canOpenHome) {
                        Storage.canOpenHome = false;
                        Intent intent2 = new Intent("com.melvevan.me.UserHomeActivity");
                        intent2.putExtra("userId", item.getString("user_id"));
                        context.startActivity(intent2);
                    }
                }
            });
        }

        viewHolder.first_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canOpenDeImg is cleared on the first tap even when de_img_url is empty and only
                // the damaged-picture toast appears, so later taps are ignored while the flag
                // stays false.
                if (Storage.canOpenDeImg) {
                    Storage.canOpenDeImg = false;
                    if (item.getString("de_img_url") != null && !TextUtils.equals("", item.getString("de_img_url"))) {
                        Intent intent3 = new Intent("com.melvevan.piece.TenImageDetailActivity");
                        intent3.putExtra("url", item.getString("de_img_url"));
                        // Both this start and the toast below go through Storage.mainActivity
                        // rather than the context held by this class.
                        Storage.mainActivity.startActivity(intent3);
                    } else {
                        ToastUtils.centerToast(Storage.mainActivity, "抱歉，图片受损");
                    }
                }
            }
        });
    }
}
