/*
 * Shows the users who praised an item. It parses the JSON string in the "JObjectPraise" extra and
 * keeps its "data" array as PieceDetailPraiseEntity objects for click handling, then passes the
 * same JSONObject to PraiseListAdapter, which parses the array again for display. Because both
 * lists are built from one array in the same order, a row position also indexes praiseListNew.
 * Tapping a row opens the user home screen for that entry's user id.
 */
package com.melvevan.me.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.jintian.R;
import com.melvevan.piece.entity.PieceDetailPraiseEntity;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAcrtivity extends Activity {

	private TextView actionBarName;
	private ListView praiseList;
	private PraiseListAdapter adapter;
	private JSONObject jsonData;
	private List<PieceDetailPraiseEntity> praiseListNew = new ArrayList<PieceDetailPraiseEntity>();
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the blacklist layout; only the title text is changed below.
		setContentView(R.layout.set_blacklist_layout);
		ViewUtils.inject(this);
		
		Intent intent = this.getIntent();
        // Expects the extra to be present and to hold a JSON object with a "data" array.
        String jsonDataStr = intent.getExtras().getString("JObjectPraise");
        jsonData = JSON.parseObject(jsonDataStr);
        JSONArray dateList = jsonData.getJSONArray("data");
        List<PieceDetailPraiseEntity> list = JSON.parseArray(dateList.toString(), PieceDetailPraiseEntity.class);
        //refresh the praise list data
        if(praiseListNew!=null){
        	praiseListNew.clear();
        }
        praiseListNew.addAll(list);
        
		actionBarName = (TextView)findViewById(R.id.me_safety_bar_tittle);
		praiseList = (ListView)findViewById(R.id.black_list);
		
		actionBarName.setText("点赞列表");
		
		adapter = new PraiseListAdapter(this,jsonData);
		praiseList.setAdapter(adapter);
		praiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent("com.melvevan.me.UserHomeActivity");
				// The clicked position maps straight to praiseListNew because the adapter built
				// its rows from the same array in the same order.
				intent.putExtra("userId", praiseListNew.get(position).getUser_id());
				startActivity(intent);
			}
		});
	}
	
	@OnClick(R.id.me_safety_back)
    public void back(View view){
        finish();
    }
	
}
