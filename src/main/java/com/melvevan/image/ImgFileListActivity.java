/*
 * Lists local image folders, one row per folder showing its image count, its first image as a
 * cover and its name, and opens ImgsActivity for the tapped folder. Selection limits (minNum,
 * maxNum) and previously picked paths (filelist) arrive in the launching intent's extras and are
 * forwarded to ImgsActivity. When ImgsActivity returns BACK_CODE, filelist is replaced with what
 * it sent back, so the next folder opened keeps the earlier picks. When it returns COMMIT_CODE,
 * its result is passed straight to this activity's caller and this screen closes.
 */
package com.melvevan.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹选择界面
 * @Description 类说明:列出手机本地图片所在的文件夹
 */
public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	public static final String RESULT = "listfile"; 
	public static final String TYPE = "type";
	public static final int TYPE_PIECE = 1;
	public static final int TYPE_OPEN = 1;
	public static final int TYPE_RETURN = 2;
	public static final int TYPE_OTHER = 3;
	
	
	public static final int TYPE_TEN = 2;
	
	int type = TYPE_PIECE;
	
	
	public static final String ACTIVITY_TYPE = "activityType";
	public static final String MIN_NUM = "minNum";
	public static final String MAX_NUM = "maxNum";
	public static final int DEFAULT_MIN= 1;
	public static final int DEFAULT_MAX= 9;
	public static final String DATA = "data";
	
	
	public static final int SUCCESS = 3;
	public static final int FAIL = 4;
	
	@ViewInject(R.id.images_file_listview)
	ListView listView;
	
	@ViewInject(R.id.images_choose_bar_title)
	TextView barTitle;
	
	@ViewInject(R.id.images_choose_bar_ok)
	TextView ok;
	
	ImgFileListAdapter listAdapter;
	ImagesMoreChooseUtil util;
	List<FileTraversal> locallist;
	ArrayList<String> filelist;
	int minNum = DEFAULT_MIN;
	int maxNum = DEFAULT_MAX;
	
	@OnClick({R.id.images_choose_bar_cancel})
	public void backOrOk(View view){
		finish();
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_file_main);
		ViewUtils.inject(this);
		
		type= getIntent().getIntExtra(ACTIVITY_TYPE, TYPE_OPEN);
		
		Bundle bundle = getIntent().getExtras();
		// A missing bundle, or a MAX_NUM of 0 (also what getInt gives when the key is absent),
		// falls back to the range 1 to 9. Otherwise both values are read, and an absent MIN_NUM
		// then reads as 0.
		if(bundle==null||bundle.getInt(MAX_NUM)==0){
			minNum = DEFAULT_MIN;
			maxNum = DEFAULT_MAX;
		}else{
			minNum = bundle.getInt(MIN_NUM);
			maxNum = bundle.getInt(MAX_NUM);
		}
		
		// May stay null; onItemClick substitutes an empty list before forwarding it.
		filelist = bundle != null ? bundle.getStringArrayList(RESULT) : null;
		
		util=new ImagesMoreChooseUtil(this);
		locallist = util.LocalImgFileList();
		List<HashMap<String,String>> listdata=new ArrayList<HashMap<String,String>>();
		if(locallist!=null&&locallist.size()>0){
			for (int i = 0; i < locallist.size(); i++) {
				HashMap<String,String> map=new HashMap<String,String>();
				// The count text is the folder's image count followed by a unit suffix; for
				// example, 5 images give "5" plus the suffix.
				map.put("filecount", locallist.get(i).filecontent.size()+"张");
				if(locallist.get(i).filecontent!=null&&locallist.get(i).filecontent.size()>=1){
					map.put("imgpath", locallist.get(i).filecontent.get(0));
				}else{
					// A folder with no images maps imgpath to null.
					map.put("imgpath",null);
				}
				map.put("filename", locallist.get(i).filename);
				//将所有数据添加到集合中
				listdata.add(map);
			}
		}
		
		listAdapter=new ImgFileListAdapter(this, listdata);
		listView.setAdapter(listAdapter);
		
		// Pauses the adapter's bitmap loading during a fling but not during normal scrolling.
		listView.setOnScrollListener(new PauseOnScrollListener(listAdapter.loader.bitmapUtils,false,true));
		listView.setOnItemClickListener(this);
		
		//更换标题
		if(barTitle==null){
			barTitle = (TextView) findViewById(R.id.images_choose_bar_title);
		}
		if(barTitle!=null&&ok!=null){  
			 ((RelativeLayout)barTitle.getParent()).setBackgroundColor(Color.BLACK);
			 barTitle.setText("选择文件夹");
			 ok.setText("");
		}
	}


	@OnClick({R.id.images_choose_bar_cancel_linear})
	public void barListener(View view){
		switch (view.getId()) {
		case R.id.images_choose_bar_cancel_linear:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//根据点击的文件夹到扫描列表中取出对应的图片集合
		Intent intent=new Intent("com.melvevan.image.ImgsActivity");
		Bundle bundle=new Bundle();
		// Positions match locallist because listdata was built from it in the same order, one map
		// per folder.
		bundle.putParcelable(DATA, locallist.get(position));
		// TYPE is read from the incoming intent with TYPE_TEN (2) as the default, separately from
		// ACTIVITY_TYPE.
		intent.putExtra(TYPE, getIntent().getIntExtra(TYPE, TYPE_TEN));
		if(filelist==null){
			filelist = new ArrayList<String>();
		}
		bundle.putStringArrayList(RESULT, filelist);
		bundle.putInt(MIN_NUM, minNum);
		bundle.putInt(MAX_NUM, maxNum);
		
		intent.putExtras(bundle);
		
		// SUCCESS serves as the request code, but onActivityResult branches only on resultCode.
		startActivityForResult(intent, SUCCESS);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(listAdapter!=null){
			if(listAdapter.listdata!=null){
				listAdapter.listdata.clear();
				listAdapter.listdata=null;
			}
			listAdapter=null;
		}
		locallist.clear();
		locallist = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == ImgsActivity.BACK_CODE){
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				filelist = null;
				filelist = bundle.getStringArrayList(RESULT);
			}
		}else if(resultCode == ImgsActivity.COMMIT_CODE){
			// The result code and data are relayed unchanged to whoever started this activity.
			setResult(resultCode, data);
			finish();
		}
		
	}
	
}
