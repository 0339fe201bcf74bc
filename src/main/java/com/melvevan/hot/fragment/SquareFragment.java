/*
 * Builds the square screen from local drawables: a search label that opens SearchActivity and a
 * list whose first row is a sliding ViewFlow banner with a circle indicator. The other rows
 * alternate between two image layouts. init reads the window width and fills the row and banner
 * lists before onCreateView sets the adapter; both adapters build their views from those lists and
 * size them from windowWidth. A row tap passes only the text "typeId" to the listener given at
 * construction, and nothing about the row.
 */
package com.melvevan.hot.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.network.OnResponseHandlerListener;
import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * @Description:[广场碎片]
 */
@SuppressLint("ValidFragment")
public class SquareFragment extends Fragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.square_search_text) private TextView searchText;
	@ViewInject(R.id.square_qr_code) private ImageView qrCode;
	@ViewInject(R.id.square_lv)	private MyListView squareList;
	/**
	 * Screen width in pixels, set by getWindowSize in init; both row layouts size their images
	 * from it.
	 */
	private int windowWidth;
	/**
	 * Ten image triples that alternate between the two test sets; list row n shows entry n.
	 */
	private List<Integer[]> list;
	/**
	 * Banner slides; the list outlives view re-creation, which is why init clears it before
	 * adding.
	 */
	private List<ViewFlowParam> listFlow = new ArrayList<SquareFragment.ViewFlowParam>();
	private OnResponseHandlerListener handlerListener;
	public SquareFragment() {
		super();
	}
	/**
	 * The listener is not kept when the system re-creates the fragment, so onItemClick checks it for null.
	 */
	public SquareFragment(OnResponseHandlerListener handlerListener) {
		super();
		this.handlerListener =handlerListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.square_fragment_main, container, false); 
		ViewUtils.inject(SquareFragment.this, main);
		
		// init needs an attached activity for the window size, and it must run before the adapter
		// is set because getCount reads list.
		init();
		
		searchText.setOnClickListener(new SearchOnClickListener());
		SquareListAdapter myadapter=new SquareListAdapter();
		squareList.setAdapter(myadapter);
		squareList.setOnItemClickListener(this);
		
		
		FragmentUtils.removeParent(main);
		return main;
	}
	public void addListHeader(){
	
		
	}
	private void init()
	{
		getWindowSize();
		list = new ArrayList<Integer[]>();
		// Five passes add two arrays each, giving 10 rows: even indexes hold the item2 drawables
		// and odd indexes the item3 drawables.
		for(int i=0;i<5;i++)
		{
			Integer[] item1={R.drawable.test_item2_img1,R.drawable.test_item2_img2,R.drawable.test_item2_img3};
			Integer[] item2={R.drawable.test_item3_img1,R.drawable.test_item3_img2,R.drawable.test_item3_img3};
			list.add(item1);
			list.add(item2);
		}
		// Without the clear, each onCreateView would add four more identical slides to the banner.
		if(listFlow!=null)
		{
			listFlow.clear();
		}
		for(int i=0;i<4;i++)
		{
		ViewFlowParam c= new ViewFlowParam(R.drawable.test_item1, "巴黎假期", "畅游浪漫之都十大美景");
		listFlow.add(c);
		}
		
	}
	class SearchOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(getActivity(),SearchActivity.class);
			startActivity(intent);
		}
		
	}
	
	public void getWindowSize()
	{

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		/**
		 * 默认为native设备本身的尺寸
		 */
		windowWidth = dm.widthPixels;
	}
	
	class ViewFlowParam
	{
		private int image;
		private String title;
		private String content;

		public ViewFlowParam() {
			super();
		}

		public ViewFlowParam(int image, String title, String content) {
			super();
			this.image = image;
			this.title = title;
			this.content = content;
		}

		public int getImage() {
			return image;
		}

		public void setImage(int image) {
			this.image = image;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/**
	 * Every row, the banner row included, sends the same "typeId" text with a null status, and
	 * only when a listener was given.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			if (handlerListener != null) {
				handlerListener.onResponseResult("typeId", null);
			}
	}
	
	
	
	
	class SquareListAdapter extends BaseAdapter
	{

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

		/**
		 * A new view is built on every call and convertView is never used, so a view made for one
		 * layout is never handed to a row of the other.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			
			final Integer[] images =  list.get(position);
			
			// Row 0 is the banner, so list entry 0 is read but never drawn. Odd rows, which hold
			// item3 images, go to getItem2View; even rows from 2 up, which hold item2 images, get
			// three equal images.
			if(position ==0)
			{
			view = LayoutInflater.from(getActivity()).inflate(R.layout.square_listview_header,null);	
			ViewFlow vf = (ViewFlow) view.findViewById(R.id.square_viewflow);
			CircleFlowIndicator indicator = (CircleFlowIndicator) view.findViewById(R.id.square_viewflowindic);
			vf.setAdapter(new ViewFlowAdapter());
			vf.setFlowIndicator(indicator);
			}
			else
			if(position%2==1)
			{
				view=getItem2View(images);
			}else
			{
			view = LayoutInflater.from(getActivity()).inflate(R.layout.square_lv_item3,null);
			ImageView iv1,iv2,iv3;
			iv1=(ImageView) view.findViewById(R.id.item3_iv1);
			iv2=(ImageView) view.findViewById(R.id.item3_iv2);
			iv3=(ImageView) view.findViewById(R.id.item3_iv3);
			// Each of the three images has equal weight and a height of a third of the screen
			// width, e.g. 360 px on a 1080 px screen; the middle one adds 10 px side margins.
			iv1.setLayoutParams(new LinearLayout.LayoutParams(0,windowWidth/3,1));
			LinearLayout.LayoutParams paramiv2=new LinearLayout.LayoutParams(0,windowWidth/3,1);
			paramiv2.setMargins(10, 0, 10, 0);
			iv2.setLayoutParams(paramiv2);
			iv3.setLayoutParams(new LinearLayout.LayoutParams(0,windowWidth/3,1));
			iv1.setImageResource(images[0]);
			iv2.setImageResource(images[1]);
			iv3.setImageResource(images[2]);
			}
			return view;
		}
		public View getItem2View(Integer[] images)
		{
			ImageView iv1;
			iv1=new ImageView(getActivity());
			// The left image has weight 2 against the right column's weight 1 and a height of two
			// thirds of the width, 720 px on a 1080 px screen, which sets the row height. The two
			// right images have zero height and weight 1 each, so they split the column's height.
			LinearLayout.LayoutParams iv1Params = new LinearLayout.LayoutParams(0,windowWidth*2/3,2);
			iv1Params.setMargins(0, 0, 2, 0);
			iv1.setLayoutParams(iv1Params);
			iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageView iv2,iv3;
			iv2=new ImageView(getActivity());
			LinearLayout.LayoutParams paramiv2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1);
			paramiv2.setMargins(0, 0, 0, 10);
			iv2.setLayoutParams(paramiv2);
			iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv3=new ImageView(getActivity());
			iv3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1));
			iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout linearLayoutChild = new LinearLayout(getActivity());
			linearLayoutChild.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			childParam.setMargins(8, 0, 0, 0);
			linearLayoutChild.setLayoutParams(childParam);
			linearLayoutChild.addView(iv2);
			linearLayoutChild.addView(iv3);
			LinearLayout linearLayoutParent = new LinearLayout(getActivity());
			linearLayoutParent.setOrientation(LinearLayout.HORIZONTAL);
			// The outer layout gets AbsListView params because the list uses it directly as a row.
			linearLayoutParent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT));
			linearLayoutParent.addView(iv1);
			linearLayoutParent.addView(linearLayoutChild);
			iv1.setImageResource(images[0]);
			iv2.setImageResource(images[1]);
			iv3.setImageResource(images[2]);
			return linearLayoutParent;
		}
	}
	
	class ViewFlowAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// Four slides after init, since the list is cleared and refilled each time.
			return listFlow.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Each slide inflates square_viewflow and fills its image, title and content from the
			// listFlow entry at that position.
			view = LayoutInflater.from(getActivity()).inflate(R.layout.square_viewflow,null);	
			ImageView iv;
			TextView title,content;
			iv=(ImageView) view.findViewById(R.id.square_vl_iv);
			title=(TextView) view.findViewById(R.id.square_vf_title);
			content=(TextView) view.findViewById(R.id.square_vf_content);
			iv.setImageResource(listFlow.get(position).getImage());
			title.setText(listFlow.get(position).getTitle());
			content.setText(listFlow.get(position).getContent());
			return view;
		}
		
	}

}
