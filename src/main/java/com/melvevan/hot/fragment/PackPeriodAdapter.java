/*
 * Lists a pack's periods as a horizontal strip of cover thumbnails with picture counts, and links
 * them to the large cover on the detail screen. The constructor flattens every period's picture
 * URLs into one urls list. Tapping a thumbnail shows that period's cover in the large view and
 * makes a tap on the cover open ImageDetailActivity at that period's first picture. Until a period
 * is chosen, tapping the cover opens the album at picture 0.
 */
package com.melvevan.hot.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.hot.entity.AlbumEntity;
import com.melvevan.hot.entity.PhotoEntity;
import com.melvevan.jintian.R;
import com.melvevan.piece.ImageDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 期数适配器，显示某个炫图的各个分期
 */
public class PackPeriodAdapter extends BaseAdapter {
	// 上下文
	Context context;
	// 需要传递的数据
	List<PhotoEntity> msgs;
	//父级封面
	ImageView parentCover;
	//加载器
	XUtilsImageLoader loader;
	//传给图片详情页的相册数据
	AlbumEntity album;
	//选中第一个
	int selected = 0;
	//所有的图片地址
	List<String> urls;
	
	public PackPeriodAdapter(Context context, List<PhotoEntity> msgs,ImageView parentCover) {
		album = new AlbumEntity();
		this.context = context;
		this.msgs = msgs;
		this.parentCover = parentCover;
		loader = new XUtilsImageLoader(context);
		// getPeriodUrls reads the msgs field, which is set just above, so that assignment must
		// come first.
		urls = getPeriodUrls(msgs);
		parentCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageToAlbum(0,msgs,urls);
			}
		});
	}
	/**
	 * 从一个期数数组中获取所有数字含有的所有图片的URL
	 * @param list
	 * @return
	 */
	private List<String> getPeriodUrls(List<PhotoEntity> list) {
		// URLs are appended period by period in msgs order, which is the order
		// getPositionFromPeriod relies on when it sums img_num.
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < msgs.size(); i++) {
			urls.addAll(msgs.get(i).formatURLs());
		}
		return urls;
	}
	@Override
	public int getCount() {
		return msgs != null ? msgs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		System.out.println("绘制布局");
		View view = LayoutInflater.from(context).inflate(R.layout.general_period_fragment_layout, null);
		final TextView imgNums = (TextView) view.findViewById(R.id.general_period_picture_number);
		ImageView cover = (ImageView) view.findViewById(R.id.general_period_image_cover);
		final View coverBackground = view.findViewById(R.id.cover_background);
		final PhotoEntity msg = msgs.get(position);
		// A null entry keeps the layout's default count and image but still gets a click listener.
		if(msg != null){
			imgNums.setText(msg.img_num+"");
			loader.display(cover, msg.cont_cover_url);
		}
		coverBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every child of the strip gets an empty BitmapDrawable background, removing the
				// previous highlight, before this row's coverBackground gets the selected
				// drawable.
				for (int i = 0; i < parent.getChildCount(); i++) {
					parent.getChildAt(i).setBackground(new BitmapDrawable(context.getResources()));
				}
				selected = position;
				loader.display(parentCover, msg.cont_cover_url);
				coverBackground.setBackgroundResource(R.drawable.selected_background);
				// Replaces the cover's listener, so later cover taps open the album at this
				// period.
				parentCover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendMessageToAlbum(position,msgs,urls);
					}
				});
			}
		});
		return view;
	}
	/**
	 * 向封面详情页发送句柄
	 * @param msgs 
	 * @param urls 
	 */
	public void sendMessageToAlbum(int position, List<PhotoEntity> msgs, List<String> urls) {
		// album is one shared instance. Its position and urls are overwritten on each call before
		// it goes into the bundle under "pack".
		Intent intent = new Intent(context,ImageDetailActivity.class);
		Bundle bundle = new Bundle();
		album.position = getPositionFromPeriod(msgs, position);
		album.urls = urls;
		bundle.putSerializable("pack", album);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * 从某一期算照片位置
	 * @param msgs
	 * @param periodPosition
	 * @return
	 */
	public int getPositionFromPeriod(List<PhotoEntity> msgs, int periodPosition) {
		// Sums img_num over the periods before periodPosition. Example: img_num values 3, 5, 2
		// with periodPosition 2 give 3 + 5 = 8. That is the index of period 2's first URL when
		// each formatURLs list has img_num entries.
		int position = 0;
		for (int i = 0; i < periodPosition; i++) {
			position += msgs.get(i).img_num;
		}
		return position;
	}
}
