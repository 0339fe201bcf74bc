/*
 * A ViewPager adapter that inflates one page per album image up front, loads each image, and lays
 * tag views over it once the image's width-to-height ratio is known. setAlbumEntity fills datas,
 * then createView builds views, then the pager is notified, so datas, views and albumEntity.urls
 * always share the same indexes. instantiateItem and destroyItem only attach and detach those
 * prebuilt views. addLabelToPicture turns each tag's percent position into pixels inside the area
 * where the image is drawn. getDownloadBitmap crops a page view to that same area.
 */
package com.melvevan.piece.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.melvevan.base.PhotoUtils;
import com.melvevan.base.image.ViewTransBitmapUtils;
import com.melvevan.base.image.XUtilsImageLoaderCanGetWH;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.hot.entity.AlbumEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PackLabelEntity;
import com.melvevan.record.tag.PictureTagUtils;
import com.melvevan.record.tag.PictureTagView;

import java.util.ArrayList;
import java.util.List;

public class PictureDetailAdapter extends PagerAdapter
{
	/**
	 * One inflated page per url, at the same index as datas; rebuilt by every setAlbumEntity call
	 * and never inflated lazily.
	 */
	private List<View> views;
	/**
	 * Per-image url, loader and ratio; wH stays 0 until that image's loader reports its size.
	 */
	private List<Data> datas;
	private Context context;
	private AlbumEntity albumEntity;
	/**
	 * Read both by setShowLabel and by the load callbacks, so a value set before an image finishes
	 * loading still decides whether that image gets labels.
	 */
	private boolean showLabel = true;

	public PictureDetailAdapter(Context context)
	{
		this.context = context;
	}

	/** 设置显示标签 */
	public void setShowLabel(boolean showLabel)
	{
		// Call only after setAlbumEntity has been given an album with urls, because views and
		// albumEntity are read directly here. A page whose image has not loaded yet (ratio 0) is
		// skipped; its load callback places the labels.
		this.showLabel = showLabel;
		for (int i = 0; i < views.size(); i++)
		{
			FrameLayout labelArea = (FrameLayout) views.get(i)
					.findViewById(R.id.pack_detail_add_label_area);
			labelArea.removeAllViews();
			if (showLabel && datas.get(i).wH > 0)
			{
				List<PictureTagView> labels = convertToPictureTagView(albumEntity
						.selectLabelsByIndex(i % albumEntity.urls.size()));
				addLabelToPicture(labelArea, labels, datas.get(i).wH);
			}
		}

	}

	/**
	 * datas must be filled before createView, which reads datas by position. A null album or null
	 * urls leaves both lists empty and getCount at 0.
	 */
	public void setAlbumEntity(AlbumEntity albumEntity)
	{
		this.albumEntity = albumEntity;
		if (datas == null)
			datas = new ArrayList<Data>();
		datas.clear();
		if (albumEntity != null && albumEntity.urls != null)
			for (String url : albumEntity.urls)
			{
				datas.add(new Data(url));
			}
		createView();
		// Notifies only after views is rebuilt, so instantiateItem finds the new pages.
		notifyDataSetChanged();
		if (albumEntity != null)
			System.out.println(JSON.toJSONString(albumEntity.labels));
	}

	private void createView()
	{
		if (views == null)
			views = new ArrayList<View>();
		views.clear();
		// getCount equals urls.size, so position % urls.size() below is always just position.
		for (int position = 0; position < getCount(); position++)
		{
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.image_move, null);
			ImageView image = (ImageView) convertView
					.findViewById(R.id.image_detail_image_move);
			final FrameLayout labelArea = (FrameLayout) convertView
					.findViewById(R.id.pack_detail_add_label_area);
			final Data data = datas.get(position % albumEntity.urls.size());
			// Copied into a final local so the callback keeps this page's index.
			final int currentPosition = position;
			// The callback saves the ratio on the shared Data so that setShowLabel and
			// getDownloadBitmap can use it later, and it places labels at once if they are shown.
			data.loader.setImageWHListener(new XUtilsImageLoaderCanGetWH.ImageWHListener()
			{
				@Override
				public void getBitmapWH(double wH)
				{
					data.wH = wH;
					// The album can be cleared by clearAll before a slow load finishes, so it is
					// checked again here.
					if (showLabel && albumEntity != null)
					{
						List<PictureTagView> labels = convertToPictureTagView(albumEntity
								.selectLabelsByIndex(currentPosition
										% albumEntity.urls.size()));
						addLabelToPicture(labelArea, labels, data.wH);
					}
				}
			});
			// Runs after the listener is registered, so the size report cannot be missed.
			data.loader.display(image, data.url);
			views.add(convertView);
		}
	}


	/**
	 * The area is the screen height minus status bar and margin (h) by the full width (w). Example
	 * with w=1080, h=1800, wH=0.5: windowWH 0.6 > 0.5, so the image fills the height,
	 * dis=(1080-900)/2=90, and percentX 0.5 maps to 0.5*900+90=540.
	 */
	private void addLabelToPicture(FrameLayout area, List<PictureTagView> datas,
			double wH)
	{
		if (datas != null)
		{
			int margin = context.getResources().getDimensionPixelSize(
					R.dimen.margin_biger);
			int h = WindowsUtils.getWindowsSize(Storage.mainActivity,
					WindowsUtils.HEIGHT)
					- WindowsUtils
							.getStatusAreaHeight(Storage.mainActivity)
					- margin;
			int w = WindowsUtils.getWindowsSize(Storage.mainActivity,
					WindowsUtils.WIDTH);
			double windowWH = w * 1.0 / h; // 显示区域宽高比

			int medium_margin = context.getResources().getDimensionPixelSize(
					R.dimen.margin_medium_normal);
			// Tags shrink by the same fraction the side margins take, e.g. margin 20 on 1080 gives
			// 1040/1080≈0.963.
			double zoom = (w - medium_margin * 2) * 1.0 / w;
			if (windowWH > wH)
			{
				int dis = (int) ((w - h * wH) / 2);
				for (PictureTagView labelTemp : datas)
				{
					labelTemp.setScaleX((float) zoom);
					labelTemp.setScaleY((float) zoom);
					PhotoUtils.addTap(area, labelTemp,
							(int) (labelTemp.getPercentX() * (w - dis * 2))
									+ dis, (int) (labelTemp.getPercentY() * h));
				}

			} else
			{
				// The image fills the width minus both margins. With w=1080, margin 20, h=1800,
				// wH=1.0: image height 1040, dis=(1800-1040)/2=380, and percentY 0.5 maps to
				// 0.5*1040+380=900.
				int dis = (int) ((h - (w - medium_margin * 2) / wH) / 2);
				for (PictureTagView labelTemp : datas)
				{
					labelTemp.setScaleX((float) zoom);
					labelTemp.setScaleY((float) zoom);
					PhotoUtils.addTap(area, labelTemp,
							(int) (labelTemp.getPercentX()
									* (w - medium_margin * 2)) + medium_margin,
							(int) (labelTemp.getPercentY() * (h - dis * 2))
									+ dis);
				}
			}
			// The parameter shadows the field, so this clears the label list just built by
			// convertToPictureTagView, not the adapter's Data list.
			datas.clear();
		}
	}

	/**
	 * Returns null for null or empty input, and addLabelToPicture treats null as nothing to add.
	 */
	private List<PictureTagView> convertToPictureTagView(
			List<PackLabelEntity> labels)
	{
		List<PictureTagView> labelTemps = null;
		if (labels != null && labels.size() > 0)
		{
			labelTemps = new ArrayList<PictureTagView>();
			for (PackLabelEntity labelTemp : labels)
			{
				labelTemps
						.add(PictureTagUtils.packLabelToTag(labelTemp));
			}
		}
		return labelTemps;
	}

	/**
	 * Crops the page view to where its image is drawn, using the full height minus status bar and
	 * the width minus padding on both sides. Example with w=1040 (pad 20), h=1800, wH 0.5: finalW
	 * 900, dis 90, crop x 90..990. With wH 1.0: finalH 1040, dis 380, crop y 380..1420. Before the
	 * load, wH is 0, which gives finalW 0.
	 */
	public Bitmap getDownloadBitmap(int position)
	{
		View imageHasLabelArea = views.get(position);
		Bitmap b = null;
		int pad = context.getResources().getDimensionPixelSize(
				R.dimen.text_padding_normal);
		int h = WindowsUtils.getWindowsSize(Storage.mainActivity,
				WindowsUtils.HEIGHT)
				- WindowsUtils.getStatusAreaHeight(Storage.mainActivity);
		int w = WindowsUtils.getWindowsSize(Storage.mainActivity,
				WindowsUtils.WIDTH) - pad * 2;
		double windowWH = w * 1.0 / h; // 显示区域宽高比

		if (datas.get(position).wH < windowWH)
		{
			int finalW = (int) (h * datas.get(position).wH);
			int dis = (w - finalW) / 2 + pad;
			b = ViewTransBitmapUtils.convertViewToBitmap(imageHasLabelArea,
					dis, 0, finalW + dis, h);
		} else if (datas.get(position).wH >= windowWH)
		{
			int finalH = (int) (w * 1.0 / datas.get(position).wH);
			int dis = (h - finalH) / 2;
			b = ViewTransBitmapUtils.convertViewToBitmap(imageHasLabelArea,
					pad, dis, w + pad, finalH + dis);
		}
		return b;
	}

	/** 清除内容 */
	public void clearAll()
	{
		// Only the album is dropped. views and datas stay until the next setAlbumEntity, while
		// getCount falls to 0.
		albumEntity = null;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return albumEntity != null && albumEntity.urls != null ? albumEntity.urls
				.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as the key.
		return view == object;
	}

	public Data getItem(int position)
	{
		// albumEntity.urls is dereferenced here, so this needs an album with urls whenever datas
		// exists.
		return datas != null ? datas.get(position % albumEntity.urls.size())
				: null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object)
	{
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		((ViewPager) container).addView(views.get(position), 0);
		// The prebuilt view is both attached and returned as the key, matching isViewFromObject.
		return views.get(position);
	}

	/**
	 * Inner class, so each Data needs the adapter's context to build its loader.
	 */
	public class Data
	{
		public String url; // 链接
		/**
		 * One loader per image, so each listener reports the ratio of its own image.
		 */
		XUtilsImageLoaderCanGetWH loader;

		/** 图片宽高比 */
		public double wH;

		public Data(String url)
		{
			loader = new XUtilsImageLoaderCanGetWH(context);
			this.url = url;
		}

	}

}
