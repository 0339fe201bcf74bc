/*
 * Binds a list of MusicBean items to rows that show a name, a play/pause icon and a selection
 * mark, and drives one MusicPlayer from row taps. Tapping a row clears the play flag on every
 * other item, toggles the tapped item, then either plays its sound URL or pauses. The player is
 * obtained with this adapter's handler. When that handler gets any message, it pauses the player,
 * clears the flag of the item at mPosition and refreshes the list. mPosition holds the last tapped
 * row so the handler knows which item to reset.
 */
package com.melvevan.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevan.base.MusicBean;
import com.melvevan.hot.servie.MusicPlayer;
import com.melvevan.jintian.R;

import java.util.List;

public class MusicAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<MusicBean> list;
	public MusicPlayer player;
	
	public MusicAdapter(Context context,List<MusicBean> list){
		this.context = context;
		this.list = list;
		// Instance field initializers, including handler below, run before this constructor body,
		// so the player is given a non-null handler.
		player =MusicPlayer.getInstance(handler, "musicList");
	}
	
	public void setAdapter(List<MusicBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * The message content is ignored. The bounds check keeps a list that has shrunk since the last
	 * tap from throwing on mPosition.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			player.pause();
			if (list != null && mPosition < list.size())
				list.get(mPosition).setPlay(false);
			update();
			return false;
		}
	});
	
	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
		
		ViewHolder vh = null;
		// Recycled rows reuse the ViewHolder stored in the view tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_lv_item_music, parent,false);
			vh = new ViewHolder();
			vh.playIv = (ImageView) convertView.findViewById(R.id.iv_music_play);
			vh.nameTv = (TextView) convertView.findViewById(R.id.tv_music_title);
			vh.selectIv = (ImageView) convertView.findViewById(R.id.iv_music_select);
			vh.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag(); 
		}
		MusicBean info = list.get(position);
		vh.nameTv.setText(info.getSoundName());
		if(info.isPlay()){
			vh.playIv.setImageResource(R.drawable.record_zanting);
		}else{
			vh.playIv.setImageResource(R.drawable.record_bofang);
		}
		vh.playIv.setTag(info.getSoundUrl());
		// A new listener is built on every bind because a recycled row can show a different
		// position each time.
		vh.ll.setOnClickListener(new MyOnClickListener(vh.playIv,position));
		if(info.isSelect()){
			vh.selectIv.setVisibility(View.VISIBLE);
		}else{
			vh.selectIv.setVisibility(View.GONE);
		}
		return convertView;
	}


	class MyOnClickListener implements View.OnClickListener{
		
		private ImageView view ;
		private int positon;
		
		public MyOnClickListener(ImageView view , int position) {
			this.view = view;
			positon = position;
		}

		@Override
		public void onClick(View v) {
			// Clearing every other item's flag keeps at most one row marked as playing.
			for (int i = 0; i < list.size(); i++) {
				if(i != positon){
					list.get(i).setPlay(false);
				}
			}
			mPosition = positon;
			// This refresh runs before the toggle below, so the tapped row's icon is also set
			// directly on the captured view.
			update();
			String url = list.get(positon).getSoundUrl();
			// Toggling means a second tap on a playing row sets it to false, which leads to the
			// pause branch.
			list.get(positon).setPlay(!list.get(positon).isPlay());
			boolean isPlay = list.get(positon).isPlay();
			if(isPlay){
				view.setImageResource(R.drawable.record_zanting);
				player.setRecource(url);//设置播放地址
				player.play();
			}else{
				// The player is paused only while it is playing, so a tap on a row that is already
				// stopped just resets the icon.
				if(player.isPlaying()){
					player.pause();
				}
				view.setImageResource(R.drawable.record_bofang);
			}
		}
		
	}
	
	class ViewHolder {
		ImageView selectIv;//选择图标
		ImageView playIv;//音乐播放图标
		TextView nameTv;//音乐名称
		LinearLayout ll;//语音条目布局
	}
	
	/**
	 * Starts at 0, so a handler message before any tap resets the first item.
	 */
	private int mPosition;

	/**
	 * Row taps are handled by MyOnClickListener, so this adapter-level handler does nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
