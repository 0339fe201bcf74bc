/*
 * Fragment base that fills a ListView from paged JSON requests and caches the rows. Subclasses
 * supply getParams and getUrl, and must set an adapter and cacheType before onCreateView.
 * onCreateView binds the adapter, builds a POST HttpRequestWrapper and calls initData, which
 * installs the response callback and then shows cached rows or refreshes. Refresh resets page to 1
 * and replaces the data. Load increments page and appends new rows, stepping page back after empty
 * or failed responses. state tells the shared callback which kind of request is in flight.
 */
package com.melvevan.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.network.HttpRequestWrapper;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;

import java.util.Map;

/**
 * 
 * 描述：刷新页面基类，只需要几步，即可以任意对listview集成刷新
 * <p>用法步骤：</p>
 * 1、继承该类<br/>
 * 2、实现里面的所有方法<br/>
 */
public abstract class BaseDataRefreshFragment extends BaseRefreshFragment
		implements AdapterView.OnItemClickListener {
	protected ListView listView;
	private BaseAdapter adapter;
	protected View root;
	private int cacheType;
	private String idName;

	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public String getIdName() {
		return idName;
	}

	public void setIdName(String idName) {
		this.idName = idName;
	}

	/**
	 * Holds which request type is in flight, DATA_FRESH or DATA_LOAD, and decides whether a
	 * response replaces or extends data.
	 */
	private int state = DATA_FRESH;

	protected JSONArray data;

	protected HttpRequestWrapper httpRequestWrapper;

	public static final int CODE_SECCESS = 200;
	public static final int DATA_FRESH = 1;
	public static final int DATA_LOAD = 2;
	public static final int ROWS_DEFAULT = 10;

	public static final String NUM = "num";
	public static final String PAGE = "page";

	/**
	 * Pages are 1-based. refreshData sets 1, and loadData moves it forward.
	 */
	private int page = 1;
	private int rows = ROWS_DEFAULT;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * 设置跟listview数据绑定的对应的adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public BaseAdapter getAdapter() {
		return this.adapter;
	}

	/**
	 * 获得listview
	 * 
	 * @return
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * 获得所有数据
	 * 
	 * @return 放回所有数据
	 */
	public JSONArray getData() {

		// Created on first use, so callers of getData never see null.
		if (this.data == null) {
			this.data = new JSONArray();
		}
		return this.data;
	}

	/**
	 * 获得参数
	 * 
	 * @return
	 */
	public abstract Map<String, Object> getParams();

	private Map<String, Object> getMap() {
		// The subclass map is changed in place, so getParams must return a mutable map. For
		// example, page 3 with the default rows adds page=3 and num=10.
		Map<String, Object> map = this.getParams();
		map.put(PAGE, this.getPage());
		map.put(NUM, this.getRows());
		return map;
	}

	/**
	 * 获得数据url
	 * 
	 * @return
	 */
	public abstract String getUrl();

	public void clear() {
		if (this.getData() != null) {
			this.getData().clear();
		}
	}

	// 刷新页面数据
	@Override
	public void onRefresh() {
		refreshData();
		super.onRefresh();
	}

	@Override
	public void onLoad() {
		loadData();
		super.onLoad();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 已创建过则直接复用，避免重复加载子view
		if (root != null) {
			return root;
		}
		root = inflater.inflate(R.layout.base_refresh_fragment, container,
				false);
		listView = (ListView) root.findViewById(R.id.base_refresh_list);
		// The adapter has to be set before this point, or the list is bound to null.
		listView.setAdapter(getAdapter());
		listView.setOnItemClickListener(this);
		setSwiftLayout(root, R.id.base_refresh_swipe);
		setActionbar(root, R.id.genreal_bar);
		// The wrapper must exist before initData, because initHttpRequest sets its context and
		// callback.
		httpRequestWrapper = new HttpRequestWrapper("post");
		initData();
		FragmentUtils.removeParent(root);
		return root;
	}

	/**
	 * 初始化网络访问
	 */
	protected void initHttpRequest() {
		this.httpRequestWrapper.setContext(getActivity());
		this.httpRequestWrapper.setCallBack(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject j = JSON.parseObject(responseInfo.result);
					int code = j.getIntValue("code");

					JSONArray temp = j.getJSONArray("data");

					// A 200 response clears data and refills it in place. Any other code leaves
					// the list empty.
					if (state == DATA_FRESH) {
						if (code == CODE_SECCESS) {
							if (getData() == null) {
								data = temp;
							} else {
								data.clear();
								if (temp != null) {
									data.addAll(temp);
								}
							}
						} else {
							if (data != null && data.size() > 0) {
								data.clear();
							}
						}
						((BaseAdapter) listView.getAdapter())
								.notifyDataSetChanged();
					} else if (state == DATA_LOAD) {
						// Load responses are appended without checking code. Rows still in temp
						// after DataFilter.removeAllSame are added to the end.
						if (temp != null && temp.size() > 0) {
							DataFilter.removeAllSame(data, temp, idName);
							if (temp.size() > 0) {
								data.addAll(temp);
								((BaseAdapter) listView.getAdapter())
										.notifyDataSetChanged();
							}
						} else {
							// An empty page undoes the increment. For example, an empty page 3
							// sets page back to 2, so the next load asks for 3 again.
							page--;
						}
					}

					// Every parsed response is saved to the cache while an adapter is set. After
					// onDestroy clears the adapter, nothing is saved.
					if (getAdapter() == null) {
						Log.d("BaseDataRefreshFragment", "没有为ListView指定Adapter");
					} else {
						setCache();
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed, and page is not stepped back.
					System.out.println("无效json格式！" + responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed load steps page back. Cached rows are then reloaded if a cache entry
				// exists.
				if (state == DATA_LOAD) {
					page--;
				}
				if (getCache() != null) {
					loadCach();
				}
			}
		});
	}

	/**
	 * 加载缓存信息
	 */
	public void loadCach() {

		JSONArray json = getCache();

		if (getAdapter() == null) {
			Log.d("BaseDataRefreshFragment", "没有为ListView指定Adapter");
		} else {
			if (json != null) {
				// Cached rows are inserted at index 0, ahead of the rows already in data.
				DataFilter.removeAllSame(data, json, idName);
				if (getData() == null) {
					data = json;
				} else if (json.size() > 0) {
					data.addAll(0, json);
				}

				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			} else if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				refreshData();
			}
		}
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		this.initHttpRequest();
		loadCach();
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Resetting page and state before sending makes getMap ask for page 1, and the callback
		// treats the reply as a replacement.
		this.setPage(1);
		state = DATA_FRESH;
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			httpRequestWrapper.send(getUrl(), getMap());
		} else {
			ToastUtils.centerToast(getActivity(),
					Constants.DISCONNECT_TIPS);
			loadCach();
		}
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		// page is incremented before sending so that getMap requests the next page. Offline, it is
		// stepped back at once.
		this.page++;
		this.state = DATA_LOAD;
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			httpRequestWrapper.send(getUrl(), getMap());
		} else {
			this.page--;
			ToastUtils.centerToast(getActivity(),
					Constants.DISCONNECT_TIPS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 获得缓存数据
	 */
	public JSONArray getCache() {
		JSONArray json = null;

		// Returns null when the fragment is detached or no entry exists for cacheType.
		if (this.getActivity() != null) {
			CacheEntity entiry = CacheDataUtils.getCacheEntity(cacheType);
			if (entiry != null) {
				json = JSON.parseArray(entiry.getData());
			}
		}

		return json;
	}

	public void setCache() {
		// The whole current list is serialized and stored under cacheType. An entry is created if
		// none exists.
		String json = this.getData().toJSONString();
		CacheEntity entiry = CacheDataUtils.getCacheEntity(cacheType);
		if (entiry == null) {
			entiry = new CacheEntity(cacheType, json);
		}
		entiry.setData(json);
		CacheDataUtils.savaCacheEntity(entiry);
	}

	@Override
	public void onDestroy() {
		this.setAdapter(null);
		super.onDestroy();
	}

}
