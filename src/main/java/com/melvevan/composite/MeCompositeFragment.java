/*
 * Shows one user's feed built from two paged server lists, content items and de items, merged into
 * a single list with pull-to-refresh and load-more. Data goes from onCreateView to either the
 * cache or getDataByPage, which sends both requests. Each response updates its own JSONArray
 * (content or ten) and calls getCompositeData, which merges the two, saves the cache in
 * COM_REFRESH mode and pushes the result to the adapter. currentPage, type and the per-batch flags
 * are shared by the callbacks, and rollbackPage undoes a page advance. The EventBus registration
 * made in onCreateView is undone in onDestroy.
 */
package com.melvevan.composite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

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
import com.melvevan.bean.MusicStateBean;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.piece.service.PieceService;
import com.melvevan.today.ten.TenService;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("ValidFragment")
public class MeCompositeFragment extends BaseFragment implements
		com.melvevan.base.widget.refresh.SwipeRefreshLayout.OnRefreshListener,
		com.melvevan.base.widget.refresh.SwipeRefreshLayout.OnLoadListener {
	/**
	 * Takes the user id from the logged-in user when there is one; otherwise userId stays null and
	 * compType keeps its COM_REFRESH default.
	 */
	public MeCompositeFragment() {
		if (Storage.user != null) {
			userId = Storage.user.getUser_id();
		}
	}

	/**
	 * compType is sent to both service calls as well as choosing cache behaviour, so any value
	 * other than COM_REFRESH disables both reading and writing the cache.
	 */
	public MeCompositeFragment(String userId, int compType) {
		this.userId = userId;
		this.compType = compType;
	}

	/**
	 * Page size sent with every request through num.
	 */
	public static final int DEFAULT_NUM = 5;
	public static final int TYPE_ME = 1;
	public static final int TYPE_FRIEND = 2;
	public static final int COM_REFRESH = 1;
	public static final int COM_LOAD = 2;
	private TenService tenService;
	/**
	 * True from the start of a request batch until the first rollback, so a failed batch moves
	 * currentPage back by at most one page.
	 */
	private boolean flag = true;
	private boolean contentFlag = true;
	private boolean tenFlag = true;
	/**
	 * Only COM_REFRESH is tested anywhere in this class; every other value is treated alike as "no
	 * cache".
	 */
	private int compType = COM_REFRESH;
	private String userId;

	@ViewInject(R.id.hot_composite_list)
	PagerScrollListView listView;

	@ViewInject(R.id.hot_composite_scrol)
	PagerScrollSwipeRefreshLayout refreshLayout;

	public CompositeAdapter adapter;
	View main;
	private JSONArray content;
	private JSONArray ten;
	// TYPE_ME replaces the loaded lists, TYPE_FRIEND appends the next page
	private int type = TYPE_ME;
	/**
	 * Allows one detail page to be opened at a time. A tap sets it to false; a failed lookup and
	 * onResume set it back.
	 */
	private boolean canOpenFlag = true;
	@ViewInject(R.id.hot_composite_bar)
	RelativeLayout bar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered before any request is sent so that ConcernBean and MusicStateBean events are
		// received; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		Storage.canOpenDeImg = true;
		Context context = this.getActivity().getApplicationContext();
		service = new CompositeService(context);
		pieceService = new PieceService(context);
		tenService = new TenService(context);
		main = inflater.inflate(R.layout.hot_composite_layout, null);
		ViewUtils.inject(this, main);
		if (bar == null) {
			bar = (RelativeLayout) main.findViewById(R.id.hot_composite_bar);
		}
		bar.setVisibility(View.GONE);
		initViews(main);
		// In COM_REFRESH mode the first creation per process fetches from the network, and it
		// fetches nothing when offline. Later creations show the cached list and fall back to the
		// network only when the cache is empty.
		if (compType == COM_REFRESH) {

			if (Storage.firstAll) {
				Storage.firstAll = false;
				if (NetWorkUtils.isNetworkAvailable(getActivity()))
					getData();
			} else {
				getCacheData();

			}

		} else if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			getData();
		}
		// Detaches main from any earlier parent so the same view can be returned again as this
		// fragment's root.
		FragmentUtils.removeParent(main);
		return main;
	}

	private void getData() {
		getDataByPage(currentPage);
	}

	private void getCacheData() {
		CacheEntity entity = CacheDataUtils
				.getCacheEntity(513);
		// A missing entity, a null payload and an empty string all count as "no cache" and fall
		// through to a network fetch.
		if (entity != null && entity.getData() != null
				&& !TextUtils.equals("", entity.getData())) {

			if (adapter == null) {
				adapter = new CompositeAdapter(
						257,
						this.getActivity(),

						JSON.parseArray(entity.getData(), JSONObject.class),
						false);
			} else {
				adapter.setData(JSON.parseArray(entity.getData(),
						JSONObject.class));
			}
			// The adapter and the pause-on-scroll listener are attached only once; later data goes
			// through adapter.setData.
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
				listView.setOnScrollListener(new PauseOnScrollListener(adapter
						.pieceAdapterUtils.xLoader.bitmapUtils, false,
						true));
			}
		} else {
			getData();
		}
	}

	private CompositeService service;
	private PieceService pieceService;

	/**
	 * Requires a logged-in user, else it only shows a toast. Both requests read the currentPage
	 * field rather than page, so callers must set currentPage first, as onLoad and onRefresh do.
	 */
	private void getDataByPage(int page) {
		if (Storage.user != null) {
			// Resetting all three flags starts a new batch: each callback acts only once, and one
			// rollback is allowed.
			flag = true;
			contentFlag = true;
			tenFlag = true;
			service.getMeContentData(compType, currentPage, num,
					userId, Storage.user.getSessionId(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// contentFlag makes the content response count once per batch; the
							// failure path clears it too.
							if (contentFlag) {
								contentFlag = false;
								String str = arg0.result;
								JSONObject obj;
								try {
									obj = JSON.parseObject(str);
									if (obj.getIntValue("code") == 200) {
										// In replace mode the new page replaces the list. In
										// append mode duplicates already held are removed from the
										// new page first, and the list is rebuilt only if anything
										// new remains.
										if (type == TYPE_ME) {
											if (content != null
													&& content.size() > 0) {
												content.clear();
											}
											content = obj.getJSONArray("data");
											getCompositeData();
										} else {
											JSONArray array = obj
													.getJSONArray("data");
											if (array != null
													&& array.size() > 0) {
												if (content == null) {
													content = array;
													getCompositeData();
												} else {
													DataFilter.removeAllSame(
															content, array);
													if (array.size() > 0) {
														content.addAll(array);
														getCompositeData();
													}
												}
											}
										}
									} else {
										// A non-200 code clears the list only in replace mode, so
										// a refresh that fails this way empties the feed, while a
										// failed load-more keeps the current items.
										if (content != null && type == TYPE_ME) {
											content.clear();
											getCompositeData();
										}

									}
								} catch (JSONException e) {
									// Unparsable JSON is treated like a network failure and undoes
									// the page advance.
									rollbackPage();
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							contentFlag = false;
							ToastUtils.centerToast(Storage.mainActivity,
									"\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
							rollbackPage();
						}
					});

			// Same handling as the content request, applied to the ten list; both responses
			// rebuild the merged list, so it is rendered twice per batch.
			service.getMeDeData(compType, currentPage, num, userId,
					Storage.user.getSessionId(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (tenFlag) {
								tenFlag = false;
								String str = arg0.result;
								try {
									JSONObject obj = JSON.parseObject(str);
									if (obj.getIntValue("code") == 200) {
										if (type == TYPE_ME) {
											if (ten != null && ten.size() > 0) {
												ten.clear();
											}
											ten = obj.getJSONArray("data");
											getCompositeData();
										} else {
											JSONArray array = obj
													.getJSONArray("data");
											if (array != null
													&& array.size() > 0) {
												if (ten == null) {
													ten = array;
													getCompositeData();
												} else {
													DataFilter.removeAllSame(
															ten, array);
													if (array.size() > 0) {
														ten.addAll(array);
														getCompositeData();
													}
												}
											}
										}
									} else {

										if (ten != null && type == TYPE_ME) {
											ten.clear();
											getCompositeData();
										}

									}
								} catch (JSONException e) {
									rollbackPage();
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							tenFlag = false;
							ToastUtils.centerToast(Storage.mainActivity,
									"\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
							rollbackPage();
						}
					});
			if (!flag) {

				if (type == TYPE_FRIEND && page > 1) {
					--page;
				}
			}
		} else {
			ToastUtils.centerToast(Storage.mainActivity, "\u672a\u767b\u9646\uff01");
		}

	}

	/**
	 * Runs when either list is present; CompositeUtils receives both and may get a null for the
	 * one that has not arrived yet.
	 */
	public void getCompositeData() {
		if (content != null || ten != null) {
			List<JSONObject> list = CompositeUtils.getCompositeData(content,
					ten);
			// Only the refresh mode writes the cache, keeping it under the same key that
			// getCacheData reads.
			if (compType == COM_REFRESH) {
				setCache(list);
			}
			if (adapter != null) {
				adapter.setData(list);
			} else {
				adapter = new CompositeAdapter(257,
						getActivity(), list, true);
			}
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
				listView.setOnScrollListener(new PauseOnScrollListener(adapter
						.pieceAdapterUtils.xLoader.bitmapUtils, false,
						true));
			}
		}
	}

	/**
	 * Stores the whole merged list as one JSON string, creating the cache entry the first time and
	 * overwriting it afterwards.
	 */
	public void setCache(List<JSONObject> list) {
		CacheEntity entity = CacheDataUtils
				.getCacheEntity(513);
		if (entity == null) {
			entity = new CacheEntity(513, JSONArray
					.toJSONString(list));
		} else {
			entity.setData(JSONArray.toJSONString(list));
		}
		CacheDataUtils.savaCacheEntity(entity);
	}

	@SuppressLint("ResourceAsColor")
	private void initViews(View view) {
		// Mode BOTH enables the pull-down gesture, which calls onRefresh, and the pull-up gesture,
		// which calls onLoad.
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setColor(android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light);
		refreshLayout.setLoadNoFull(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Blocks further taps until allowOpen or onResume resets the flag. A successful
				// open leaves it false, and returning to this fragment through onResume reopens
				// it.
				if (canOpenFlag) {
					canOpenFlag = false;
					Storage.canOpenDeImg = false;
					if (adapter != null) {
						JSONObject object = (JSONObject) adapter.getItem(position);
						// Items that carry content_id open the piece detail screen; all others are
						// looked up by de_id and open the ten detail screen.
						if (object.getString("content_id") != null) {
							pieceService.getPieceContent(Storage.user
									.getUser_id(), object
									.getString("content_id"), Storage.user
									.getSessionId(),
									new RequestCallBack<String>() {

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											allowOpen();
											ToastUtils.centerToast(
													Storage.mainActivity,
													"\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");

										}

										@Override
										public void onSuccess(
												ResponseInfo<String> arg0) {
											try {
												JSONObject jobject = JSON
														.parseObject(arg0.result);
												if (jobject
														.getInteger("code") == 200) {
													JSONArray arr = jobject
															.getJSONArray("data");
													// An empty or missing data array gives a null piece,
													// which restores tapping and shows a toast instead
													// of opening the screen.
													PieceDetailEntity piece = arr == null || arr.isEmpty() ? null : JSON
															.parseObject(
																	arr.get(0)
																			.toString(),
																	PieceDetailEntity.class);
													if (piece != null) {
														Intent intent = new Intent(
																"com.melvevan.piece.PieceDetailMainActivity");
														Bundle bundle = new Bundle();
														bundle.putSerializable(
																"squareItemEntity",
																piece);
														bundle.putInt(
																"dataType", 2);
														intent.putExtras(bundle);
														if (getActivity() != null) {
															getActivity()
																	.startActivity(
																			intent);
														}
													} else {
														allowOpen();
														ToastUtils
																.centerToast(
																		Storage.mainActivity,
																		"\u8bf7\u6c42\u6570\u636e\u5931\u8d25\uff01");
													}
												} else {
													allowOpen();
													ReturnCodeToast
															.toast(Storage.mainActivity,
																	jobject.getInteger("code"));
												}
											} catch (JSONException e) {
												allowOpen();
											}
										}
									});
						} else {
							// The ten detail screen receives the first data object serialized as
							// JSON under the "key" extra.
							tenService.getTenContent(Storage.user.getUser_id(),
									object.getString("de_id"),
									Storage.user.getSessionId(),
									new RequestCallBack<String>() {
										@Override
										public void onFailure(HttpException arg0,
												String arg1) {
											allowOpen();
											ToastUtils.centerToast(
													Storage.mainActivity,
													"\u8bf7\u6c42\u5931\u8d25\uff01");
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> arg0) {
											try {
												JSONObject jobject = JSON
														.parseObject(arg0.result);
												if (jobject
														.getInteger("code") == 200) {
													JSONArray arr = jobject
															.getJSONArray("data");
													JSONObject obj = arr
															.getJSONObject(0);
													Intent intent = new Intent(
															"com.melvevan.today.ten.TenDetailActivity");
													intent.putExtra(
															"key",
															obj.toJSONString());
													if (getActivity() != null) {
														getActivity()
																.startActivity(
																		intent);
													}

												} else {
													allowOpen();
													ReturnCodeToast
															.toast(Storage.mainActivity,
																	jobject.getInteger("code"));
												}
											} catch (JSONException e) {
												allowOpen();
												ToastUtils.centerToast(
														Storage.mainActivity,
														"\u89e3\u6790\u5931\u8d25\uff01");
											}
										}
									});

						}
					}
				}
			}
		});
	}

	private int currentPage = 1;
	int num = DEFAULT_NUM;

	/**
	 * Resets both the local guard and the shared Storage flag, so every error path in the tap
	 * callbacks must call it.
	 */
	private void allowOpen() {
		canOpenFlag = true;
		Storage.canOpenDeImg = true;
	}

	/**
	 * Example: onLoad moves currentPage from 2 to 3, then both requests fail. The first call
	 * lowers it to 2 and clears flag, so the second call leaves it at 2. Page 1 is never lowered,
	 * and replace mode never changes the page.
	 */
	private void rollbackPage() {
		if (flag && type == TYPE_FRIEND && currentPage > 1) {
			--currentPage;
		}
		flag = false;
	}

	/**
	 * Switches to append mode and, only when a request is sent, advances the page. The loading
	 * indicator is cleared straight away because the requests finish asynchronously.
	 */
	@Override
	public void onLoad() {
		type = TYPE_FRIEND;
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			currentPage++;
			getDataByPage(currentPage);
		} else {
			ToastUtils.centerToast(Storage.mainActivity,
					Constants.DISCONNECT_TIPS);
		}
		refreshLayout.setLoading(false);
	}

	/**
	 * Returns to page 1 in replace mode so that the next responses overwrite both lists rather
	 * than append to them.
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		type = TYPE_ME;
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			getDataByPage(currentPage);
		} else {
			ToastUtils.centerToast(Storage.mainActivity,
					Constants.DISCONNECT_TIPS);
		}
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Coming back from a detail screen arrives here, which allows taps again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		canOpenFlag = true;
		Storage.canOpenDeImg = true;
		// Storage.firstMe forces one refresh and is cleared so later resumes do not repeat it.
		if (Storage.firstMe) {
			Storage.firstMe = false;
			onRefresh();
		}
	}

	/**
	 * A change or a success reported by the event reloads the feed from page 1.
	 */
	public void onEventMainThread(ConcernBean bean) {
		if (bean.isChange() || bean.isSuccess()) {
			onRefresh();

		}
	}

	/**
	 * Only redraws rows that are already loaded, with no request, when the event reports isMe and
	 * not isHome.
	 */
	public void onEventMainThread(MusicStateBean bean) {
		if (!bean.isHome() && bean.isMe()) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears the adapter's list and drops the adapter; any exception here, including one from
	 * super.onDestroy, is swallowed.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		try {
			if (adapter != null) {
				if (adapter.getData() != null) {
					adapter.getData().clear();
				}
				adapter = null;
			}
			super.onDestroy();
		} catch (Exception e) {
		}
	}

}
