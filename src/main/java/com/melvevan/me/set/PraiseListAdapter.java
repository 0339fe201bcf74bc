/*
 * Turns the "data" array of a praise response into rows that each show a round avatar and a
 * nickname. The constructor parses the array into praiseListNew once, and this class never changes
 * the list afterwards, so the row count is fixed when the adapter is built. Each getView inflates
 * a new row and loads the avatar through XUtilsImageLoaderForRound, or shows logo2 when the URL is
 * empty.
 */
package com.melvevan.me.set;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;
import com.melvevan.piece.entity.PieceDetailPraiseEntity;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter {

	/**
	 * One holder is shared by all rows and refilled on each getView call.
	 */
	private PraiseViewHolder vh;
	private List<PieceDetailPraiseEntity> praiseListNew = new ArrayList<PieceDetailPraiseEntity>();
	private XUtilsImageLoaderForRound loader;
	private Context context;

	public PraiseListAdapter(Context context,JSONObject jsonData) {
		super();
		this.context = context;
		this.loader = new XUtilsImageLoaderForRound(context);
		this.vh=new PraiseViewHolder();
		JSONArray dateList = jsonData.getJSONArray("data");
        // The array is serialized back to text and parsed into typed entities; an empty array
        // yields an adapter with zero rows.
        List<PieceDetailPraiseEntity> list = JSON.parseArray(dateList.toString(), PieceDetailPraiseEntity.class);
        //refresh the data of adapter
        if(praiseListNew!=null){
        	praiseListNew.clear();
        }
        praiseListNew.addAll(list);
	}
	@Override
	public int getCount() {
		return praiseListNew.size();
	}

	@Override
	public Object getItem(int position) {
		return praiseListNew.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a fresh row.
		convertView = LayoutInflater.from(context).inflate(R.layout.general_praise_set,null);
		vh.praiseImg = (RoundImageViewByXfermode) convertView.findViewById(R.id.praise_img);
		vh.praiseText = (TextView) convertView.findViewById(R.id.praise_text);
		// TextUtils.isEmpty treats both null and "" as missing, and either case shows the logo2
		// placeholder.
		if(TextUtils.isEmpty(praiseListNew.get(position).getUser_img_url())){
			vh.praiseImg.setImageResource(R.drawable.logo2);
		}else{
			loader.display(vh.praiseImg, praiseListNew.get(position).getUser_img_url());
		}
		vh.praiseText.setText(praiseListNew.get(position).getUser_nickname());
		return convertView;
	}

	class PraiseViewHolder {
		RoundImageViewByXfermode praiseImg;
		TextView praiseText;
	}
}
