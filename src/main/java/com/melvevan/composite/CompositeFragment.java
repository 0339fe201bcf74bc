/*
 * Shows a home feed that merges two paged server lists, content items and "de" items, into one
 * list with a timed banner carousel as its header. A refresh or a load-more fires both requests
 * through CompositeService, and each reply is merged into the shared content or ten array before
 * getCompositeData rebuilds the adapter and writes the cache. currentPage, type and the flag
 * fields hold the state of one request round. Item clicks open one detail screen at a time until
 * canOpenFlag is reset.
 */
package com.melvevan.composite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseFragment;
import com.melvevan.base.Constants;
import com.melvevan.base.DataFilter;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.widget.listview.PagerScrollListView;
import com.melvevan.base.widget.refresh.PagerScrollSwipeRefreshLayout;
import com.melvevan.base.widget.refresh.SwipeRefreshLayout;
import com.melvevan.bean.ConcernBean;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.hot.adapter.PieceAdapterUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.piece.service.PieceService;
import com.melvevan.today.ten.TenService;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CompositeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener{
	public static final int DEFAULT_NUM = 10;
	/**
	 * Created lazily by getCacheData or getCompositeData and reused afterwards through setData.
	 */
	public CompositeAdapter adapter;
	@ViewInject(R.id.hot_composite_list)PagerScrollListView listView;
	@ViewInject(R.id.hot_composite_scrol)PagerScrollSwipeRefreshLayout refreshLayout;
	@ViewInject(R.id.hot_actionbar_hotest)TextView hotest;
	private CompositeService service;
	private PieceService pieceService;
	private TenService tenService;
	private TextView indic;
	View main;
	ViewPager viewPager;
	private ComBannerAdapter bannerAdapter;
	/**
	 * Accumulated content-request items; replaced on refresh and appended to on load.
	 */
	private JSONArray content;
	private JSONArray ten;
	/**
	 * Reused builder for the banner indicator text, emptied before each rebuild.
	 */
	private StringBuffer indicText = new StringBuffer("");
	public static final int INIT_INDIC = 308;
	public static final int COM_REFRESH = 1;
	public static final int COM_LOAD = 2;
	/**
	 * Chooses whether replies replace (COM_REFRESH) or append to (COM_LOAD) the held arrays; set
	 * by onRefresh and onLoad before each request.
	 */
	private int type = COM_REFRESH;
	int currentPage = 1;
	int num = DEFAULT_NUM;
	/**
	 * True while the current request round may still undo a load-more page increment; rollbackPage
	 * clears it, so at most one rollback happens per round.
	 */
	private boolean flag = true;
	/**
	 * Each reply flag lets its success callback process only the first reply of a round.
	 */
	private boolean contentFlag = true;
	private boolean tenFlag = true;
	/**
	 * Blocks further item clicks while a detail request is pending; reset by allowOpen and
	 * onResume.
	 */
	private boolean canOpenFlag = true;
	Timer timer;
	public static final int REQUEST_CODE = 17;
	public static final int RESULT_CODE = 18;
	/**
	 * List position saved in onPause and restored after an event-driven refresh.
	 */
	private int currentPositon;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		Storage.canOpenDeImg = true;
		Context context = getActivity().getApplicationContext();
		service = new CompositeService(context);
		pieceService = new PieceService(context);
		tenService = new TenService(context);
		main = inflater.inflate(R.layout.hot_composite_layout, null);
		ViewUtils.inject(this, main);
		initViews(main);
		// Only the first display fetches from the network; later creations show cached data and
		// fall back to the network when the cache is empty.
		if (Storage.firstHome) {
			Storage.firstHome = false;
			onRefresh();
		} else {
			getCacheData();
		}
		FragmentUtils.removeParent(main);
		return main;
	}
	@OnClick(R.id.hot_actionbar_add_linear) public void addFriends(View v){
		Intent intent = new Intent("com.melvevan.hot.fragment.SearchFriendActivity");
		startActivity(intent);
	}
	private void getData(){
		getDataByPage(currentPage);
	}
	private void allowOpen(){
		canOpenFlag = true;
		Storage.canOpenDeImg = true;
	}
	/**
	 * Undoes the page increment made by onLoad when a load-more request fails, never going below
	 * page 1.
	 */
	private void rollbackPage(){
		if(flag && type == COM_LOAD && currentPage > 1)
			currentPage--;
		flag = false;
	}
	private void getCacheData(){
		// Slot 3 holds the merged list that setCache writes as a JSON array string.
		CacheEntity entity = CacheDataUtils.getCacheEntity(3);
		if(entity != null && entity.getData() != null && !TextUtils.equals("", entity.getData())){
			if(adapter == null)
				adapter = new CompositeAdapter(3, getActivity(),
						JSON.parseArray(entity.getData(), JSONObject.class), true);
			else
				adapter.setData(JSON.parseArray(entity.getData(), JSONObject.class));
			if(listView.getAdapter() == null){
				listView.setAdapter(adapter);
				// Image loading keeps running while scrolling but pauses during a fling.
				listView.setOnScrollListener(new PauseOnScrollListener(adapter.pieceAdapterUtils.xLoader.bitmapUtils, false, true));
			}
		}else{
			getData();
		}
	}
	private void getDataByPage(int page) {
		if(Storage.user != null){
			// Arms the once-only guards and the rollback for this request round.
			flag = true;
			contentFlag = true;
			tenFlag = true;
			service.getHotContentData(currentPage, num, Storage.user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(contentFlag){
						contentFlag = false;
						String sConResult = responseInfo.result;
						try{
							JSONObject contentObject = JSON.parseObject(sConResult);
							if(contentObject.getIntValue("code") == 200){
								// A refresh replaces the held array; a load appends.
								if(type == COM_REFRESH){
									if(content != null && content.size()>0){
										content.clear();
									}
									content = contentObject.getJSONArray("data");
									getCompositeData();
								}else{
									JSONArray array = contentObject.getJSONArray("data");
									if(array != null && array.size() > 0){
										if(content == null){
											content = array;
											getCompositeData();
										}else{
											// array is checked again after
											// DataFilter.removeAllSame, so the append and rebuild
											// happen only when entries remain in it.
											DataFilter.removeAllSame(content, array);
											if(array.size() > 0){
												content.addAll(array);
												getCompositeData();
											}
										}
									}
								}
							}else{
								// A non-200 code on refresh empties the list so stale items
								// disappear; on load-more it leaves the data as it is.
								if(content != null &&  type == COM_REFRESH){
									content.clear();
									getCompositeData();
								}
							}
						}catch(JSONException e){
							// Unparseable replies are treated like failures and undo the page
							// increment.
							rollbackPage();
						}
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					contentFlag = false;
					ToastUtils.centerToast(getActivity(), "获取数据失败！");
					rollbackPage();
				}
			});
			// Runs alongside the content request; whichever reply arrives first updates the list,
			// and the second reply updates it again.
			service.getHotDeData(currentPage, num, Storage.user.getUser_id(), Storage.user.getSessionId(),new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> tenArg) {
					if(tenFlag){
						tenFlag = false;
						String sTenResult = tenArg.result;
						try{
							JSONObject tenObject = JSON.parseObject(sTenResult);
							if(tenObject.getIntValue("code") == 200){
								if(type == COM_REFRESH){
									if(ten !=null && ten.size()>0){
										ten.clear();
									}
									ten = tenObject.getJSONArray("data");
									getCompositeData();
								}else{
									JSONArray array = tenObject.getJSONArray("data");
									if(array != null && array.size() > 0){
										if(ten == null){
											ten = tenObject.getJSONArray("data");
											getCompositeData();
										}else{
											DataFilter.removeAllSame(ten, array);
											if(array.size() > 0){
												ten.addAll(array);
												getCompositeData();
											}
										}
									}
								}
							}else{
								if(ten != null && type == COM_REFRESH){
									ten.clear();
									getCompositeData();
								}
							}
						}catch(JSONException e){
							rollbackPage();
						}
					}
				}
				@Override
				public void onFailure(HttpException tenArg0, String tenArg1) {
					tenFlag = false;
					ToastUtils.centerToast(getActivity(), "获取数据失败！");
					rollbackPage();
				}
			});
			if(!flag){
				if(type == COM_LOAD && page > 1){
					page--;
				}
			}
		}else{
			ToastUtils.centerToast(getActivity(), "未登陆！");
		}
	}
	/**
	 * Merges whatever is held of both arrays, so the list shows partial results when only one
	 * request has answered; nothing happens while both are still null.
	 */
	public void getCompositeData() {
		if(content != null || ten != null){
			List<JSONObject> result =  CompositeUtils.getCompositeData(content, ten);
			setCache(result);
			if(adapter != null){
				adapter.setData(result);
			}else{
				adapter = new CompositeAdapter(3, getActivity(), result, true);
			}
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			
		}
	}
	/**
	 * Overwrites the cached merged list, creating the slot-3 entry on first use.
	 */
	public void setCache(List<JSONObject> result) {
		CacheEntity entity = CacheDataUtils.getCacheEntity(3);
		if(entity == null){
			entity = new CacheEntity(3, JSONArray.toJSONString(result));
		}else{
			entity.setData(JSONArray.toJSONString(result));
		}
		CacheDataUtils.savaCacheEntity(entity);
	}
	/**
	 * Scrolls to the top before refreshing so new items are in view.
	 */
	@OnClick(R.id.hot_actionbar_hotest) public void topRefresh(View view){
		listView.setSelection(0);
		onRefresh();
	}
	@SuppressLint({ "ResourceAsColor", "HandlerLeak" }) 
	private void initViews(View v) {
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setColor(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light);
		// Lets load-more trigger even when the items do not fill the screen.
		refreshLayout.setLoadNoFull(true);
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.general_banner, null);
		listView.addHeaderView(headView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position_, long id) {
				// Position 0 is the banner header, so adapter indices are shifted by one.
				if(canOpenFlag && position_ != 0){
					canOpenFlag = false;
					Storage.canOpenDeImg = false;
					int position = position_ - 1;
					if (adapter != null) {
						final JSONObject object = (JSONObject) adapter
								.getItem(position);
						// Items carrying content_id open the piece detail screen; the rest are
						// looked up by de_id and open the ten detail screen.
						if (object.getString("content_id") != null) {
							pieceService.getPieceContent(Storage.user.getUser_id(), object.getString("content_id"), Storage.user.getSessionId(), new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JSONObject jobject = JSON.parseObject(responseInfo.result);
										if (jobject.getInteger("code") == 200) {
											PieceDetailEntity entity = JSON.parseObject(
													jobject.getJSONArray("data")
													.get(0).toString(),
													PieceDetailEntity.class);
											// isAdded keeps the activity from starting after the
											// fragment has been detached. canOpenFlag stays false
											// on this path until onResume resets it.
											if(entity != null && isAdded()){
												if (PieceAdapterUtils.handler != null
														&& !TextUtils.isEmpty(entity.cont_sound_url)) {
													// Sends message 0 to the shared PieceAdapterUtils
													// handler only when the opened piece has a sound
													// URL.
													PieceAdapterUtils.handler.sendEmptyMessage(0);
												}
												Intent intent = new Intent("com.melvevan.piece.PieceDetailMainActivity");
												Bundle bundle = new Bundle();
												bundle.putSerializable("squareItemEntity", entity);
												bundle.putInt("dataType", 2);
												intent.putExtras(bundle);
												startActivityForResult(intent, REQUEST_CODE);
											}
										} else {
											allowOpen();
											ToastUtils.centerToast(getActivity(), "请求数据失败");
										}
									} catch (JSONException e) {
										allowOpen();
									}
								}
								@Override
								public void onFailure(HttpException error,
										String msg) {
									allowOpen();
									ToastUtils.centerToast(getActivity(), "获取数据失败！");
								}
							});
						} else {
							tenService.getTenContent(Storage.user.getUser_id(), object.getString("de_id"), Storage.user.getSessionId(), new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JSONObject jobject = JSON.parseObject(responseInfo.result);
										if (jobject.getInteger("code") == 200) {
											JSONObject data = jobject.getJSONArray("data").getJSONObject(0);
											Intent intent2 = new Intent("com.melvevan.today.ten.TenDetailActivity");
											intent2.putExtra("key", data.toJSONString());
											if(getActivity() != null)
												getActivity().startActivity(intent2);
										}else{
											allowOpen();
											ReturnCodeToast.toast(getActivity(), jobject.getInteger("code"));
										}
									} catch (JSONException e2) {
										allowOpen();
									}
								}
								@Override
								public void onFailure(HttpException error,
										String msg) {
									allowOpen();
									ToastUtils.centerToast(getActivity(), "请求失败！");
								}
							});
						}
					}
				}
			}
			
		});
		viewPager = (ViewPager) headView.findViewById(R.id.hotest_banner_viewpager);
		indic = ((TextView) headView.findViewById(R.id.hotest_banner_viewpager_indic));
		// Receives INIT_INDIC from the banner adapter and then draws the indicator with the first
		// page selected.
		Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (msg.what == INIT_INDIC)
					updateIndicByPosition(0);
			}
		};
		bannerAdapter = new ComBannerAdapter(getActivity().getApplicationContext(), handler);
		bannerAdapter.getData();
		viewPager.setAdapter(bannerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicByPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		createTimer(viewPager);  
	}
	/**
	 * Draws one filled dot for the selected page and a hollow dot for each other page, separated
	 * by spaces; with 3 pages and position 1 the text is "○ ● ○".
	 */
	private void updateIndicByPosition(int position) {
		if (indicText.length() > 0)
			indicText.delete(0, indicText.length());
		for (int i = 0; i < bannerAdapter.getCount(); i++) {
			if (i == position)
				indicText.append("●");
			else
				indicText.append("○");
			if (i != bannerAdapter.getCount() - 1)
				indicText.append(" ");
		}
		indic.setText(indicText.toString());
	}
	@SuppressLint("HandlerLeak") 
	private void createTimer(final ViewPager viewPager){  
		// Created on the main thread, so the page change the timer requests runs on the UI thread
		// and not on the Timer thread.
		final Handler handler = new Handler(){  
			@Override  
			public void handleMessage(Message msg) {  
				viewPager.setCurrentItem(msg.what);  
			}  
		};  
		timer = new Timer();  
		// Every 10 seconds, after a first 10-second delay, advances the banner by one page. With 4
		// pages, position 3 becomes -1 and then 0, so the carousel returns to the first page.
		TimerTask task = new TimerTask(){  
			@Override  
			public void run() {  
				int position = viewPager.getCurrentItem();  
				if(bannerAdapter != null){
					// wrap around to the first page after the last one
					if (position == bannerAdapter.getCount() - 1) 
						position = -1;
					handler.sendEmptyMessage(++position);  
				}
			}  
		};  
		timer.schedule(task, 10000,10000);  
	}
	@Override
	public void onPause() {
		super.onPause();
		currentPositon = listView.getFirstVisiblePosition();
	}
	@Override
	public void onLoad() {
		// Increments the page before the request; rollbackPage undoes this if the request fails.
		// The banner data is reloaded as well.
		type = COM_LOAD;
		if(NetWorkUtils.isNetworkAvailable(getActivity())){
			currentPage++;
			getDataByPage(currentPage);
			if(bannerAdapter != null)
				bannerAdapter.getData();
		}else{
			ToastUtils.centerToast(getActivity(), Constants.DISCONNECT_TIPS);
		}
		// Clears the loading indicator right away instead of waiting for the replies.
		refreshLayout.setLoading(false);
	}
	@Override
	public void onRefresh() {
		currentPage = 1;
		type = COM_REFRESH;
		if(NetWorkUtils.isNetworkAvailable(getActivity())){
			getDataByPage(currentPage);
		}else{
			ToastUtils.centerToast(getActivity(), Constants.DISCONNECT_TIPS);
		}
		refreshLayout.setRefreshing(false);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a detail screen re-enables item clicks, including after a successful
		// open that never called allowOpen.
		canOpenFlag = true;
		Storage.canOpenHome = true;
		Storage.canOpenDeImg = true;
		if (Storage.firstHome) {
			Storage.firstHome = false;
			onRefresh();
		}
	}
	@OnClick(R.id.hot_actionbar_today_linear) public void toToday(View view){
		Storage.mainActivity.setTab(1);
	}
	/**
	 * EventBus delivers this on the main thread. Because && binds tighter than ||, it refreshes
	 * when a concern or praise event is not marked hot, or when the event is marked second or
	 * lixan.
	 */
	public void onEventMainThread(ConcernBean bean){
		if((bean.isConcern() || bean.isPraise()) && !bean.isHot() || bean.isSecond() || bean.isLixan()){
			onRefresh();
			listView.setSelection(currentPositon);
		}
	}
	@Override
	public void onDestroy() {
		// Unregisters from EventBus, clears adapter and array data, and stops the banner timer;
		// any exception during this cleanup is swallowed.
		EventBus.getDefault().unregister(this);
		try {
			if(bannerAdapter != null) {
				if(bannerAdapter.views != null) {
					bannerAdapter.views.clear();
				}
				if(bannerAdapter.getDatas() != null) {
					bannerAdapter.getDatas().clear();
				}
				bannerAdapter = null;
			}
			if(adapter != null) {
				if(adapter.getData() != null) {
					adapter.getData().clear();
				}
				adapter = null;
			}
			if(content != null)
				content.clear();
			if(ten != null)
				ten.clear();
			if(timer != null)
				timer.cancel(); 
			super.onDestroy();
		} catch (Exception e) {
		}
	}
}
