/*
 * Backs the blacklist screen with rows that each show a picture, a name and an on/off switch
 * image. The constructor calls init, which seeds five fixed entries, and setGoodsList replaces the
 * list and refreshes the view. Each getView inflates a fresh row, fills it from the Black at that
 * position, and attaches a new VisibleListener built from the switch view and the entry's flag.
 */
package com.melvevan.me.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter{
	
	private static final String BLACK_ON = "1";
	private static final String BLACK_OFF = "0";
	
	/**
	 * One holder is shared by all rows and refilled on every getView call, so it only ever refers
	 * to the views of the row built last.
	 */
	private BLViewHolder vh = new BLViewHolder();
	private VisibleListener vl;
	private List<Black> blackList = new ArrayList<Black>();
	private Context context;

	public BlackListAdapter(Context context) {
		super();
		this.context = context;
		init();
	}
	
	public List<Black> getBlackList() {
		return blackList;
	}

	/**
	 * Stores the reference it is given rather than a copy, then triggers a redraw.
	 */
	public void setGoodsList(List<Black> blackList) {
		this.blackList = blackList;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, so a second call adds the same five entries again.
	 */
	public void init(){
		
		blackList.add(new Black(R.drawable.picture01,"张三",true));
		blackList.add(new Black(R.drawable.picture02,"张四",true));
		blackList.add(new Black(R.drawable.picture03,"张五",true));
		blackList.add(new Black(R.drawable.picture04,"张六",true));
		blackList.add(new Black(R.drawable.picture05,"张七",true));
		
	}

	@Override
	public int getCount() {
		return blackList.size();
	}

	@Override
	public Object getItem(int position) {
		return blackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a new row.
		convertView = LayoutInflater.from(context).inflate(R.layout.general_visibility_set, null);
		vh.visibilityImg = (ImageView)convertView.findViewById(R.id.visibility_img);
		vh.visibilityText = (TextView)convertView.findViewById(R.id.visibility_text);
		vh.visibilitySwitch = (ImageView)convertView.findViewById(R.id.visibility_switch);
		vh.visibilityImg.setImageResource(blackList.get(position).getImg());
		vh.visibilityText.setText(blackList.get(position).getName());
		// isI chooses the on or off image, and the same flag is handed to the listener as its
		// starting state.
		if(blackList.get(position).isI()){
			vh.visibilitySwitch.setImageResource(R.drawable.record_switch_on);
		}else{
			vh.visibilitySwitch.setImageResource(R.drawable.record_switch_off);
		}
		vl = new VisibleListener(vh.visibilitySwitch,blackList.get(position).isI());
		vh.visibilitySwitch.setOnClickListener(vl);
		return convertView;
	}
	
	class BLViewHolder{
		ImageView visibilityImg;
		TextView visibilityText;
		ImageView visibilitySwitch;
	}

}
