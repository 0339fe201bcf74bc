/*
 * Shows one user's profile page: a header with picture, name, address, sex, signature, follow
 * button and counts, above a pull-to-refresh list of that user's combined content. onCreate wires
 * the views and services, then setData fetches the profile and the counts, which reach the UI
 * through handler messages 257 and 258. getDataByPage sends two content requests for currentPage,
 * and getCompositeData merges the two resulting arrays into the adapter after each response. The
 * field type decides whether responses replace the lists (refresh) or append de-duplicated items
 * (load more). Row taps fetch the item's detail and open a detail screen, and canOpenFlag blocks
 * repeat opens until onResume.
 */
package com.melvevan.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.show.api.util.StringUtils;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.Constants;
import com.melvevan.base.DataFilter;
import com.melvevan.base.ResultInterface;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.base.widget.refresh.SwipeRefreshLayout;
import com.melvevan.bean.ConcernBean;
import com.melvevan.composite.CompositeAdapter;
import com.melvevan.composite.CompositeService;
import com.melvevan.composite.CompositeUtils;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.piece.service.PieceService;
import com.melvevan.today.details.utils.ConcernUtils;
import com.melvevan.today.ten.TenService;
import com.melvevan.user.service.UserService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-down refresh listener (onRefresh), pull-up load listener (onLoad) and click
 * listener for the header buttons.
 */
public class UserHomeActivity extends BaseActivity implements  SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener,View.OnClickListener{

    public static final int COM_REFRESH = 1;
    public static final int COM_LOAD = 2;
    /**
     * TYPE_ME and TYPE_FRIEND are the values of both type and compType; for type, TYPE_ME means
     * the response handlers replace the lists and TYPE_FRIEND means they append.
     */
    public static final int TYPE_ME = 1; //我的复合内容
    public static final int TYPE_FRIEND = 2; //朋友的复合内容
    public static final int DEFAULT_NUM = 5;
    /**
     * Id of the profile being shown, read from the "userId" intent extra; both the profile and the
     * content requests are made for it.
     */
    private String userId;
    /**
     * Created in onCreate with the empty result list, then fed by getCompositeData; onDestroy
     * clears its data and drops it.
     */
    public CompositeAdapter adapter;
    @ViewInject(R.id.lv_user_home) ListView listView;
    @ViewInject(R.id.sr_user_home) SwipeRefreshLayout refreshLayout;
    private CompositeService service;
    private PieceService pieceService;
    private TenService tenService;
    private UserService userService;
    private UserEntity user;
    /**
     * Starts empty; getCompositeData replaces this reference with each freshly merged list.
     */
    private List<JSONObject> result;
    /**
     * Header row with the profile views; it takes list position 0, so content rows start at
     * position 1.
     */
    private View head;
    private RoundImageViewByXfermode userImage;
    private ImageView addFriends,userSex;
    private TextView userName,userAddress,userSign,userJt, attentionNum, recordNum, praiseNum,attention;
    private View location,attentionLinear,set,titleLinear;
    private XUtilsImageLoaderForRound imageLoaderForRound;
    /**
     * Response-handling mode: onRefresh sets TYPE_ME, onLoad sets TYPE_FRIEND.
     */
    private int type = TYPE_ME;
    /**
     * Sent as the first argument of both content requests; only when it equals TYPE_ME does
     * onCreate read the cache and getCompositeData write it.
     */
    private int compType = TYPE_FRIEND;
    /**
     * Cleared on an item tap and set again in onResume, or when the tap opens nothing, so only one
     * detail screen opens per visit.
     */
    private boolean canOpenFlag = true;


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must run before initView(), which uses the injected listView and
        // refreshLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        ViewUtils.inject(this);
        // Registered so onEventMainThread receives ConcernBean events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("userId");
        // Resets the shared open flag so detail images may open from this screen.
        Storage.canOpenDeImg = true;
        service = new CompositeService(this);
        pieceService = new PieceService(this);
        tenService = new TenService(this);
        userService = new UserService(this);
        result = new ArrayList<JSONObject>();
        imageLoaderForRound = new XUtilsImageLoaderForRound(this);
        initView();
        // Inflated with listView as parent but not attached, so the header gets list layout
        // params.
        head = LayoutInflater.from(this).inflate(R.layout.view_user_head,listView,false);
        initView(head);
        initListener();
        // The header is added before setAdapter, which older ListView versions require; passing
        // false makes it unselectable.
        listView.addHeaderView(head, null, false);
        adapter = new CompositeAdapter(257,this,result,true);
        listView.setAdapter(adapter);
        // With compType TYPE_ME, only the first creation (Storage.firstAll) goes to the network;
        // later ones show the cached list.
        if (compType == 1) { //获取一些缓存数据
            if (Storage.firstAll) {
                Storage.firstAll = false;
                if (NetWorkUtils.isNetworkAvailable(this)){
                    getData();
                }
            }else {
                getCacheData();
            }
        }else { //朋友圈从网络获取
            if(NetWorkUtils.isNetworkAvailable(this)){
                getData();
            }
        }

        // Profile loading is independent of the content load and checks the network itself.
        setData();
    }

    /**
     * 获得数据
     */
    private void setData() {
        // Offline, nothing is requested and the header keeps its layout defaults.
        if (NetWorkUtils.isNetworkAvailable(this)){
            userService.getOtherUserInfo(userId, Storage.user.getSessionId(), Storage.user.getUser_id(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // Only code 200 is handled; any other code leaves the header unchanged
                        // without a toast.
                        if(JSON.parseObject(responseInfo.result).getIntValue("code") == 200){
                            JSONObject js = (JSONObject) JSON.parseObject(responseInfo.result).getJSONArray("data").get(0);
                            UserEntity userResult = JSON.parseObject(js.toJSONString(),UserEntity.class);
                            // On the signed-in user's own profile, the picture URL comes from
                            // Storage.user instead of the response.
                            if (TextUtils.equals(userResult.getUser_id(), Storage.user.getUser_id())){ //判断是不是用户本人
                                userResult.setUser_img_url(Storage.user.getUser_img_url());  //设置用户头像

                            }
                            user = userResult;
                             // The counts request starts only after user is set, using the id the
                             // server returned.
                             userService.getAllContentNum(user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {
                                 @Override
                                 public void onSuccess(ResponseInfo<String> responseInfo) {
                                     // The raw response text travels in message 258, and
                                     // handleMessage parses it and fills the count views.
                                     Message message = handler.obtainMessage();
                                     message.obj = responseInfo.result;
                                     message.what = 258;
                                     handler.sendMessage(message);
                                 }

                                 @Override
                                 public void onFailure(HttpException e, String s) {
                                     ToastUtils.centerToast(UserHomeActivity.this,"获取数据失败");
                                 }
                             });
                            // Renders the header as message 257 without waiting for the counts
                            // request.
                            handler.sendEmptyMessage(257);
                        }
                    } catch (JSONException e) {
                        ToastUtils.centerToast(UserHomeActivity.this, "抱歉，获取数据失败！");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtils.centerToast(UserHomeActivity.this, "抱歉，获取数据失败！");
                }
            });
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // All four views are dispatched by id in onClick.
        addFriends.setOnClickListener(this);
        userImage.setOnClickListener(this);
        attentionLinear.setOnClickListener(this);
        attention.setOnClickListener(this);
    }

    /**
     * 初始化头部布局
     */
    private void initView(View view) {
        // The header's add button is reused as a back button: its icon is swapped here and onClick
        // finishes the activity for this id.
        addFriends = (ImageView) view.findViewById(R.id.me_main_bar_add);
        addFriends.setImageResource(R.drawable.back);
        set = view.findViewById(R.id.me_main_bar_set_linear);
        // Settings entry is hidden on this screen.
        set.setVisibility(View.GONE);
        userImage = (RoundImageViewByXfermode) view.findViewById(R.id.me_main_user_image);
        userName = (TextView) view.findViewById(R.id.me_bar_title_name);
        userAddress = (TextView) view.findViewById(R.id.me_main_address);
        userSex = (ImageView) view.findViewById(R.id.me_main_sex);
        userSign = (TextView) view.findViewById(R.id.me_main_sign);
        userJt = (TextView) view.findViewById(R.id.me_bar_title_jt);
        titleLinear = view.findViewById(R.id.me_bar_title_linear);
        location = view.findViewById(R.id.me_main_location_linear);
        attentionNum =  (TextView) view.findViewById(R.id.me_main_attention_num);
        attentionLinear = view.findViewById(R.id.me_main_attention_linear);
        recordNum =  (TextView) view.findViewById(R.id.me_main_record_num);
        praiseNum =  (TextView) view.findViewById(R.id.me_main_praise_num);
        attention = (TextView) view.findViewById(R.id.me_bar_attention);
    }

    private void getData() {
        // currentPage is 1 until a load-more or refresh changes it.
        getDataByPage(currentPage);
    }

    /**
     * 获取缓存数据
     */
    private void getCacheData() {
        // Cache entry 513 holds the merged list that setCache writes.
        CacheEntity cacheEntity = CacheDataUtils.getCacheEntity(513);
        // A missing or empty cache entry falls back to a network load.
        if (cacheEntity == null || cacheEntity.getData() == null || TextUtils.equals("", cacheEntity.getData())) {
            getData();
        }else {
            // After onCreate the adapter exists, so the cached list goes through setData.
            if (adapter == null) {
                adapter = new CompositeAdapter(257,this, JSON.parseArray(cacheEntity.getData(), JSONObject.class),false);
            }else{
                adapter.setData(JSON.parseArray(cacheEntity.getData(), JSONObject.class));
            }
            // The adapter and its pause-on-scroll image listener are attached only when the list
            // has no adapter yet.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
                listView.setOnScrollListener(new PauseOnScrollListener(adapter.pieceAdapterUtils.xLoader.bitmapUtils, false, true));
            }
        }
    }

    /**
     * True while a page request is pending; rollbackPage clears it so currentPage steps back at
     * most once per getDataByPage call.
     */
    private boolean flag = true;
    /**
     * contentFlag and tenFlag let each request's first callback through; after that, later
     * callbacks for that request are ignored.
     */
    private boolean contentFlag = true;
    private boolean tenFlag = true;
    /**
     * Accumulated arrays from the two content requests, merged by CompositeUtils into result.
     */
    private JSONArray content;
    private JSONArray ten;
    /**
     * Page number sent with both requests; onRefresh resets it to 1 and onLoad increments it.
     */
    int currentPage = 1;
    /**
     * Page size sent with both requests.
     */
    int num = 5;
    /**
     * Called whenever a tap ends without opening a detail screen, so the next tap works.
     */
    private void allowOpen() {
        canOpenFlag = true;
        Storage.canOpenDeImg = true;
    }
    /**
     * Undoes the increment from onLoad on failure: currentPage 3 goes back to 2, so the next load
     * asks for page 3 again. Refreshes and page 1 are left alone.
     */
    private void rollbackPage() {
        if (flag && type == TYPE_FRIEND && currentPage > 1) {
            currentPage--;
        }
        flag = false;
    }
    /**
     * Both requests read the currentPage field and run in parallel; each response rebuilds the
     * merged list on its own, so the list can update twice per page.
     */
    private void getDataByPage(int page) {
        if (Storage.user != null) {
            // Re-arms the three guards for this round of requests.
            flag = contentFlag = tenFlag = true;
            service.getMeContentData(compType, currentPage, num, userId, Storage.user.getSessionId(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (contentFlag) {
                        contentFlag = false;
                        String sConResult = responseInfo.result;
                        try {
                            JSONObject contentObject = JSON.parseObject(sConResult);
                            if (contentObject.getIntValue("code") == 200){
                                // Refresh mode: the list is replaced with this page's data.
                                if (type == TYPE_ME) { //点击刷新
                                    if (content != null && content.size() > 0){
                                        content.clear();
                                    }
                                    content = contentObject.getJSONArray("data");
                                    getCompositeData();
                                }else {
                                    JSONArray array = contentObject.getJSONArray("data");
                                    // Load-more mode: an empty or missing data array leaves
                                    // content and currentPage unchanged.
                                    if (array != null && array.size() > 0) { //系统默认取出的数据不为空
                                        if (content == null ) {
                                            content = array;
                                            getCompositeData();
                                        }else {
                                            // After removeAllSame, only a non-empty array is
                                            // appended and merged; if nothing is left, the list is
                                            // not rebuilt.
                                            DataFilter.removeAllSame(content, array);
                                            if (array.size() > 0) {
                                                content.addAll(array);
                                                getCompositeData();
                                            }
                                        }
                                    }
                                }

                            }else if (content != null && type == TYPE_ME) {
                                // A non-200 code on refresh empties this list and rebuilds, so
                                // only the other list's items remain; on load more it changes
                                // nothing.
                                content.clear();
                                getCompositeData();
                            }
                        } catch (JSONException e) {
                            // A parse failure steps the page back the same way a network failure
                            // does.
                            rollbackPage();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Cleared so any later success callback for this request is ignored.
                    contentFlag = false;
                    // Toasts use the main activity as context, not this screen.
                    ToastUtils.centerToast(Storage.mainActivity,"获取数据失败！");
                    rollbackPage();
                }
            });
            // Second request, for the ten list; its handling mirrors the content request above
            // step for step.
            service.getMeDeData(compType, currentPage, num, userId, Storage.user.getSessionId(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (tenFlag) {
                        tenFlag = false;
                        String sTenResult = responseInfo.result;
                        try {
                            JSONObject tenObject = JSON.parseObject(sTenResult);
                            if(tenObject.getIntValue("code") == 200){
                                if (type == TYPE_ME) {
                                    if (ten != null && ten.size() > 0){
                                        ten.clear();
                                    }
                                   ten =  tenObject.getJSONArray("data");
                                    getCompositeData();
                                }else {
                                    JSONArray array = tenObject.getJSONArray("data");
                                    if (array != null && array.size() > 0) {
                                        if (ten == null) {
                                            ten = array;
                                            getCompositeData();
                                        }else {
                                            DataFilter.removeAllSame(ten, array);
                                            if (array.size() > 0) {
                                                ten.addAll(array);
                                                getCompositeData();
                                            }
                                        }
                                    }
                                }

                            }else if(ten != null && type == TYPE_ME){
                                ten.clear();
                                getCompositeData();
                            }
                        } catch (JSONException e) {
                            rollbackPage();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    tenFlag = false;
                    ToastUtils.centerToast(Storage.mainActivity, "获取数据失败！");
                    rollbackPage();
                }
            });
            if(!flag){
                if(type == TYPE_FRIEND && page > 1){
                    page--;
                }
            }
        }else{
            // Without a signed-in user, no request is sent and the page number stays as it was.
            ToastUtils.centerToast(Storage.mainActivity,"未登陆！");
        }
    }


    /**
     * 获取最终的复合数据
     */
    public void getCompositeData() {
        // Runs once either list exists; if the other is still null, CompositeUtils receives null
        // for it.
        if ((content != null || ten != null)) {
            result = CompositeUtils.getCompositeData(content, ten);
            if (compType == TYPE_ME) {
                // The merged list is cached only for compType TYPE_ME, under the key 513 that
                // getCacheData reads.
                setCache(result);
            }
            if (adapter != null){
                adapter.setData(result);
            }else{
                adapter = new CompositeAdapter(257,this, result,true);
            }
            // As in getCacheData, the adapter and scroll listener are attached only when the list
            // has no adapter yet.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
                listView.setOnScrollListener(new PauseOnScrollListener(adapter.pieceAdapterUtils.xLoader.bitmapUtils,false,true));
            }
        }

    }

    /**
     * Creates entry 513 if absent, otherwise overwrites its data, storing the merged list as JSON
     * text before saving.
     */
    public void setCache(List<JSONObject> result) {
        CacheEntity cache = CacheDataUtils.getCacheEntity(513);
        if (cache == null) {
             cache = new CacheEntity(513, JSONArray.toJSONString(result));
        }else {
            cache.setData(JSONArray.toJSONString(result));
        }
        CacheDataUtils.savaCacheEntity(cache);
    }

    /**
     * 初始化View
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        // BOTH enables pull-down, which calls onRefresh, and pull-up, which calls onLoad.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setColor(
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        refreshLayout.setLoadNoFull(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Also clears Storage.canOpenDeImg. Both stay blocked until onResume once a detail
                // screen opens; a request that fails or opens nothing frees them again.
                if (canOpenFlag) {
                    canOpenFlag = false;
                    Storage.canOpenDeImg = false;
                    if(adapter != null){
                        // Subtracts one for the header row: list position 1 is adapter item 0.
                        JSONObject object = (JSONObject) adapter.getItem(position - 1);
                        // Items with a content_id are fetched as pieces; any other item is fetched
                        // by its de_id through tenService.
                        if (object.getString("content_id") != null)
                            pieceService.getPieceContent(Storage.user.getUser_id(),
                                    object.getString("content_id"), Storage.user.getSessionId(),
                                    new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        JSONObject jobject = JSON.parseObject(responseInfo.result);
                                        if(jobject.getInteger("code") == 200){
                                            PieceDetailEntity entity = JSON.parseObject(jobject.getJSONArray("data").get(0).toString(),PieceDetailEntity.class);
                                            if(entity != null){
                                                // Opens the detail screen by action string, passing
                                                // the parsed entity and dataType 2 in the extras.
                                                Intent intent = new Intent("com.melvevan.piece.PieceDetailMainActivity");
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("squareItemEntity",entity);
                                                bundle.putInt("dataType", 2);
                                                intent.putExtras(bundle);
                                                // On success the flags stay cleared until onResume
                                                // runs after the detail screen.
                                                startActivity(intent);
                                            }else {
                                                ToastUtils.centerToast(Storage.mainActivity,"请求数据失败！");
                                                allowOpen();
                                            }
                                        }else{
                                            ReturnCodeToast.toast(Storage.mainActivity, jobject.getInteger("code"));
                                            allowOpen();
                                        }
                                    } catch (JSONException e) {
                                        ToastUtils.centerToast(Storage.mainActivity, "解析失败！");
                                        allowOpen();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    ToastUtils.centerToast(Storage.mainActivity, "获取数据失败！");
                                    allowOpen();
                                }
                            });
                        else
                            tenService.getTenContent(Storage.user.getUser_id(),
                                    object.getString("de_id"), Storage.user.getSessionId(), new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            try {
                                                JSONObject jobject = JSON.parseObject(responseInfo.result);
                                                if(jobject.getInteger("code") == 200){
                                                    // The first element of data is handed to the detail
                                                    // screen as JSON text under "key".
                                                    JSONObject data = jobject.getJSONArray("data").getJSONObject(0);
                                                    Intent intent = new Intent("com.melvevan.today.ten.TenDetailActivity");
                                                    intent.putExtra("key",data.toJSONString());
                                                    startActivity(intent);
                                                }else{
                                                    ReturnCodeToast.toast(Storage.mainActivity, jobject.getInteger("code"));
                                                    allowOpen();
                                                }
                                            } catch (JSONException e) {
                                                ToastUtils.centerToast(Storage.mainActivity, "解析失败！");
                                                allowOpen();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            ToastUtils.centerToast(Storage.mainActivity,"请求失败！");
                                            allowOpen();
                                        }
                                    });
                    }
                }
            }
        });
    }

    @Override
    public void onLoad() {
        // The page advances only when a request is sent.
        // Switches the response handlers to append mode.
        type = TYPE_FRIEND;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            currentPage ++;
            getDataByPage(currentPage);
        }else {
            ToastUtils.centerToast(Storage.mainActivity, Constants.DISCONNECT_TIPS);
        }
        // The loading indicator is stopped right away, not when the responses arrive.
        refreshLayout.setLoading(false);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and switches to replace mode, so the responses rebuild the lists from
        // scratch.
        currentPage = 1;
        type = TYPE_ME;
        if (NetWorkUtils.isNetworkAvailable(this)) {
            getDataByPage(currentPage);
        }else {
            ToastUtils.centerToast(Storage.mainActivity, Constants.DISCONNECT_TIPS);
        }
        // As in onLoad, the indicator is stopped before the data returns.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens row taps after returning from a detail screen.
        canOpenFlag = true;
        Storage.canOpenDeImg = true;
        // Storage.firstMe is consumed here, so it forces exactly one refresh.
        if (Storage.firstMe) {
            Storage.firstMe = false;
            onRefresh();
        }
    }
    /**
     * EventBus calls this on the main thread for each posted ConcernBean, including the one posted
     * for message 259; it refreshes when the bean reports a change or success.
     */
    public void onEventMainThread(ConcernBean bean) {
        if (bean.isChange() || bean.isSuccess()) {
            onRefresh();
        }
    }
    @Override
    public void onDestroy() {
        // Unregistered first, so no event arrives while the adapter is being dropped.
        EventBus.getDefault().unregister(this);
        try {
            if (adapter != null) {
                if (adapter.getData() != null){
                    adapter.getData().clear();
                }
                adapter = null;
            }
            super.onDestroy();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        // Each case may build an intent; a single startActivity at the end launches it.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.me_main_bar_add:
                finish();
                break;
            case R.id.me_main_user_image:
                // The photo opens only once the profile has loaded and has a picture URL.
                if(user != null && user.getUser_img_url() != null){
                    intent = new Intent("com.melvevan.me.UserPhotoActivity");
                    intent.putExtra("photo_url", user.getUser_img_url());
                }
                break;
            case R.id.me_bar_attention:
                // Does nothing before the profile loads or when friends is "1".
                if (user == null || TextUtils.equals("1", user.getFriends())){
                    return;
                }
                ConcernUtils.addPublic(user.getUser_id(),new ResultInterface() {
                    @Override
                    public void sendResult(boolean flag) {
                        // Message 259 is sent only when flag reports success. The profile is then fetched
                        // again so friends and friendstate on user match the server.
                        if (flag) {
                            handler.sendEmptyMessage(259);
                        }
                        userService.getOtherUserInfo(user.getUser_id(), Storage.user.getSessionId(), Storage.user.getUser_id(), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    if(JSON.parseObject(responseInfo.result).getIntValue("code") == 200){
                                        JSONObject js = (JSONObject) JSON.parseObject(responseInfo.result).getJSONArray("data").get(0);
                                        user.setFriendstate(js.getString("friendstate"));
                                        user.setFriends(js.getString("friends"));
                                    }
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                            }
                        });
                    }
                });
                 break;
            case R.id.me_main_attention_linear:
                // Opens the contacts screen for the intent's userId rather than the loaded user's
                // id.
                intent = new Intent("com.melvevan.me.lianx.LianxActivity");
                intent.putExtra("user_id", userId);
                break;
            default:
                break;
        }
        if (intent != null){
            startActivity(intent);
        }
    }
    /**
     * Applies results on the UI thread: 257 fills the header from user, 258 fills the counts and
     * 259 confirms a follow.
     */
    private Handler handler  = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 257:
                    if (user != null){
                        userName.setText(user.getUser_nickname());
                        if (TextUtils.isEmpty(user.getUser_img_url())){
                            userImage.setImageResource(R.drawable.logo);
                        }else {
                            imageLoaderForRound.display(userImage,user.getUser_img_url());
                        }
                        // Long addresses are trimmed: a 10-character value is cut to 7 characters,
                        // then spaces, hyphens and the two suffix characters are removed; if more
                        // than 6 remain, only the first 4 are kept.
                        if (user.getAddress().length() > 7){
                            String address = user.getAddress().substring(0,7).replace(" ", "").replace("-", "").replace("省","").replace("市","");
                            if(address.length() > 6){
                                 address = address.substring(0,4);
                            }
                            userAddress.setText(address);
                        }else {
                            // Short addresses keep their full length and only have the same
                            // characters removed.
                            userAddress.setText(user.getAddress().replace(" ", "").replace("省","").replace("市","").replace("-", ""));
                        }
                        // Only sex "0" shows the boy icon; any other value shows the girl icon.
                        if (TextUtils.equals("0", user.getSex()))
                            userSex.setImageResource(R.drawable.me_main_sex_boy);
                        else
                            userSex.setImageResource(R.drawable.me_main_sex_girl);
                        userJt.setText("jt："+user.getUser_account());
                        // The font is loaded from assets each time message 257 is handled.
                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/xjlFont.ttf");
                        userSign.setTypeface(tf);
                        // A signature longer than 14 characters gets a line break after its 13th:
                        // 20 characters become 13, a newline, then 7.
                        if (!StringUtils.isEmpty(user.getUser_signature()) && user.getUser_signature().length() > 14){
                            StringBuffer stringBuffer = new StringBuffer(user.getUser_signature());
                            stringBuffer.insert(13, "\n");
                            userSign.setText(stringBuffer);
                        }else if(StringUtils.isEmpty(user.getUser_signature())){
                            userSign.setText("记录今天的美好");
                        }else {
                            userSign.setText(user.getUser_signature());
                        }
                        // The follow button is hidden on the signed-in user's own profile.
                        if (TextUtils.equals(user.getUser_id(), Storage.user.getUser_id())) {
                            attention.setVisibility(View.GONE);
                        }else {
                            attention.setVisibility(View.VISIBLE);
                            // friends "0" shows the follow prompt; otherwise friendstate "0" shows
                            // one-way following and any other value shows mutual following.
                            if (TextUtils.equals("0", user.getFriends())) {
                                attention.setText("关注TA");
                            }else if(TextUtils.equals("0", user.getFriendstate())){
                                attention.setText("已关注");
                            }else {
                                attention.setText("相互关注");
                            }
                        }
                    }
                    break;
                case 258:
                    try {
                        String result = (String) msg.obj;
                        JSONObject numObject = JSON.parseObject(result);
                        // The guanzhu, jilu and zan fields fill the attention, record and praise
                        // counts; any other code leaves them unchanged.
                        if (numObject.getInteger("code") == 200) {
                            JSONObject numData = numObject.getJSONObject("data");
                            attentionNum.setText(numData.getString("guanzhu"));
                            recordNum.setText(numData.getString("jilu"));
                            praiseNum.setText(numData.getString("zan"));
                        }
                    }catch (JSONException e){

                    }
                    break;
                case 259:
                    // Updates the label at once, then posts a ConcernBean with both flags set so
                    // EventBus subscribers, this activity included, can react.
                    attention.setText("已关注");
                    ConcernBean bean = new ConcernBean();
                    bean.setConcern(true);
                    bean.setLixan(true);
                    EventBus.getDefault().post(bean);
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });
}
