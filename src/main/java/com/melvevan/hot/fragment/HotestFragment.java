/*
 * Shows a paged list of popular picture packs under a timed banner carousel, loading each page in
 * two rounds of server requests. getDataByPage asks for a page, and on a 200 reply the first
 * DataSender parses the summary entries and fires one detail request per entry. Each detail reply
 * is joined with its summary entry into a FullHotItemEntity and collected in bigData. The
 * collected list goes to HotItemAdapter once the collected entries plus the failed requests reach
 * the listrow value from the first reply. onPause clears the adapter, stops the timer and resets
 * currentPage; onResume rebuilds them, and pull-up loading advances currentPage.
 */
package com.melvevan.hot.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseFragment;
import com.melvevan.base.DataSender;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.TextUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.widget.listview.PagerScrollListView;
import com.melvevan.base.widget.refresh.PagerScrollSwipeRefreshLayout;
import com.melvevan.base.widget.refresh.SwipeRefreshLayout;
import com.melvevan.hot.entity.Data;
import com.melvevan.hot.entity.FullHotItemEntity;
import com.melvevan.hot.entity.HotItemEntity;
import com.melvevan.hot.entity.PhotoEntity;
import com.melvevan.hot.servie.HotestService;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.taptwo.android.widget.ViewFlow;

/**
 * 热门美图碎片
 */
public class HotestFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {
	
	/**
	 * 定义某一页多少个数据
	 */
	private final static int COUNT_OF_EACH_PAGE = 3;
	/**
	 * 定义刷新控件
	 */
	private PagerScrollSwipeRefreshLayout refreshLayout;
	/**
	 * 定义列表控件
	 */
	PagerScrollListView listView;
	/**
	 * 定义服务对象
	 */
	private HotestService service;
	/**
	 * 定义适配器对象
	 */
	HotItemAdapter adapter;
	/**
	 * 存储轮播数据
	 */
	private List<Data> list = new ArrayList<Data>();
	/**
	 * 定义轮播器对象
	 */
	ViewFlow viewFlow;
	/**
	 * 定义简略版本的数据
	 */
	List<HotItemEntity> items;
	/**
	 * 定义一般信息数据
	 */
	List<FullHotItemEntity> bigData;
	/**
	 * 定义数据发送器对象（第一层）
	 */
	DataSender dsHotItem;
	/**
	 * 定义数据发送器对象（第二层）
	 */
	DataSender dsCoverUrls;
	/**
	 * 定时器
	 */
	Timer timer;
	/**
	 * 定义当前是那一页
	 */
	int currentPage = 1;
	/**
	 * 离开后返回时是否需要重新加载
	 */
	boolean reloadOnResume;

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();// 及时关闭定时器，节约资源
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only after an onPause has cleared the adapter, and only when it is empty.
		// reloadOnResume is false straight after onCreateView, which has already called getData,
		// so the first resume does not request page 1 a second time.
		if (reloadOnResume && adapter != null && adapter.getCount() == 0) {
			getData();
		}
		// onPause cancelled the timer, so each resume schedules a fresh one.
		if (viewFlow != null) {
			createTimer(viewFlow);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.clearData();// 及时清理适配器中的数据
		}
		if (timer != null) {
			timer.cancel();
		}
		currentPage = 1;// 一旦离开，页数归位
		// Marks that the next onResume must refill the cleared adapter, starting from page 1.
		reloadOnResume = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context appContext = getActivity().getApplicationContext();
		service = new HotestService(appContext);
		adapter = new HotItemAdapter(appContext);
		// list holds the banner entries. Clearing it before initData refills it keeps a recreated
		// view from showing the six banners twice.
		if (list != null) {
			list.clear();
		}
		View v = inflater.inflate(R.layout.hotest_main_layout, null);
		initViews(v);
		// getData is called just below, so this starts false to keep onResume from requesting the
		// same page again.
		reloadOnResume = false;
		getData();
		initData();
		FragmentUtils.removeParent(v);
		return v;
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Requests whatever page currentPage holds: 1 at creation or after onPause, or the value
		// onLoad advanced to.
		getDataByPage(currentPage);
	}

	/**
	 * 按page获取数据
	 * <p>
	 * <em>两次获取数据，从服务器获取简单信息，再按每项内容地址从服务器取图片信息</em>
	 * </p>
	 * 
	 * @param page
	 */
	private void getDataByPage(int page) {
		// 如果不是在获取第一页的情况下
		if (currentPage != 1) {
			// 显示拼命加载
			showProgressDialog("正在拼命加载...");
		}
		// 初始化第一个数据发送器对象
		dsHotItem = new DataSender() {
			@Override
			public void send(Object data) {
				// 从服务器中获取的信息
				String info = (String) data;
				// listrow is the entry count the server reports for this page, and it is the
				// target the detail callbacks compare against. failed is a one-element array so
				// the anonymous callbacks can share and increment a failure count.
				JSONObject originalData = JSONObject.parseObject(info);
				final int listrow = originalData.getIntValue("listrow");
				final int[] failed = new int[1];
				// 将数据转换为简要版
				items = JSON.parseArray(originalData.getString("data"),
						HotItemEntity.class);
				// 初始化第二层对象
				bigData = new ArrayList<FullHotItemEntity>();
				// 遍历简要版思想的数据
				for (int i = 0; i < items.size(); i++) {
					// 初始化图片url数据发送器
					final HotItemEntity item = items.get(i);
					dsCoverUrls = new DataSender() {
						// This runs once per successful detail reply. Each sender pairs the
						// reply with the summary entry its request was made for.
						@Override
						public void send(Object data) {
							// 初始化数据
							FullHotItemEntity whole = new FullHotItemEntity();
							whole.msgs = JSONObject.parseArray((String) data,
									PhotoEntity.class);
							// Entries are appended in the order replies arrive, so the adapter may
							// receive them in a different order from the summary list.
							bigData.add(whole);
							whole.item = item;
							// 全部获取完毕后交给适配器
							if (bigData.size() + failed[0] == listrow) {
								// Failed requests are counted as answered. A non-200 reply
								// leaves the count short, and nothing from this page reaches
								// the adapter.
								getDataSuccess();
								adapter.addData(bigData);
							}
						}

					};
					// 然后再获取每个事件的内容
					final DataSender sender = dsCoverUrls;
					// sender is a local copy because dsCoverUrls is a field overwritten on every
					// loop pass. Reading the field inside onSuccess would route every reply to the
					// last entry's sender. Each detail request address comes from its summary
					// entry's content.
					service.getPeriodMessage(new RequestCallBack<String>() {

						// A failed detail request is reported and counted, so the rest of this
						// page still reaches the adapter.
						@Override
						public void onFailure(HttpException error, String errorMsg) {
							failed[0]++;
							ToastUtils.centerToast(getActivity()
									.getApplicationContext(), "未知错误");
							// Example: with listrow 3 and two successes already in bigData, a
							// failing third request makes 2 + 1 == 3. The page is then handed over
							// without the success toast.
							if (bigData.size() + failed[0] == listrow) {
								adapter.addData(bigData);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject io = JSON.parseObject(responseInfo.result);
							int code = io.getIntValue("code");
							switch (code) {
							case 200:
								// Each reply goes through the sender made for its own request.
								sender.send(io.getString("data"));
								break;
							}
						}
					}, TextUtils.formatResultUrl(items.get(i).getContent()));
				}
			}
		};
		// 从服务器获取数据
		service.getHotestMessage(page, COUNT_OF_EACH_PAGE, "sampleuser",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// Undoes the increment made in onLoad, so the next pull-up asks for the
						// same page again. After a failed first load this leaves 0, so the next
						// onLoad requests page 1.
						currentPage--;
						closeProgressDialog();
						ToastUtils.centerToast(getActivity()
								.getApplicationContext(), "未知错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 获取到了服务器给的数据
						closeProgressDialog();
						String result = responseInfo.result;
						JSONObject obj = JSON.parseObject(result);
						// 分类讨论
						String message = null;
						// Only code 200 goes on to the detail round. Each listed error code picks
						// a toast message. An unlisted code leaves message null, so no toast is
						// shown and currentPage keeps its advanced value.
						switch (obj.getIntValue("code")) {
						case 200:
							dsHotItem.send(result);
							break;
						case 500:
							message = "请求数据超时";
							break;
						case 405:
							message = "sessionid异常";
							break;
						case 400:
							message = "已经没有更多数据了哦";
							break;
						case 403:
							message = "数据库连接失败";
							break;
						case 402:
							message = "数据提交失败（必填项缺失）";
							break;
						case 404:
							message = "数据异常";
							break;
						}
						// Any error message rolls currentPage back one step. For example, if page
						// 4 answers 400, currentPage returns to 3 and the next pull-up asks for
						// page 4 again.
						if (message != null) {
							// 服务器中出现错误
							currentPage--;
							closeProgressDialog();
							ToastUtils.centerToast(getActivity()
									.getApplicationContext(), message);
						}
					}
				});
	}

	/**
	 * 如果获取成功，显示成功
	 */
	private void getDataSuccess() {
		ToastUtils.centerToast(Storage.mainActivity, "加载成功");
	}

	@SuppressLint("ResourceAsColor")
	private void initViews(View v) {
		listView = (PagerScrollListView) v
				.findViewById(R.id.hotest_peroid_listview);
		refreshLayout = (PagerScrollSwipeRefreshLayout) v
				.findViewById(R.id.hotest_main_sfl);
		// 刷新设置开始
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setColor(android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light);
		refreshLayout.setLoadNoFull(true);
		// 刷新设置结束
		View headView = LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.general_banner, null);
		// The header is added before setAdapter, so the list wraps the adapter and click positions
		// count the header. getItemAtPosition resolves those positions through the wrapper.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row's entity is passed whole as a Serializable extra under "detail",
				// which HotestPeriodDetailActivity reads in onCreate. The activity is started by
				// an action string.
				FullHotItemEntity detail = (FullHotItemEntity) parent
						.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("detail", detail);
				Intent intent = new Intent(
						"com.melvevan.hot.fragment.HotestPeriodDetailActivity");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		viewFlow.setAdapter(new MyAdapter(getActivity().getApplicationContext()));
		createTimer(viewFlow);
	}

	/**
	 * 生产计时器
	 * 
	 * @param viewFlow
	 */
	@SuppressLint("HandlerLeak")
	private void createTimer(final ViewFlow viewFlow) {
		// 定时在主线程中刷新轮播器的选中项
		Handler handler = new Handler() {
			// A Handler built with no arguments uses the looper of the thread that calls
			// createTimer. The carousel is therefore changed on that thread, not on the Timer's
			// background thread.
			@Override
			public void handleMessage(Message msg) {
				viewFlow.setSelection(msg.what);
			}
		};
		// Each call replaces the timer field, so the previous timer is cancelled first.
		if (timer != null) {
			timer.cancel();
		}
		this.timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The task sends the currently selected position, not the next one, and msg.what
				// carries that index to setSelection.
				int position = viewFlow.getSelectedItemPosition();
				handler.sendEmptyMessage(position);
			}
		};
		// 第一次启动计时，2s，后面每一次10s
		timer.schedule(task, 2 * 1000, 10 * 1000);
	}

	/**
	 * Fills the banner list with six fixed entries, each a title, a participant count and a
	 * drawable. MyAdapter reads list on every getCount.
	 */
	private void initData() {
		list.add(new Data("随手拍身边的“制服诱惑”，向正能量致敬！", 816,
				R.drawable.hotest_wuyanzu));
		list.add(new Data("热门活动集锦", 346, R.drawable.hotest_banner_activity));
		list.add(new Data("Ta就在你身边晒图，你却不知道", 1653,
				R.drawable.hotest_banner_sendpicture));
		list.add(new Data("生如夏花，和贴纸一起，绽放你的美", 876,
				R.drawable.hotest_banner_taber));
		list.add(new Data("告诉Ta，你最近做了哪些好事", 999,
				R.drawable.hotest_banner_goodthings));
		list.add(new Data("夏天的味道", 1003, R.drawable.hotest_banner_summer));
	}

	/**
	 * Adapter over the banner list. getView inflates a new row on each call, and the image, count
	 * and title fields hold only the views of the last row built.
	 */
	class MyAdapter extends BaseAdapter {
		public MyAdapter(Context context) {
			this.context = context;
		}

		Context context;
		ImageView image;
		TextView count;
		TextView title;

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 连接布局，获取控件
			View view = LayoutInflater.from(context).inflate(
					R.layout.hotest_banner_layout, null);
			image = (ImageView) view.findViewById(R.id.hotest_banner_image);
			count = (TextView) view.findViewById(R.id.hotest_banner_count);
			title = (TextView) view.findViewById(R.id.hotest_banner_title);
			// 抓取数据，填入数据
			Data data = list.get(position);
			if (data != null) {
				image.setImageResource(data.imageResource);
				// For a count of 816 the label reads 已经有816人参加.
				count.setText("已经有" + data.count + "人参加");
				title.setText(data.title);
			}
			return view;
		}

	}

	/**
	 * Advances the page before requesting it, and the failure paths in getDataByPage step it back.
	 * The loading indicator is cleared right away, while the reply arrives later.
	 */
	@Override
	public void onLoad() {
		currentPage++;// 页数加一
		getDataByPage(currentPage);
		refreshLayout.setLoading(false);
	}

	/**
	 * A pull-down only dismisses the indicator and requests no data.
	 */
	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(false);
	}
}
