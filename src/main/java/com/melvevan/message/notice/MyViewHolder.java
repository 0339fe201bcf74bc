package com.melvevan.message.notice;

import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.widget.RoundImageViewByXfermode;

/**
 * @des 列表项控件缓存
 */
class MyViewHolder {

    /** 时间 **/
    public TextView timeTv;
    /** 内容 **/
    public TextView contentTv;
    /** 头像 **/
    public RoundImageViewByXfermode photoIv;
    /** 用户名 **/
    public TextView usernameTv;
    /** 状态 **/
    public ImageView concernState;

}
