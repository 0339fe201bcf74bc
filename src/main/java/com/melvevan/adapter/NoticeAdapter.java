/*
 * Shows DzEntity notices as rows with an avatar, a user name, content text, a time and a cover
 * image. The content text is the one string passed to the constructor, so every row shows the same
 * text. All images load through one XUtilsImageLoader created with the adapter.
 */
package com.melvevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.bean.DzEntity;
import com.melvevan.jintian.R;

import java.util.List;

/**
 * 通知Adapter
 */


public class NoticeAdapter extends BaseAdapter {
	private List<DzEntity> list=null;
	private Context context;
	private String text;
	private XUtilsImageLoader loader;
	
	/**
	 * 构造
	 * @param list
	 * @param context
	 * @param text
	 */
	public NoticeAdapter(List<DzEntity> list,Context context,String text) {
		this.list = list;
		this.context = context;
		this.text=text;
		this.loader=new XUtilsImageLoader(context);
	}
	
	/**
	 * These helpers change the list without calling notifyDataSetChanged, so the view updates only
	 * on its next redraw.
	 */
	private void setData(List<DzEntity> list){
		this.list = list;
	}
	
	private void addData(List<DzEntity> list){
		this.list.addAll(list);
	}
	

	@Override
	public int getCount() {
		return  list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_lv_item_user, parent,false);
			holder = new MyViewHolder();
			holder.photoIv = (RoundImageViewByXfermode)convertView.findViewById(R.id.iv_photo);
			holder.usernameTv = (TextView)convertView.findViewById(R.id.tv_username);
			holder.contentTv = (TextView)convertView.findViewById(R.id.tv_notice_content);
			holder.timeTv = (TextView)convertView.findViewById(R.id.tv_notice_time);
			holder.coverIv = (ImageView)convertView.findViewById(R.id.iv_cover);
			convertView.setTag(holder);
		}else{
			holder = (MyViewHolder)convertView.getTag();
		}
		//更新界面
		if(list!=null && list.size() > 0){
			DzEntity info = list.get(position);
			loader.display(holder.photoIv, info.getUserImgUrl());
			holder.usernameTv.setText(info.getUserName());
			holder.contentTv.setText(text);
			holder.timeTv.setText(info.getUserDate());
			loader.display(holder.coverIv, info.getUserImgUrl());
		}
		return convertView;
	}
	
	/**
	 * Cached per row in the view tag, so views are looked up only once per inflated row.
	 */
	public class MyViewHolder{
		public ImageView coverIv;//封面图片
		public RoundImageViewByXfermode photoIv;//用户id头像
		public TextView usernameTv;//用户id名称
		public TextView contentTv;//内容
		public TextView timeTv;//时间
	}

}
