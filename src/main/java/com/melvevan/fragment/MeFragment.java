/*
 * Shows the signed-in user's profile header above one list that switches between the user's own
 * content and their collection. For own content, getDataByPage sends two requests at once, one
 * filling content and one filling ten. Each reply calls getCompositeData, which merges both arrays
 * through CompositeUtils into compositeAdapter and, when compType is 1, caches the result under
 * key 513. For the collection, getNetData first fetches two id strings, then sends up to two
 * follow-up requests that fill contents and des. getCompositeData1 merges those into
 * collectAdapter and caches them under key 514. adapterType decides which list pull-to-refresh,
 * load-more and item taps act on; EventBus events trigger refreshes between register in
 * onCreateView and unregister in onDestroy.
 */
package com.melvevan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.melvevan.base.BaseFragment;
import com.melvevan.base.Constants;
import com.melvevan.base.DataFilter;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.base.widget.listview.PagerScrollListView;
import com.melvevan.base.widget.refresh.PagerScrollSwipeRefreshLayout;
import com.melvevan.base.widget.refresh.SwipeRefreshLayout;
import com.melvevan.bean.CollectBean;
import com.melvevan.bean.ConcernBean;
import com.melvevan.composite.CompositeAdapter;
import com.melvevan.composite.CompositeService;
import com.melvevan.composite.CompositeUtils;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.melvevan.me.CollectionService;
import com.melvevan.me.adapter.MeCollectionAdapter;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.piece.service.PieceService;
import com.melvevan.today.ten.TenService;
import com.melvevan.user.service.UserService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression permits the two-argument constructor; when the framework re-creates the
 * fragment it uses the no-argument one, which leaves compType at 1.
 */
@SuppressLint("ValidFragment")
public class MeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		SwipeRefreshLayout.OnLoadListener, View.OnClickListener {
	public static final int COMPOSITE = 1;
	public static final int COLLECT = 2;
	/**
	 * Values for adapterType: TYPE_ME while the own-content tab is showing, TYPE_FRIEND while the
	 * collection tab is showing (set in handler case 2).
	 */
	public static final int TYPE_ME = 1;
	public static final int TYPE_FRIEND = 2;
	public static final int COM_REFRESH = 1;
	public static final int COM_LOAD = 2;
	/**
	 * Page size sent as num with every own-content request.
	 */
	public static final int DEFAULT_NUM = 5;
	@ViewInject(R.id.hot_composite_bar)
	RelativeLayout bar;
	@ViewInject(R.id.hot_composite_list)
	PagerScrollListView listView;
	@ViewInject(R.id.hot_composite_scrol)
	PagerScrollSwipeRefreshLayout refreshLayout;
	/** 碎片与今天合集的结果列表 **/
	private List<JSONObject> result;
	/** 合成数据 **/
	public CompositeAdapter compositeAdapter;
	/**
	 * Adapter for the collection tab, created lazily by handler message 2, loadCach or
	 * getCompositeData1, whichever runs first.
	 */
	private MeCollectionAdapter collectAdapter;
	/** 接口应用-主页 + 合成 **/
	private CompositeService service;
	/** 碎片接口 **/
	private PieceService pieceService;
	private TenService tenService;
	/** 收藏接口 **/
	private CollectionService collectService;
	/**
	 * Accumulated own-content pages: replaced wholesale on COM_REFRESH replies, appended after
	 * DataFilter.removeAllSame on COM_LOAD replies.
	 */
	private JSONArray content;
	private JSONArray ten;
	/**
	 * Collection arrays start empty rather than null, so a merge that runs after only one of the
	 * two follow-up replies passes an empty array for the other.
	 */
	private JSONArray contents = new JSONArray();
	private JSONArray des = new JSONArray();
	private UserService userService;
	/**
	 * COM_REFRESH means the next content reply replaces the lists and COM_LOAD means it appends to
	 * them. onRefresh sets COM_REFRESH and onLoad sets COM_LOAD.
	 */
	private int type = COM_REFRESH;
	/**
	 * Forwarded to both own-content requests; when it is 1, onCreateView may show cached data and
	 * getCompositeData writes the cache.
	 */
	private int compType = 1;
	private XUtilsImageLoaderForRound loader;
	private List<JSONObject> collectResult;
	/**
	 * Blocks a second item tap from starting another detail request; onResume sets it back to
	 * true, as does a parse error in the own-content piece branch.
	 */
	private boolean canOpenFlag = true;
	int currentPage = 1;
	int num = DEFAULT_NUM;
	/**
	 * contentFlag and tenFlag let each of the two replies be handled once per request round;
	 * getDataByPage sets them to true and the first matching reply clears its own. flag is cleared
	 * on any failure or parse error.
	 */
	private boolean flag = true;
	private boolean contentFlag = true;
	private boolean tenFlag = true;
	/**
	 * Bumped once per getDataByPage call and captured by that call's callbacks, so replies from an
	 * older round are ignored. For example, a refresh takes seq 1 and a load then takes seq 2; a
	 * late seq-1 reply sees 1 != 2 and is dropped.
	 */
	private int requestSeq;
	/**
	 * Set by a CollectBean event so that the next onRefresh reloads the collection even while the
	 * own-content tab is showing; onRefresh clears it again.
	 */
	private boolean isCollect;
	View main;
	/**
	 * Filled by setData; onClick reads it to decide whether the photo viewer can open.
	 */
	private UserEntity user;
	/**
	 * Takes the user id from Storage.user when one is signed in; otherwise userId stays null.
	 */
	public MeFragment(){
		/** 获取登陆用户 **/
		if (Storage.user!=null) {
			userId = Storage.user.getUser_id();
		}
	}
	private String userId;
	/**
	 * Lets a caller choose whose content is listed and which compType is sent with the requests.
	 */
	public MeFragment(String userId,int compType){
		this.userId = userId;
		this.compType = compType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The onEventMainThread methods below receive events only while registered; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		Storage.canOpenDeImg = true;
		Context context = getActivity().getApplicationContext();
		service = new CompositeService(context);
		pieceService = new PieceService(context);
		tenService = new TenService(context);
		collectService = new CollectionService(context);
		main = inflater.inflate(R.layout.hot_composite_layout, null);
		ViewUtils.inject(this, main);
		result = new ArrayList<JSONObject>();
		collectResult = new ArrayList<JSONObject>();
		// Falls back to a manual lookup when ViewUtils.inject did not fill the bar field.
		if (bar == null) {
			bar = (RelativeLayout) main.findViewById(R.id.hot_composite_bar);
		}
		bar.setVisibility(View.GONE);
		// 加载页面
		initViews(main);
		
		// Inflated against listView for layout params but not attached; initView must fill the
		// header fields before initListener uses them.
		head = LayoutInflater.from(context).inflate(
				R.layout.me_main_fragment, listView,false);
		initView(head);
		initListener();
		// The header takes list position 0, which is why item clicks read position - 1; it is
		// added before setAdapter, which older Android list views require.
		listView.addHeaderView(head, null, false);
		compositeAdapter = new CompositeAdapter(257,
				getActivity(), result, false);
		
		listView.setAdapter(compositeAdapter);
		// With compType 1, only the first launch (Storage.firstAll) fetches from the network, and
		// later creations show cache key 513. Any other compType always fetches, but only when a
		// network is available.
		if (compType==1) {
			if(Storage.firstAll){
				Storage.firstAll = false;
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					getData();
				}
			}else {
				getCacheData();
			}
		} else {
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				getData();
			}
		}
		FragmentUtils.removeParent(main);
		// The own-content tab is the starting tab, so load, refresh and taps begin in TYPE_ME
		// mode.
		adapterType = TYPE_ME;
		return main;
	}
	
	
	/**
	 * Routes every clickable header view to onClick, which switches on the view id.
	 */
	private void initListener() {
		addFriends.setOnClickListener(this);
		set.setOnClickListener(this);
		titleLinear.setOnClickListener(this);
		userImage.setOnClickListener(this);
		location.setOnClickListener(this);
		userSign.setOnClickListener(this);
		attentionLinear.setOnClickListener(this);
		mineRl.setOnClickListener(this);
		collectRl.setOnClickListener(this);
	}
	private View head;
	View addFriends;
	View set;
	TextView userName;
	TextView userAddress;
	ImageView userSex;
	TextView userSign;
	TextView userJt;
	RoundImageViewByXfermode userImage;
	private View titleLinear;
	private View location;
	private View attentionLinear;
	TextView attentionNum;
	TextView recordNum;
	RelativeLayout mineRl;
	RelativeLayout collectRl;
	TextView praiseNum;
	LinearLayout numLinear;
	LinearLayout line;
	private ImageView mineImage;
	private ImageView collectionImage;
	private View collectLine;
	private View compositeLine;
	
	/**
	 * Looks up all header views once; setData, setNumData and setImage write into these fields
	 * later.
	 */
	private void initView(View head) {
		addFriends = head.findViewById(R.id.me_main_bar_add_linear);
		set = head.findViewById(R.id.me_main_bar_set_linear);
		userImage = (RoundImageViewByXfermode) head.findViewById(R.id.me_main_user_image);
		userName = (TextView) head.findViewById(R.id.me_bar_title_name);
		userAddress = (TextView) head.findViewById(R.id.me_main_address);
		userSex = (ImageView) head.findViewById(R.id.me_main_sex);
		userSign = (TextView) head.findViewById(R.id.me_main_sign);
		userJt = (TextView) head.findViewById(R.id.me_bar_title_jt);
		titleLinear = head.findViewById(R.id.me_bar_title_linear);
		
		location = head.findViewById(R.id.me_main_location_linear);
		attentionNum = (TextView) head
				.findViewById(R.id.me_main_attention_num);
		attentionLinear = head.findViewById(R.id.me_main_attention_linear);
		recordNum = (TextView) head.findViewById(R.id.me_main_record_num);
		praiseNum = (TextView) head.findViewById(R.id.me_main_praise_num);
		
		mineRl = (RelativeLayout)head.findViewById(R.id.me_main_mine_linear);
		collectRl = (RelativeLayout)head.findViewById(R.id.me_main_collection_linear);
		line = (LinearLayout)head.findViewById(R.id.me_main_line);
		
		mineImage = (ImageView)head.findViewById(R.id.me_main_mine_image);
		collectionImage = (ImageView)head.findViewById(R.id.me_main_collection_image);
		collectLine = head.findViewById(R.id.v_collect);
		compositeLine = head.findViewById(R.id.v_composite);
	}

	/** 设置用户数据 **/
	public void setData() {
		if(Storage.user == null){
			user = UserEntityService.getUser(Storage.mainActivity);
			Storage.user = user;
		}else {
			user = Storage.user;
		}
		if (user != null) {
			if (loader == null) {
				loader = new XUtilsImageLoaderForRound(Storage.mainActivity);
			}
			userName.setText(user.getUser_nickname());
			if (!TextUtils.isEmpty(user.getUser_img_url())) {
				loader.display(userImage, user.getUser_img_url());
			}else {
				userImage.setImageResource(R.drawable.logo);
			}
			// Long addresses are cut to 7 characters before spaces, '-', 省 and 市 are stripped, and
			// the result is cut to 4 characters if more than 6 remain. For example, 广东省 深圳市-南山
			// keeps 广东省 深圳市, which becomes 广东深圳 (4 characters) and is shown as is.
			if (user.getAddress().length()>7) {
				String des = user.getAddress().substring(0, 7).replace(" ", "").replace("-", "").replace("省", "").replace("市", "");
				if (des.length()>6) {
					des =des.substring(0,4);
				}
				userAddress.setText(des);
			}else {
				userAddress.setText(user.getAddress().replace(" ", "").replace("省", "").replace("市","").replace("-", ""));
			}
			// Only the string "0" selects the boy icon; any other value, including null, selects
			// the girl icon.
			if (TextUtils.equals("0", user.getSex())) {
				userSex.setImageResource(R.drawable.me_main_sex_boy);
			}else {
				userSex.setImageResource(R.drawable.me_main_sex_girl);
			}
			final Typeface tf  =  Typeface.createFromAsset(MainActivity.getassets, "fonts/xjlFont.ttf");
			userSign.setTypeface(tf);
			// Signatures longer than 14 characters get a line break at index 13. For example, a
			// 20-character signature shows as 13 characters, then a break, then 7. An empty or
			// null signature shows the default text.
			if (!TextUtils.isEmpty(user.getUser_signature())&&user.getUser_signature().length()>14) {
				StringBuffer str = new StringBuffer(user.getUser_signature());
				str.insert(13, "\n");
				userSign.setText(str);
			}else if(TextUtils.isEmpty(user.getUser_signature())){
				userSign.setText("记录今天的美好");
			}else {
				userSign.setText(user.getUser_signature());
			}
			userJt.setText("jt："+user.getUser_account());
		}
	}

	/**
	 * Needs a network and a signed-in user; otherwise it does nothing. On code 200 the data fields
	 * guanzhu, jilu and zan fill attentionNum, recordNum and praiseNum.
	 */
	public void setNumData() {
		if (userService == null) {
			userService = new UserService(getActivity());
		}
		if (NetWorkUtils.isNetworkAvailable(Storage.mainActivity)) {
			if (Storage.user!=null) {
				userService.getAllContentNum(Storage.user.getUser_id(), Storage.user.getSessionId(),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									String result = arg0.result;
									JSONObject numObject = JSON
											.parseObject(result);
									if (numObject.getInteger("code") == 200) {
										JSONObject numData = numObject
												.getJSONObject("data");
										attentionNum.setText(numData.getString("guanzhu"));
										recordNum.setText(numData.getString("jilu"));
										praiseNum.setText(numData.getString("zan"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								ToastUtils.centerToast(getActivity(), "获取数据失败");
							}
						});
			}
		}
	}

	/**
	 * Loads whatever page currentPage holds; 1 unless a load has moved it.
	 */
	private void getData() {
		getDataByPage(currentPage);
	}

	/**
	 * Shows the merged list cached under key 513 when it is non-empty; otherwise it falls back to
	 * the network fetch.
	 */
	private void getCacheData() {
		CacheEntity cacheEntity = CacheDataUtils.getCacheEntity(513);
		if (cacheEntity != null && cacheEntity.getData() != null
				&& !TextUtils.equals("", cacheEntity.getData())) {
			if (compositeAdapter == null) {
				compositeAdapter = new CompositeAdapter(
						257, getActivity(), JSON.parseArray(
								cacheEntity.getData(), JSONObject.class), false);
			} else {
				compositeAdapter.setData(JSON.parseArray(
						cacheEntity.getData(), JSONObject.class));
			}
			// The scroll listener is attached only when the list has no adapter yet, in step with
			// getCompositeData.
			if (listView.getAdapter() == null) {
				listView.setAdapter(compositeAdapter);
				listView.setOnScrollListener(new PauseOnScrollListener(
						compositeAdapter.pieceAdapterUtils.xLoader.bitmapUtils,
						false, true));
			}
		} else {
			getData();
		}
	}

	/**
	 * Both requests send currentPage; page is only kept for rollbackPage. The two replies can
	 * arrive in either order, and each one re-runs the merge with whatever the other array holds
	 * at that moment.
	 */
	private void getDataByPage(int page) {
		if (Storage.user!=null) {
			// Opens a new round so that exactly one reply of each kind is processed.
			flag = true;
			contentFlag = true;
			tenFlag = true;
			final int seq = ++requestSeq;
			final int requestPage = page;
			
			// 碎片数据请求
			service.getMeContentData(compType,currentPage, num,userId, Storage.user.getSessionId(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (contentFlag && seq == requestSeq) {
								contentFlag = false;
								// 返回结果,开始解析
								String sConResult = arg0.result;
								try {
									// 解析返回数据,包装在了一个JSONObject类中
									JSONObject contentObject = JSON
											.parseObject(sConResult);
									if (contentObject.getIntValue("code") == 200) {
										// type is read when the reply arrives, so a refresh
										// replaces the whole array and a load appends to it.
										if (type == COM_REFRESH) {
											if (content != null
													&& content.size() > 0) {
												content.clear();
											}
											content = contentObject
													.getJSONArray("data");
											getCompositeData();
										} else {
											JSONArray array = contentObject
													.getJSONArray("data");
											// A load reply with no items, or whose items
											// DataFilter.removeAllSame leaves empty, changes
											// nothing and skips the merge.
											if (array != null && array.size() > 0) {
												if (content == null) {
													content = array;
													getCompositeData();
												}else {
													DataFilter.removeAllSame(content, array);
													if (array.size()>0) {
														content.addAll(array);
														getCompositeData();
													}
												}
											}
										}
									} else {
										// A non-200 refresh reply empties content and re-merges,
										// so stale items disappear from the list.
										if (content != null && type == COM_REFRESH) {
											content.clear();
											getCompositeData();
										}
									}
								} catch (JSONException e) {
									// 如果后台返回的数据
									// 未按照json格式返回
									flag = false;
									rollbackPage(requestPage);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Failures from an older round are ignored, so they cannot show a
							// toast or roll back a page that a newer round owns.
							if (seq != requestSeq) {
								return;
							}
							contentFlag = false;
							ToastUtils.centerToast(Storage.mainActivity,
									"获取数据失败！");
							flag = false;
							rollbackPage(requestPage);
						}
					});

			// 十年数据请求
			service.getMeDeData(compType, currentPage, num,userId, Storage.user.getSessionId(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (tenFlag && seq == requestSeq) {
								tenFlag = false;
								// 返回结果,开始解析
								String sTenResult = arg0.result;
								try {
									// 解析返回数据,包装在了一个JSONObject类中
									JSONObject tenObject = JSON
											.parseObject(sTenResult);
									if (tenObject.getIntValue("code") == 200) {
										if (type == COM_REFRESH) {
											if (ten != null && ten.size() > 0) {
												ten.clear();
											}
											ten = tenObject.getJSONArray("data");
											getCompositeData();
										} else {
											JSONArray array = tenObject
													.getJSONArray("data");
											if (array != null && array.size() > 0) {
												if (ten == null) {
													ten = array;
													getCompositeData();
												}else {
													DataFilter.removeAllSame(ten, array);
													if (array.size()>0) {
														ten.addAll(array);
														getCompositeData();
													}
												}
											}
										}
									} else {
										if (ten != null && type == COM_REFRESH) {
											ten.clear();
											getCompositeData();
										}
									}
								} catch (JSONException e) {
									// 如果后台返回的数据 未按照json格式返回
									flag = false;
									rollbackPage(requestPage);
								}
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (seq != requestSeq) {
								return;
							}
							tenFlag = false;
							ToastUtils.centerToast(Storage.mainActivity,
									"获取数据失败！");
							flag = false;
							rollbackPage(requestPage);
						}
					});
			
			if (!flag) {
				if (type == COM_LOAD && page > 1) {
					int previousPage = page - 1;
				}
			}
		}else {
			ToastUtils.centerToast(Storage.mainActivity,
					"未登陆！");
		}
	}

	/**
	 * Undoes the page increment from onLoad only while currentPage still equals the failed page.
	 * For example, a load that moved the page from 2 to 3 and failed puts it back to 2, so the
	 * next load asks for 3 again.
	 */
	private void rollbackPage(int page) {
		if (type == COM_LOAD && page > 1 && currentPage == page) {
			currentPage = page - 1;
		}
	}

	/**
	 * Runs when either array exists; CompositeUtils.getCompositeData receives the other array even
	 * if it is still null. The merged list replaces result and is cached only for compType 1.
	 */
	public void getCompositeData() {
		if (content != null || ten != null) {
			result = CompositeUtils.getCompositeData(content, ten);
			if (compType ==1) {
				setCache(result);
			}
			if (compositeAdapter != null) {
				compositeAdapter.setData(result);
			} else {
				compositeAdapter = new CompositeAdapter(
						257, getActivity(), result, true);
			}
			if (listView.getAdapter() == null) {
				listView.setAdapter(compositeAdapter);
				listView.setOnScrollListener(new PauseOnScrollListener(
						compositeAdapter.pieceAdapterUtils.xLoader.bitmapUtils,
						false, true));
			}
		}
	}

	/**
	 * Serializes the merged list under key 513, creating the entry the first time.
	 */
	public void setCache(List<JSONObject> result) {
		CacheEntity cache = CacheDataUtils
				.getCacheEntity(513);
		if (cache == null) {
			cache = new CacheEntity(513, JSONArray.toJSONString(result));
		} else {
			cache.setData(JSONArray.toJSONString(result));
		}
		CacheDataUtils.savaCacheEntity(cache);
	}

	/** hotlistview的滑动事件 **/
	@SuppressLint("ResourceAsColor")
	private void initViews(View v) {
		// Wires pull-down to onRefresh and pull-up to onLoad; Mode.BOTH enables both gestures.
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
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Taps go to compositeAdapter or collectAdapter according to adapterType; position
				// - 1 skips the header view.
				if (adapterType == TYPE_ME) {
					if (canOpenFlag) {
						canOpenFlag = false;
						Storage.canOpenDeImg = false;
						if (compositeAdapter != null) {
							final JSONObject object = (JSONObject) compositeAdapter
									.getItem(arg2 - 1);
							// Items with a content_id open the piece detail screen; all others are
							// looked up by de_id and open the ten detail screen.
							if (object.getString("content_id") != null) {
								pieceService.getPieceContent(
										Storage.user.getUser_id(),
										object.getString("content_id"),
										Storage.user.getSessionId(),
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> arg0) {
												try {
													JSONObject jobject = JSON
															.parseObject(arg0.result);
													if (jobject
															.getInteger("code") == 200) {
														// The first element of data is parsed into
														// PieceDetailEntity and sent as a Serializable
														// extra, with dataType 2.
														PieceDetailEntity entity = JSON
																.parseObject(
																		jobject.getJSONArray(
																				"data")
																				.get(0)
																				.toString(),
																		PieceDetailEntity.class);
														if (entity != null) {
															Intent intent = new Intent(
																	"com.melvevan.piece.PieceDetailMainActivity");
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"squareItemEntity",
																	entity);
															bundle.putInt(
																	"dataType",
																	2);
															intent.putExtras(bundle);
															getActivity().startActivity(
																	intent);
														} else {
															ToastUtils
																	.centerToast(
																			Storage.mainActivity,
																			"请求数据失败！");
														}
													} else {
														ReturnCodeToast
																.toast(
																		Storage.mainActivity,
																		jobject.getInteger("code"));
													}
												} catch (JSONException e) {
													// Only a parse error re-enables taps here; any other
													// outcome leaves canOpenFlag false until onResume.
													canOpenFlag = true;
													ToastUtils.centerToast(Storage.mainActivity,
															"解析失败！");
												}
											}

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												ToastUtils
														.centerToast(
																Storage.mainActivity,
																"获取数据失败！");
											}
										});
							} else {
								tenService.getTenContent(Storage.user.getUser_id(),
										object.getString("de_id"),
										Storage.user.getSessionId(), new RequestCallBack<String>(){

											@Override
											public void onSuccess(
													ResponseInfo<String> arg0) {
												try {
													JSONObject jobject = JSON.parseObject(arg0.result);
													if (jobject.getInteger("code") == 200) {
														JSONObject data = jobject.getJSONArray("data").getJSONObject(0);
														// The detail screen receives the first data object
														// as a JSON string under "key".
														Intent intent2 = new Intent("com.melvevan.today.ten.TenDetailActivity");
														intent2.putExtra("key", data.toJSONString());
														getActivity().startActivity(intent2);
													} else {
														ReturnCodeToast.toast(
																Storage.mainActivity,
																jobject.getInteger("code"));
													}
												} catch (JSONException e) {
													ToastUtils.centerToast(Storage.mainActivity,
															"解析失败！");
												}
											}

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												ToastUtils.centerToast(Storage.mainActivity,
														"请求失败！");
											}
										});
							}
						}
					}
				} else if (adapterType == TYPE_FRIEND) {
					if (canOpenFlag) {
						canOpenFlag = false;
						// Collection items request the piece with the item's own user_id rather
						// than the signed-in user's id, and send no dataType extra. Non-200 codes
						// are silently ignored here.
						final JSONObject object = (JSONObject) collectAdapter
								.getItem(arg2 - 1);
						UserEntity user = Storage.user;
						if (object.getString("content_id") != null) {
							pieceService.getPieceContent(
									object.getString("user_id"),
									object.getString("content_id"),
									Storage.user.getSessionId(),
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> arg0) {
											try {
												JSONObject jobject = JSON
														.parseObject(arg0.result);
												if (jobject.getInteger("code") == 200) {
													PieceDetailEntity entity = JSON
															.parseObject(
																	jobject.getJSONArray(
																			"data")
																			.get(0)
																			.toString(),
																	PieceDetailEntity.class);
													if (entity != null) {
														Intent intent = new Intent(
																"com.melvevan.piece.PieceDetailMainActivity");
														Bundle bundle = new Bundle();
														bundle.putSerializable(
																"squareItemEntity",
																entity);
														intent.putExtras(bundle);
														Storage.mainActivity
																.startActivity(intent);
													}
												}
											} catch (JSONException e) {
												ToastUtils
														.centerToast(
																Storage.mainActivity,
																"解析失败！");
											}
										}

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {
											ToastUtils.centerToast(
													Storage.mainActivity,
													"请求失败！");
										}
									});
						} else {
							tenService.getTenContent(Storage.user.getUser_id(),
									object.getString("de_id"),
									Storage.user.getSessionId(), new RequestCallBack<String>(){

										@Override
										public void onSuccess(
												ResponseInfo<String> arg0) {
											try {
												JSONObject jobject = JSON.parseObject(arg0.result);
												if (jobject.getInteger("code") == 200) {
													JSONObject data = jobject.getJSONArray("data").getJSONObject(0);
													Intent intent2 = new Intent("com.melvevan.today.ten.TenDetailActivity");
													intent2.putExtra("key", data.toJSONString());
													Storage.mainActivity.startActivity(intent2);
												}
											} catch (JSONException e) {
												ToastUtils.centerToast(Storage.mainActivity,
														"解析失败！");
											}
										}

										@Override
										public void onFailure(
												HttpException arg0,
												String arg1) {
											ToastUtils.centerToast(Storage.mainActivity,
													"请求失败！");
										}
									});
						}
					}
				}
			}
		});

		
	}
	
	@Override
	public void onLoad() {
		// In own-content mode the page advances before the request and is rolled back on failure.
		// In collection mode paging is handed to collectAdapter.loadNext.
		if (adapterType == TYPE_ME) {
			currentPage++;
			type = COM_LOAD;
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				getDataByPage(currentPage);
			} else {
				ToastUtils.centerToast(Storage.mainActivity,
						Constants.DISCONNECT_TIPS);
			}
		}else if(adapterType == TYPE_FRIEND){
			if (collectAdapter != null) {
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					collectAdapter.loadNext();
				}else {
					ToastUtils.centerToast(getActivity(),
							Constants.DISCONNECT_TIPS);
				}
			}
		}
		/** 关闭加载控件 **/
		refreshLayout.setLoading(false);
	}

	@Override
	public void onRefresh() {
		if (adapterType == TYPE_ME&&!isCollect) {
			// A refresh always restarts at page 1, and COM_REFRESH makes the replies replace the
			// lists.
			currentPage = 1;
			type = COM_REFRESH;
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				getDataByPage(currentPage);
			} else {
				ToastUtils.centerToast(Storage.mainActivity,
						Constants.DISCONNECT_TIPS);
			}
		}else if (adapterType == TYPE_ME&&isCollect) {
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				if (isCollect) {
					isCollect = false;
				}
				getNetData();
			}else {
				ToastUtils.centerToast(getActivity(),
						Constants.DISCONNECT_TIPS);
			} 
		}else if (adapterType == TYPE_FRIEND) {
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				if (isCollect) {
					isCollect = false;
				}
				getNetData();
			}else {
				ToastUtils.centerToast(getActivity(),
						Constants.DISCONNECT_TIPS);
			} 
		}
		setData();
		setNumData();
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onResume() {
		// Returning to the screen re-enables item taps. Storage.firstMe and
		// Storage.firstCollection each act once: the first forces a refresh, the second skips the
		// cache load.
		super.onResume();
		if (adapterType == TYPE_ME) {
			canOpenFlag = true;
	    	Storage.canOpenDeImg = true;
			if (Storage.firstMe) {
				Storage.firstMe = false;
				onRefresh();
			}
		}else if (adapterType == TYPE_FRIEND) {
			canOpenFlag = true;
			if (Storage.firstCollection) {
				Storage.firstCollection = false;
			} else {
				if (collectAdapter == null) {
					loadCach();
				}
			}		
		}
		// Storage.firstAll is shared with onCreateView; whichever sees it true first clears it.
		if(Storage.firstAll){
			Storage.firstAll = false;
			setData();
			setNumData();
		}
	}

	/** 获取缓存数据来显示 **/
	public void loadCach() {
		String array = getCache();
		if (array != null) {
			if (collectAdapter == null) {
				collectAdapter = new MeCollectionAdapter(
						getActivity(), JSONArray.parseArray(array,
								JSONObject.class));
			}else {
				collectAdapter.setData(JSONArray.parseArray(array,
						JSONObject.class));
			}
			if (listView.getAdapter()==null) {
				listView.setAdapter(collectAdapter);
			}
		} else {
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				getNetData();
			} else {
				ToastUtils.centerToast(Storage.mainActivity,
						Constants.DISCONNECT_TIPS);
			}
		}
	}

	/** 获得缓存数据 **/
	public String getCache() {
		if (getActivity()!=null) {
			CacheEntity cacheEntity = CacheDataUtils
					.getCacheEntity(514);
			if (cacheEntity != null) {
				return cacheEntity.getData();
			}
		}
		return null;
	}
	
	/**
	 * A change or success event triggers a full refresh. A concern event without isLixan adds one
	 * to the shown attention count, for example "12" becomes "13". This happens only after
	 * Storage.firstAll has been cleared, and the count text must be a plain integer.
	 */
	public void onEventMainThread(ConcernBean bean) {
		if (bean.isChange()||bean.isSuccess()) {
			onRefresh();
		}
		if (bean.isConcern()) {
			if (!Storage.firstAll) {
				if (!bean.isLixan()) {
					if (attentionNum!=null) {
						int num = Integer.parseInt((String)attentionNum.getText());
						attentionNum.setText(new StringBuilder(String.valueOf(num+1)).toString());
					}
				}
			}
		}
		if (bean.isChange()) {
			setData();
		}
	}
	/**
	 * Marks isCollect before refreshing, so onRefresh takes the collection-reload branch.
	 */
	public void onEventMainThread(CollectBean bean) {
		if (bean.isCollect()) {
			isCollect = true;
			onRefresh();
		}
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		try {
			if (compositeAdapter != null) {
				if(compositeAdapter.getData()!=null){
					compositeAdapter.getData().clear();
				}
				compositeAdapter = null;
			}
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.me_bar_title_linear:
		case R.id.me_main_location_linear:
		case R.id.me_main_sign:
			intent = new Intent("com.melvevan.me.set.MeDataMainActivity");
			break;
		case R.id.me_main_bar_add_linear:
			intent = new Intent("com.melvevan.hot.fragment.SearchFriendActivity");
			break;
		case R.id.me_main_bar_set_linear:
			intent = new Intent("com.melvevan.me.set.SetMainActivity");
			break;
		case R.id.me_main_user_image:
			// The photo viewer opens only after setData has filled user and the user has an image
			// URL.
			if (user!=null&&user.getUser_img_url()!=null) {
				intent = new Intent("com.melvevan.me.UserPhotoActivity");
				intent.putExtra("photo_url", user.getUser_img_url());
			}
			break;
		case R.id.me_main_attention_linear:
			intent = new Intent("com.melvevan.me.lianx.LianxActivity");
			intent.putExtra("user_id", Storage.user.getUser_id());
			break;
		case R.id.me_main_mine_linear:
			handler.sendEmptyMessage(1);
			
			break;
		case R.id.me_main_collection_linear:
			handler.sendEmptyMessage(2);
			
			
			break;
		default:
			break;
		}
		
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * Message 1 shows the own-content tab. Message 2 shows the collection tab, and the first time
	 * it creates collectAdapter and fetches the collection; later switches reuse the existing
	 * adapter without refetching.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setImage(0);
				adapterType =TYPE_ME;
				if (compositeAdapter != null) {
					listView.setAdapter(compositeAdapter);
				}
				break;
			case 2:
				setImage(1);
				adapterType = TYPE_FRIEND;
				if (collectAdapter == null) {
					collectAdapter = new MeCollectionAdapter(
							Storage.mainActivity, collectResult);
					listView.setAdapter(collectAdapter);		
					getNetData();
				}else {
					listView.setAdapter(collectAdapter);
				}
					
				break;
			default:
				break;

			}
			return false;
		}
	});
	
	/**
	 * 0 marks the own-content tab and 1 the collection tab, by setting that tab's selected image
	 * and showing only its underline.
	 */
	public void setImage(int i){
		if (i==0) {
			mineImage.setImageResource(R.drawable.xiangpian_selected);
			collectLine.setVisibility(View.GONE);
			compositeLine.setVisibility(View.VISIBLE);
		}else if (i==1) {
			collectionImage.setImageResource(R.drawable.shoucang_selected);
			collectLine.setVisibility(View.VISIBLE);
			compositeLine.setVisibility(View.GONE);
		}
	}
	/** 当前布局类型 **/
    public int adapterType;
    
    /** 网络请求获得数据 **/
	public void getNetData() {
		if (Storage.user!=null) {
			collectService.getALLCollection(Storage.user.getUser_id(),
					Storage.user.getSessionId(), new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								JSONObject sObject = JSON.parseObject(arg0.result);
								if(sObject.getInteger("code") == 200){
									JSONObject	data = sObject.getJSONArray("data").getJSONObject(0);
									String content = data.getString("collectioncontent");
									String de = data.getString("collectiondecennium");
									if (content!=null && !TextUtils.equals("", content)) {
										collectService.getPieceCollectionGet(content, new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> arg0) {
												JSONObject jContent = JSON.parseObject(arg0.result);
												if(jContent.getInteger("code") == 200){
													contents = jContent.getJSONArray("data");
													getCompositeData1();
												}
											}

											@Override
											public void onFailure(
													HttpException arg0, String arg1) {
												ToastUtils.centerToast(getActivity(), "获取数据失败");
											}
										});
									}
									
									if (de!=null && !TextUtils.equals("", de)) {
										collectService.getTenCollectionGet(de, new RequestCallBack<String>(){

											@Override
											public void onSuccess(
													ResponseInfo<String> arg0) {
												JSONObject jDe = JSON.parseObject(arg0.result);
												if(jDe.getInteger("code") == 200){
													des = jDe.getJSONArray("data");
													getCompositeData1();
												}
											}

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												ToastUtils.centerToast(Storage.mainActivity, "获取数据失败");
											}
										});
									}		
								}
							} catch (JSONException e) {
								ToastUtils.centerToast(Storage.mainActivity,
										"数据异常");
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							System.out.print(arg0.toString());
						}
					});
		}
	}
	
	/**
	 * Sets collectAdapter on the list only while the collection tab is showing or the list has no
	 * adapter, then writes the merged list to cache key 514.
	 */
	public void getCompositeData1(){
		collectResult = CompositeUtils.getCompositeData(contents, des);
		if (collectAdapter == null) {
			collectAdapter = new MeCollectionAdapter(
					Storage.mainActivity,
					collectResult);
			if (adapterType == TYPE_FRIEND) {
				listView.setAdapter(collectAdapter);
			}
			collectAdapter.setData(collectResult);
		} else {
			collectAdapter.setData(collectResult);
		}
		if (listView.getAdapter()==null) {
			listView.setAdapter(collectAdapter);
		}
		setCache();
	}
	
	/**
	 * Serializes the adapter's current data under key 514, creating the entry the first time.
	 */
	public void setCache() {
		String dataString = JSONArray.toJSONString(collectAdapter
				.getData());
		CacheEntity cacheEntity = CacheDataUtils
				.getCacheEntity(514);
		if (cacheEntity == null) {
			cacheEntity = new CacheEntity(514, dataString);
		}
		cacheEntity.setData(dataString);
		CacheDataUtils.savaCacheEntity(cacheEntity);
	}
}
