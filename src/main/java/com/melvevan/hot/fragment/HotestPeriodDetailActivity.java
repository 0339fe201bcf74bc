/*
 * Shows the full detail of one picture pack chosen in HotestFragment: publisher, cover with a
 * positioned title tag, the strip of periods, music, praises and comments. onCreate reads the
 * FullHotItemEntity from the "detail" extra and sets the layout. It then calls initMessage to find
 * the views and bind the data, and finally playMusic to start the pack's track. That order matters
 * because playMusic uses musicButton, which initMessage finds. The shared MusicPlayer is taken
 * when the activity is constructed and exited in onDestroy.
 */
package com.melvevan.hot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.BaseActivity;
import com.melvevan.base.BitmapCountUtils;
import com.melvevan.base.PhotoUtils;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.image.XUtilsImageLoaderCanGetWH;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.base.widget.listview.AutoFitListView;
import com.melvevan.base.widget.listview.HorizontalListView;
import com.melvevan.hot.adapter.PackPeriodCommentAdapter;
import com.melvevan.hot.adapter.ZanAdapter;
import com.melvevan.hot.entity.FullHotItemEntity;
import com.melvevan.hot.entity.HotItemEntity;
import com.melvevan.hot.servie.MusicPlayer;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

/**
 * 炫图详情
 */
public class HotestPeriodDetailActivity extends BaseActivity {
	
	/**
	 * 定于信息实体类
	 */
	FullHotItemEntity msg;
	/**
	 * 定义加载器对象
	 */
	XUtilsImageLoader loader;
	/**
	 * 定义加载器对象(并且可以获取图片高宽)
	 */
	XUtilsImageLoaderCanGetWH loaderCanGetWH;
	/**
	 * 定义发布者头像（圆形）
	 */
	RoundImageViewByXfermode avator;
	/**
	 * 定义发布者名称
	 */
	TextView userName;
	/**
	 * 定义发表时间
	 */
	TextView publishTime;
	/**
	 * 定义发布者地点
	 */
	TextView publishplace;
	/**
	 * 炫图封面
	 */
	ImageView cover;
	/**
	 * 封面布局(Frame)
	 */
	FrameLayout coverContainer;
	/**
	 * 分期图
	 */
	HorizontalListView periods;
	/**
	 * 音乐播放/暂停按钮
	 */
	ImageView musicButton;
	/**
	 * 歌手
	 */
	TextView singer;
	/**
	 * 歌曲名称
	 */
	TextView musicName;
	/**
	 * 点赞数
	 */
	TextView supportCount;
	/**
	 * 评论数
	 */
	TextView commentCount;
	/**
	 * 文章标题
	 */
	TextView title;
	/**
	 * 期数
	 */
	TextView period;
	/**
	 * 评论列表
	 */
	AutoFitListView commentList;
	/**
	 * 定义音乐播放器
	 */
	MusicPlayer mp = MusicPlayer.getInstance(null, null);
	/**
	 * 圆型化加载器（简化使用）
	 */
	XUtilsImageLoaderForRound roundLoader;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁时也应该关闭音乐
		if(mp != null){
			mp.exit();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//定义加载器并初始化
		loaderCanGetWH = new XUtilsImageLoaderCanGetWH(getApplicationContext());
		roundLoader = new XUtilsImageLoaderForRound(getApplicationContext());
		loader = new XUtilsImageLoader(getApplicationContext());
		
		// Requires the "detail" extra put in by HotestFragment, since initMessage and playMusic
		// both read msg.item.
		FullHotItemEntity msg = (FullHotItemEntity) getIntent().getExtras()
				.getSerializable("detail");
		this.msg = msg;
		// Must come before initActionBar and initMessage, which look up their views in this
		// layout.
		setContentView(R.layout.hotest_period_detail);
		initActionBar();
		initMessage();
		playMusic();
	}
	
	/**
	 * 播放音乐
	 */
	private void playMusic() {
		// Starts the track as soon as the screen opens and shows the pause icon. The click
		// listener asks the player whether it is playing to decide whether to pause, or to set the
		// source again and resume.
		mp.setRecource(msg.item.getPack_mp3_url());
		mp.play();
		musicButton.setImageResource(R.drawable.todaymusic_pause);
		musicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mp.isPlaying()) {
					musicButton
							.setImageResource(R.drawable.todaymusic_player);
					mp.pause();
				} else {
					musicButton
							.setImageResource(R.drawable.todaymusic_pause);
					mp.setRecource(msg.item.getPack_mp3_url());
					mp.play();
				}

			}
		});
	}

	private void initActionBar() {
		buildQuitButton(findViewById(R.id.general_bar_back));
		TextView generTitle = (TextView) findViewById(R.id.general_bar_tittle);
		generTitle.setText("详情");
	}
	/**
	 * 初始化消息
	 */
	private void initMessage() {
		// 查找控件
		avator = (RoundImageViewByXfermode) findViewById(R.id.piece_detail_publisher_avatar);
		userName = (TextView) findViewById(R.id.piece_detail_publisher_name);
		publishTime = (TextView) findViewById(R.id.piece_detail_release_time);
		publishplace = (TextView) findViewById(R.id.piece_detail_release_place);
		cover = (ImageView) findViewById(R.id.hotest_period_cover);
		coverContainer = (FrameLayout) findViewById(R.id.hotest_period_cover_container);
		periods = (HorizontalListView) findViewById(R.id.hotest_period_listview);
		musicButton = (ImageView) findViewById(R.id.piece_detail_music_state);
		singer = (TextView) findViewById(R.id.piece_detail_music_title);
		musicName = (TextView) findViewById(R.id.piece_detail_text_title);
		supportCount = (TextView) findViewById(R.id.piece_detail_zambia_number);
		commentCount = (TextView) findViewById(R.id.piece_detail_comment_number);
		commentList = (AutoFitListView) findViewById(R.id.piece_detail_comment_list);
		//初始化一个视图
		 View periodTitle = LayoutInflater.from(this).inflate(R.layout.general_hotest_period_title, null);
		 title = (TextView) periodTitle.findViewById(R.id.hotest_period_title);
		 period = (TextView) periodTitle.findViewById(R.id.hotest_period_time);
		//为各个控件填充数据，进行呈现
		periods.setAdapter(new PackPeriodAdapter(this, msg.msgs,cover));
		HotItemEntity item = msg.item;
		roundLoader.display(avator, item.getUser_img_url());
		userName.setText(item.getUser_nickname());
		publishTime.setText(TimeUtils.formatFromNow(item.getPack_time()));
		publishplace.setText(item.getPack_address());
		// loaded through loaderCanGetWH, whose listener below places the title once the size is known
		loaderCanGetWH.display(cover, item.getPack_cover_url());
		title.setText(item.getPack_packgetitle());
		// The period label reads as the formatted min time, a hyphen, then the formatted max time.
		period.setText(TimeUtils.formatPeriodTime(item.getPack_minitime())
				+ "-" + TimeUtils.formatPeriodTime(item.getPack_maxtime()));
		//获取图片尺寸并设置标签
		loaderCanGetWH
		.setImageWHListener(new XUtilsImageLoaderCanGetWH.ImageWHListener() {
			@Override
			public void getBitmapWH(double wH) {
				// start is an offset derived from the screen width and the image ratio wH. The
				// title tag is placed at pack_title_x and pack_title_y below the picture's top edge.
				int start = BitmapCountUtils.getStartFromTop(WindowsUtils.getWindowsSize(Storage.mainActivity, WindowsUtils.WIDTH), wH);
				// The tag coordinates arrive as strings and are parsed as ints. For example, a
				// pack_title_y of "40" with a start of 120 places the tag at y 160.
				PhotoUtils.addTap(coverContainer, periodTitle,Integer.parseInt(item.getPack_title_x()), Integer.parseInt(item.getPack_title_y())+start);
			}
		});
		singer.setText(item.getPack_mp3_author());
		musicName.setText(item.getPack_mp3_name());
		supportCount.setText(item.getPack_praisenum());
		commentCount.setText(item.getPack_commentnum());
		commentList.setAdapter(new PackPeriodCommentAdapter(this, item
				.getComment()));
		
		ZanAdapter adapter = new ZanAdapter();
		// ZanAdapter fills the zambia_list_layout view with the item's praise entries.
		adapter.setAdapter(findViewById(R.id.zambia_list_layout),this,item.getPraise());
	}
}
