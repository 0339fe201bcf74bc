/*
 * Hosts the hot section: a bar with a hottest tab sits above the container hot_main_frag. The
 * container's child fragment is swapped through FragmentUtils.updateFragment with the child
 * fragment manager. Screen changes go through a Handler keyed on message codes. Code 1 shows
 * HotestFragment and code 2 shows the bar again. Code 3 hides the bar and shows a
 * PieceListFragment, whose response callback sends code 2 to bring the bar back. onCreateView must
 * set fragmentManager before initFragments uses it.
 */
package com.melvevan.hot.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvevan.base.FragmentUtils;
import com.melvevan.base.network.OnResponseHandlerListener;
import com.melvevan.base.network.RequestStatus;
import com.melvevan.jintian.R;

public class HotMainFragment extends Fragment {

	private FragmentManager fragmentManager;
	private ImageView addFridend;
	private TextView hotest;
	private RelativeLayout hotBar;
	private View mainView;

	/**
	 * One instance, reused each time the hottest tab is shown again.
	 */
	private Fragment hotestFragment=new HotestFragment();
	

	/**
	 * Chooses the child shown at creation; only 1 is acted on.
	 */
	private int type = 1;

	/**
	 * Built while the fragment is constructed, normally on the main thread, so these view changes
	 * run there.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FragmentUtils.updateFragment(R.id.hot_main_frag, fragmentManager, hotestFragment);
				break;
			case 2:
				hotBar.setVisibility(View.VISIBLE);
				break;
			case 3:
				//有关详情的操作
				//隐藏actionBar
				hotBar.setVisibility(View.GONE);
				Fragment detailFragment=new PieceListFragment(new OnResponseHandlerListener() {
					@Override
					public void onResponseResult(String result, RequestStatus status) {
						//请求完毕后重新显示actionBar
						handler.sendEmptyMessage(2);
					}
				},2,"content_id","生活"
						);
				//更新fragment
				FragmentUtils.updateFragment(R.id.hot_main_frag, fragmentManager, detailFragment);
				break;
			}
			// Returning false also runs the Handler's own handleMessage, which this plain Handler
			// leaves empty.
			return false;
		}
	});

	/**
	 * 初始化Fragment
	 */
	public void initFragments(int type) {
		// Any value other than 1 leaves the container empty.
		if(type==1){
			 FragmentUtils.updateFragment(R.id.hot_main_frag, fragmentManager, hotestFragment);
		}
	}
	@SuppressLint("CommitTransaction")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false; the fragment framework adds the returned view to the container
		// itself.
		mainView = inflater.inflate(R.layout.hot_main_fragment, container,false);
		// 设置点击事件初始化
		hotest = (TextView) mainView.findViewById(R.id.hot_actionbar_hotest);
		addFridend=(ImageView) mainView.findViewById(R.id.hot_actionbar_add);
		hotBar=(RelativeLayout) mainView.findViewById(R.id.hot_bar);
		// 初始化actionBar
		initBar();
		// 初始化frgamentManager
		fragmentManager = getChildFragmentManager();
		// 初始化frgament
		initFragments(type);
		FragmentUtils.removeParent(mainView);
		return mainView;
	}

	/**
	 * 初始化actionBar以及点击事件
	 */
	@SuppressLint("NewApi")
	public void initBar() {
		hotest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBarTextColor(1);
				// 更新fragment
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 设置actionBar字体颜色
	 */
	@SuppressLint("ResourceAsColor") public void setBarTextColor(int type) {
		// 1 shows the tab as selected and 2 as unselected; any other value leaves its look
		// unchanged.
		if (type == 1) {
			// 设置为选中状态
			hotest.setTextColor(getResources().getColor(R.color.tab_selected));
			hotest.setBackground(getResources().getDrawable(R.drawable.hot_bar_selected_left));
		} else if (type == 2) {
			// 设置字体为白色，未选中状态
			hotest.setTextColor(getResources().getColor(android.R.color.white));
			hotest.setBackground(getResources().getDrawable(R.drawable.hot_bar_unselected_left));
		}

	}
}
