/*
 * Shows the logged-in user's collected pieces and ten items in a refreshable list, and opens a
 * detail screen for a tapped item. Data comes from cache entry 514 when present. Otherwise
 * getNetData gets two strings from CollectionService and fetches each list; getCompositeData
 * merges the contents and des arrays through CompositeUtils, feeds the adapter and rewrites the
 * cache. onResume chooses between a forced network load and the cache. A CollectBean event with
 * isCollect true triggers a refresh. canOpenFlag stops repeated taps from opening more than one
 * detail screen.
 */
package com.melvevan.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseRefreshFragment;
import com.melvevan.base.Constants;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.bean.CollectBean;
import com.melvevan.composite.CompositeUtils;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.me.adapter.MeCollectionAdapter;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.piece.service.PieceService;
import com.melvevan.today.ten.TenService;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("ValidFragment")
public class MeCollectionFragment extends BaseRefreshFragment implements
		AdapterView.OnItemClickListener {

	private View root;
	private CollectionService service;
	private ListView listView;
	public MeCollectionAdapter adapter;
	private PieceService pieceService;
	private TenService tenService;
	/**
	 * Collected pieces, replaced by each successful collectioncontent fetch.
	 */
	private JSONArray contents = new JSONArray();
	/**
	 * Collected ten items, replaced by each successful collectiondecennium fetch.
	 */
	private JSONArray des = new JSONArray();
	/**
	 * False from a tap until its request fails or returns without opening, or until the next
	 * onResume after a detail screen opens.
	 */
	private boolean canOpenFlag = true;

	public MeCollectionFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy, so CollectBean events reach this fragment for
		// its whole lifetime.
		EventBus.getDefault().register(this);
		root = inflater.inflate(R.layout.base_refresh_fragment, container,
				false);
		listView = (ListView) root.findViewById(R.id.base_refresh_list);
		service = new CollectionService(getActivity());
		pieceService = new PieceService(getActivity());
		tenService = new TenService(getActivity());
		setSwiftLayout(root, R.id.base_refresh_swipe);
		setActionbar(root, R.id.genreal_bar);
		// setActionbar is still called first, since the bar it sets up is the one being hidden.
		actionbar.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		FragmentUtils.removeParent(root);
		return root;
	}

	/**
	 * Does nothing when no user is logged in. The first response's data[0] gives two strings; each
	 * non-empty one is fetched separately, and every successful fetch calls getCompositeData. The
	 * list can therefore be rebuilt twice: once with one kind fresh and the other still empty from
	 * the clear, then again with both.
	 */
	public void getNetData() {
		if (Storage.user != null) {
			service.getALLCollection(Storage.user.getUser_id(),
					Storage.user.getSessionId(), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> objects) {
							JSONObject sObject;
							try {
								sObject = JSON.parseObject(objects.result);
								int code = sObject.getInteger("code");
								// Each kind is filled again only from its own list, so what is no
								// longer collected leaves the screen; 400 means nothing is left.
								contents.clear();
								des.clear();
								if (code == 200) {
									// Only the first element of data is read; it holds both
									// strings.
									JSONObject dataObject = sObject.getJSONArray("data").getJSONObject(0);
									String content = dataObject
											.getString("collectioncontent");
									final String de = dataObject.getString("collectiondecennium");
									if (content != null
											&& !android.text.TextUtils.equals("", content)) {
										service.getPieceCollectionGet(content,
												new RequestCallBack<String>() {
													@Override
													public void onSuccess(
															ResponseInfo<String> objects) {
														JSONObject jContent = JSON
																.parseObject(objects.result);
														if (jContent.getInteger(
																"code").intValue() == 200) {
															// The array is replaced, not filled, so
															// getCompositeData sees exactly the server's list.
															contents = jContent
																	.getJSONArray("data");
															getCompositeData();
														}
													}

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
														ToastUtils
																.centerToast(
																		getActivity(),
																		"获取数据失败");
													}
												});
									}
									if (de != null
											&& !android.text.TextUtils.equals("", de)) {
										service.getTenCollectionGet(de,
												new RequestCallBack<String>() {
													@Override
													public void onSuccess(
															ResponseInfo<String> objects) {
														JSONObject jDe = JSON
																.parseObject(objects.result);
														if (jDe.getInteger(
																"code").intValue() == 200) {
															des = jDe
																	.getJSONArray("data");
															getCompositeData();
														}
													}

													@Override
													public void onFailure(
															HttpException arg0,
															String arg1) {
														ToastUtils
																.centerToast(
																		Storage.mainActivity,
																		"获取数据失败");
													}
												});
									}
								} else {
									// Builds from the two just-cleared arrays, so the list and the
									// cache become empty.
									getCompositeData();
								}
							} catch (JSONException e) {
								ToastUtils.centerToast(Storage.mainActivity,
										"数据异常");
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							ToastUtils.centerToast(Storage.mainActivity,
									"获取数据失败");
						}
					});
		}
	}

	/**
	 * The adapter is created on the first call and reused after that; setAdapter runs only while
	 * the list has none. setCache runs last because it reads adapter.getData, which exists only
	 * after the branch above.
	 */
	public void getCompositeData() {
		List<JSONObject> result = CompositeUtils.getCompositeData(contents, des);
		if (adapter == null) {
			adapter = new MeCollectionAdapter(Storage.mainActivity, result);
		} else {
			adapter.setData(result);
		}
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		setCache();
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			getNetData();
		} else {
			ToastUtils.centerToast(getActivity(),
					Constants.DISCONNECT_TIPS);
		}
		// Runs whether or not a request was sent.
		super.onRefresh();
	}

	@Override
	public void onLoad() {
		// Paging is left to the adapter; before any data is shown there is nothing to page.
		if (adapter != null) {
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				adapter.loadNext();
			} else {
				ToastUtils.centerToast(getActivity(),
						Constants.DISCONNECT_TIPS);
			}
		}
		super.onLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (canOpenFlag) {
			// Set before the request, so further taps are ignored until a callback clears it.
			canOpenFlag = false;
			JSONObject object = (JSONObject) adapter.getItem(position);
			UserEntity user = Storage.user;
			// Items with a content_id are pieces; all others are treated as ten items keyed by
			// de_id. The piece request uses the item's own user_id, while the ten request uses the
			// logged-in user's id.
			if (object.getString("content_id") != null) {
				pieceService.getPieceContent(object.getString("user_id"),
						object.getString("content_id"),
						Storage.user.getSessionId(), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> objects) {
								JSONObject jobject;
								// Cleared first, so a parse error or a non-200 code still lets the
								// user tap again.
								canOpenFlag = true;
								try {
									jobject = JSON.parseObject(objects.result);
									int code = jobject.getInteger("code");
									if (code == 200) {
										// data[0] is turned back into text and parsed into a
										// PieceDetailEntity, which is passed as a Serializable
										// under squareItemEntity.
										PieceDetailEntity entity = JSON
												.parseObject(jobject
														.getJSONArray("data")
														.get(0).toString(),
														PieceDetailEntity.class);
										if (entity != null) {
											Intent intent 
													= new Intent(
															"com.melvevan.piece.PieceDetailMainActivity");
											Bundle bundle = new Bundle();
											bundle.putSerializable(
													"squareItemEntity", entity);
											intent.putExtras(bundle);
											// Blocked again while the detail screen opens;
											// onResume clears it on return.
											canOpenFlag = false;
											Storage.mainActivity
													.startActivity(intent);
										}
									}
								} catch (JSONException e) {
									ToastUtils.centerToast(Storage.mainActivity, "解析失败！");
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								canOpenFlag = true;
								ToastUtils.centerToast(Storage.mainActivity, "请求失败！");
							}
						});
			} else {
				tenService.getTenContent(Storage.user.getUser_id(),
						object.getString("de_id"), Storage.user.getSessionId(),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> objects) {
								JSONObject jobject;
								canOpenFlag = true;
								try {
									jobject = JSON.parseObject(objects.result);
									int code = jobject.getInteger("code");
									if (code == 200) {
										JSONObject data = jobject.getJSONArray(
												"data").getJSONObject(0);
										// The ten detail screen gets the raw JSON text of data[0]
										// under key instead of an entity.
										Intent intent2 = new Intent(
												"com.melvevan.today.ten.TenDetailActivity");
										intent2.putExtra("key",
												data.toJSONString());
										canOpenFlag = false;
										Storage.mainActivity
												.startActivity(intent2);
									}
								} catch (JSONException e) {
									ToastUtils.centerToast(Storage.mainActivity, "解析失败！");
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								canOpenFlag = true;
								ToastUtils.centerToast(Storage.mainActivity, "请求失败！");
							}
						});
			}
		}
	}

	/**
	 * The cache wins over the network: a request goes out only when getCache returns null. Cached
	 * text is parsed into a list of JSONObject, which is the shape setCache wrote.
	 */
	public void loadCach() {
		String array = getCache();
		if (array != null) {
			if (adapter == null) {
				adapter = new MeCollectionAdapter(getActivity(),
						JSONArray.parseArray(array, JSONObject.class));
			} else {
				adapter.setData(JSONArray.parseArray(array, JSONObject.class));
			}
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
		} else if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			getNetData();
		} else {
			ToastUtils.centerToast(Storage.mainActivity,Constants.DISCONNECT_TIPS);
		}
	}

	public String getCache() {
		// Returns null while the fragment is not attached, so loadCach falls back to the network.
		if (getActivity() != null) {
			CacheEntity cacheEntity = CacheDataUtils
					.getCacheEntity(514);
			if (cacheEntity != null) {
				return cacheEntity.getData();
			}
		}
		return null;
	}

	public void setCache() {
		// Serializes whatever the adapter holds, so this must run after the adapter has been set.
		String dataString = JSONArray
				.toJSONString(adapter.getData());
		CacheEntity cacheEntity = CacheDataUtils
				.getCacheEntity(514);
		// An existing entry is reused and only its data is replaced.
		if (cacheEntity == null) {
			cacheEntity = new CacheEntity(514,
					dataString);
		}
		cacheEntity.setData(dataString);
		CacheDataUtils.savaCacheEntity(cacheEntity);
	}

	/**
	 * EventBus calls this on the main thread. Only events with isCollect true trigger a refresh.
	 */
	public void onEventMainThread(CollectBean bean) {
		if (bean.isCollect()) {
			onRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		canOpenFlag = true;
		// Storage.firstCollection forces one network load and is cleared, so later resumes use the
		// cache path instead.
		if (Storage.firstCollection) {
			Storage.firstCollection = false;
			getNetData();
		} else if (adapter == null) {
			loadCach();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
