/*
 * Shows a grid of local image paths passed in the launching Intent under "data", titled with a
 * date built from the "year", "month" and "day" extras. Tapping a cell stores its index in
 * mPosition and redraws the grid so that only that cell shows the selection mark. The next button
 * sends the selected path to OptimizeCutActivity under "image". The activity is registered with
 * EventBus from onCreate to onDestroy and finishes itself whenever a ConcernBean is posted, such
 * as the one ZanUtils posts after a successful praise.
 */
package com.melvevan.today.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.image.ImageDownLoader;
import com.melvevan.bean.ConcernBean;
import com.melvevan.jintian.R;
import com.melvevan.record.pack.OptimizeCutActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * LocalImageSelectedActivity(本地图片选择界面)
 *
 */
public class LocalImageSelectedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.gv_photo)
	private GridView photoGv;
	@ViewInject(R.id.tv_photo_back)
	private TextView backTv;
	@ViewInject(R.id.tv_photo_time)
	private TextView photoTv;
	@ViewInject(R.id.tv_photo_next)
	private TextView nextTv;

	private ArrayList<String> data;

	private GridViewAdapter adapter;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy; without that pairing the bus would keep
		// delivering events to a destroyed activity.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_local_photo);
		ViewUtils.inject(this);
		Intent intent = this.getIntent();
		// The same list object is handed to the adapter and read by the next button, so one index
		// in mPosition is valid for both.
		data = intent.getStringArrayListExtra("data");
		// Missing extras fall back to 0, so an Intent with none of them shows "0年0月0日".
		photoTv.setText(new StringBuilder().append(intent.getIntExtra("year", 0)).append(
				"年").append(intent.getIntExtra("month", 0)).append("月").append(
				intent.getIntExtra("day", 0)).append("日").toString());
		adapter = new GridViewAdapter(data, this);
		photoGv.setAdapter(adapter);
		photoGv.setOnItemClickListener(this);
	}

	@OnClick({ R.id.tv_photo_back, R.id.tv_photo_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo_back:
			// finish only schedules the close, so the cache clear and the gc request after it
			// still run in this call.
			finish();
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
			break;
		case R.id.tv_photo_next:
			// mPosition stays -1 until a cell is tapped, so the next button does nothing before a
			// selection is made.
			if (mPosition >= 0 && mPosition < data.size()) {
				Intent intent = new Intent(LocalImageSelectedActivity.this, OptimizeCutActivity.class);
				intent.putExtra("image", data.get(mPosition));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus delivers to this method on the main thread because of its name; any ConcernBean,
	 * whatever its fields, closes this screen.
	 */
	public void onEventMainThread(ConcernBean concernBean) {
		finish();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * -1 means nothing is selected; onItemClick is the only code that changes it.
	 */
	private int mPosition = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mPosition = position;
		// Rebinding every visible cell is what hides the mark on the old selection and shows it on
		// the new one.
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	/**
	 * Inner (non-static) class, so getView can read the activity's mPosition directly.
	 */
	class GridViewAdapter extends BaseAdapter {

		private ArrayList<String> list;

		private Context context;

		public GridViewAdapter(ArrayList<String> list, Context context) {
			this.list = list;
			this.context = context;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells arrive with a ViewHolder in their tag, so the child views are looked
			// up only once per inflated cell.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_gv_item, parent, false);
				holder.photoIv = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null && list.size() > 0) {
				// The photo view's tag records the path it last loaded, so a recycled cell that
				// already shows this path is not loaded again.
				if (!list.get(position).equals(holder.photoIv.getTag())) {
					ImageDownLoader.showLocationImage(list.get(position), holder.photoIv, R.drawable.default_picture);
					holder.photoIv.setTag(list.get(position));
				}
			}
			// A recycled cell may still carry VISIBLE from its last position, so GONE must be set
			// explicitly on every other cell.
			if (mPosition >= 0 && mPosition < list.size() && mPosition == position) {
				holder.selectIv.setVisibility(View.VISIBLE);
			} else {
				holder.selectIv.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds the photo and selection-mark views of one grid cell.
	 */
	class ViewHolder {

		ImageView photoIv;
		ImageView selectIv;

	}
}
