/*
 * Backs the personal collection list with a list of JSON records, building each row through
 * CollectionAdapterUtils and removing a record once its server-side delete succeeds. It also
 * tracks a page counter against a page total of ten records per page, and loadNext advances that
 * counter.
 */
package com.melvevan.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;

import java.util.List;

public class MeCollectionAdapter extends BaseAdapter {
	public static final int DEFAULT_SIZE = 10;
	private List<JSONObject> data;
	private Context context;
	private int page = 1;
	private int allPage;
	public MeCollectionAdapter() {
	}
	/**
	 * allPage is the record count divided by ten, rounded up: 25 records give 2 full pages plus 1,
	 * so 3; 0 records give 0.
	 */
	public MeCollectionAdapter(Context context, List<JSONObject> data) {
		this.context = context;
		this.data = data;
		if(data.size() %10 == 0)
		allPage = data.size() /10;
		else
			allPage = data.size() /10 + 1;
			 
		page = 1;
	}
	public void setData(List<JSONObject> data){
		this.data = data;
		this.page = 1;
		// Same rounding as the constructor, done in one step: (25 + 9) / 10 = 3.
		allPage = (data.size() + 9) / 10;
		notifyDataSetChanged();
	}
	public List<JSONObject> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Moves page forward only while it is below allPage; once they are equal, or when allPage is
	 * 0, a no-more-data toast is shown instead.
	 */
	public void loadNext(){
		if(this.page < this.allPage){
			this.page ++ ;
			 notifyDataSetChanged();
		}else{
			ToastUtils.centerToast(this.context, "没有更多数据了");
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup par) {
		final CollectionViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.me_collection_item, null);
			viewHolder = new CollectionViewHolder();
			CollectionAdapterUtils.bindHolderView(viewHolder, convertView);
		} else {
			viewHolder = (CollectionViewHolder) convertView.getTag();
		}
		// A position past the end of the list or a null record leaves the row as it was.
		if( data!= null && position< data.size()){
			final JSONObject jObject = data.get(position);
			if(jObject != null)
				CollectionAdapterUtils.setData(viewHolder, jObject, new CollectionAdapterUtils.DeleteInterf() {
					
					@Override
					public void sendResult(boolean flag) {
						// Removes the record from the same list object the caller passed in, so
						// the caller's list shrinks too; notifyDataSetChanged then redraws the
						// rows.
						data.remove(jObject);
						notifyDataSetChanged();
					}
				});
		}

		return convertView;
	}

	public class CollectionViewHolder {
		RoundImageViewByXfermode avatar;
		TextView name, time, title, when;
		ImageView img;
		LinearLayout delete;
	}

}
