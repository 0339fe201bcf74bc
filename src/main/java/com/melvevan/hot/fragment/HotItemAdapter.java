/*
 * Binds a growing list of FullHotItemEntity to list rows. Each row shows the publisher, a cover
 * image, a horizontal strip of messages fed by PackPeriodAdapter, counts and a music button.
 * addData appends and clearData empties; both notify the list to redraw. One MusicPlayer is shared
 * by all rows. currentMusic and playMusic record which row's track is loaded and whether it plays,
 * and each click compares them with the clicked position to start, switch, pause or resume. A
 * title overlay is placed on the cover only after the image loader reports the image's height.
 */
package com.melvevan.hot.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.BitmapCountUtils;
import com.melvevan.base.DataSender;
import com.melvevan.base.PhotoUtils;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.image.XUtilsImageLoaderCanGetWH;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.base.widget.listview.HorizontalListView;
import com.melvevan.hot.entity.FullHotItemEntity;
import com.melvevan.hot.entity.HotItemEntity;
import com.melvevan.hot.servie.HotestService;
import com.melvevan.hot.servie.MusicPlayer;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.util.ArrayList;
import java.util.List;

public class HotItemAdapter extends BaseAdapter {
	/**
	 * Created on the first addData call and null until then, which getCount treats as zero rows.
	 */
	private List<FullHotItemEntity> list;
	Context context;
	XUtilsImageLoaderForRound roundLoader;
	XUtilsImageLoader loader;
	XUtilsImageLoaderCanGetWH loaderGetWH;
	HotestService service;
	DataSender ds;
	// 当前播放音乐所在的位置
	private int currentMusic = -1;
	// 是否正在播放
	boolean playMusic = false;
	public HotItemAdapter(Context context) {
		super();
		this.context=context;
		roundLoader=new XUtilsImageLoaderForRound(context);
		loader=new XUtilsImageLoader(context);
		loaderGetWH=new XUtilsImageLoaderCanGetWH(context);
		service=new HotestService(context);
	}
	/**
	 * Appends rather than replaces: pages of 10 and then 10 give 20 rows. A null argument throws
	 * at size().
	 */
	public void addData(List<FullHotItemEntity> l){
		System.out.println("传过来的集合的长度----"+l.size());
		if(list==null){
			list=new ArrayList<FullHotItemEntity>();
		}
		list.addAll(l);
		notifyDataSetChanged();
	}
	public void clearData(){
		if(list!=null){
			list.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(final int position) {
		// Looking up any item stops the current track first.
		if (mp != null) {
			mp.exit();
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * 音乐播放器
	 */
	MusicPlayer mp;
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// If the entry or its item is null, nothing is bound and convertView is returned as
		// passed.
		FullHotItemEntity whole=list.get(position);
		if(null!=whole){
			final HotItemEntity item=list.get(position).item;
			if(null!=item){
				final ViewHolder holder;
				if(null==convertView){
					holder=new ViewHolder();
					convertView=LayoutInflater.from(context).inflate(R.layout.hotest_period, null);
					//用户相关信息
					holder.avator=(RoundImageViewByXfermode) convertView.findViewById(R.id.piece_detail_publisher_avatar);
					holder.userName=(TextView) convertView.findViewById(R.id.piece_detail_publisher_name);
					holder.publishTime=(TextView) convertView.findViewById(R.id.piece_detail_release_time);
					holder.publishplace=(TextView) convertView.findViewById(R.id.piece_detail_release_place);
					holder.coverContainer=(FrameLayout) convertView.findViewById(R.id.hotest_period_cover_container);
					holder.cover=(ImageView) holder.coverContainer.findViewById(R.id.hotest_period_cover);
							
					//以下用于标签瓦的列表展示
					holder.periods=(HorizontalListView) convertView.findViewById(R.id.hotest_period_listview);
					holder.musicButton=(ImageView) convertView.findViewById(R.id.piece_detail_music_state);
					holder.singer=(TextView) convertView.findViewById(R.id.piece_detail_music_title);
					holder.musicName=(TextView) convertView.findViewById(R.id.piece_detail_text_title);
					holder.supportCount=(TextView) convertView.findViewById(R.id.piece_detail_zambia_number);
					holder.commentCount=(TextView) convertView.findViewById(R.id.piece_detail_comment_number);
					
					//添加标题
					holder.periodTitle=LayoutInflater.from(context).inflate(R.layout.general_hotest_period_title, null);
					holder.title=(TextView) holder.periodTitle.findViewById(R.id.hotest_period_title);
					holder.period=(TextView) holder.periodTitle.findViewById(R.id.hotest_period_time);
					
					// Recycled rows read their views back from this tag instead of looking them up
					// again.
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
	
				// A new strip adapter is built on every bind, because recycled rows show other
				// entries. It gets the row's cover view.
				holder.periods.setAdapter(new PackPeriodAdapter(context,whole.msgs,holder.cover));
				//获取用户头像
				roundLoader.display(holder.avator, item.getUser_img_url());
				//用户名、发布时间
				holder.userName.setText(item.getUser_nickname());
				holder.publishTime.setText(TimeUtils.formatFromNow(item.getPack_time()));
				//发布地址
				holder.publishplace.setText(item.getPack_address());
				//控制封面图片高度，方便同步到标题在屏幕上的展示位置
				loaderGetWH.display(holder.cover,item.getPack_cover_url());
				// Final copy, so the anonymous listener below can reach this row's views.
				final ViewHolder addTitleUseHodler=holder;
				loaderGetWH.setImageWHListener(new XUtilsImageLoaderCanGetWH.ImageWHListener() {
					@Override
					public void getBitmapWH(double count) {
						//根据以上代码已经获取到的图片同比例的高度，算出图片展示在手机上时离顶部的比例空间
						int top=BitmapCountUtils.getStartFromTop(WindowsUtils.getWindowsSize(Storage.mainActivity, WindowsUtils.WIDTH), count);
						//添加标题
						addTitleUseHodler.title.setText(item.getPack_packgetitle());
						addTitleUseHodler.period.setText(TimeUtils.formatPeriodTime(item.getPack_minitime())+"-"+TimeUtils.formatPeriodTime(item.getPack_maxtime()));
						PhotoUtils.addTap(
								addTitleUseHodler.coverContainer, 
								addTitleUseHodler.periodTitle, 
								Integer.parseInt(item.getPack_title_x()), 
								Integer.parseInt(item.getPack_title_y())+top
								);
					}
				});
				//音乐歌手名和音乐名	
				holder.singer.setText(item.getPack_mp3_author());
				holder.musicName.setText(item.getPack_mp3_name());
				holder.supportCount.setText(item.getPack_praisenum());
				holder.commentCount.setText(item.getPack_commentnum());
				//点击播放音乐
				holder.musicButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Every visible row's button is reset to the play icon first, so only the
						// clicked one can then show pause.
						for(int i=0; i<parent.getChildCount(); i++){
							((ImageView)parent.getChildAt(i).findViewById(R.id.piece_detail_music_state)).setImageResource(R.drawable.todaymusic_player);
						}
						ImageView iv=(ImageView)view;
						// 尚无播放器时开始播放
						if (mp == null) {
							iv.setImageResource(R.drawable.todaymusic_pause);
							mp = MusicPlayer.getInstance(new Handler(), "musicList");
							mp.setRecource(item.getPack_mp3_url());
							mp.play();
							currentMusic = position;
							playMusic = true;
							return;
						} else if (mp != null && currentMusic != position) {
							// Another row was playing or paused. Its player is ended and a fresh
							// one plays this row's track. For example, after row 2 the user clicks
							// row 5 and currentMusic becomes 5.
							mp.exit();
							mp = MusicPlayer.getInstance(new Handler(), "musicList");
							// 播放点击音乐
							mp.setRecource(item.getPack_mp3_url());
							mp.play();
							iv.setImageResource(R.drawable.todaymusic_pause);
							currentMusic = position;
							playMusic = true;
						} else if (mp != null && currentMusic == position
								&& playMusic) {
							// 暂停音乐播放
							mp.pause();
							playMusic = false;
						} else if (mp != null && currentMusic == position
								&& !playMusic) {
							// Same row while paused: resume it and show pause again.
							mp.play();
							iv.setImageResource(R.drawable.todaymusic_pause);
						}
						
					}
				});
			}
		}
	return convertView;
	}

	/**
	 * Caches a row's views; it is stored in the row's tag when the row is first inflated.
	 */
	class ViewHolder {
		TextView userName,singer,musicName,commentCount,supportCount,publishTime,publishplace;
		TextView period,title;
		ImageView cover,musicButton;
		RoundImageViewByXfermode avator;
		View periodTitle;
		FrameLayout coverContainer;
		HorizontalListView periods;
	}
}
