/*
 * Shows a refreshable list of pieces, loaded from url with the current user's id and session.
 * Items are keyed by content_id and cached under type: 258 is the default and 257 the other feed.
 * Tapping an item fetches its detail and opens the detail activity, while canOpenFlag blocks
 * further taps until the request resolves or the fragment resumes. ConcernBean events on EventBus
 * trigger a refresh, and global first-show flags in Storage make each type refresh once on first
 * display.
 */
package com.melvevan.today;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseDataRefreshFragment;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.bean.ConcernBean;
import com.melvevan.hot.adapter.PieceAdapterUtils;
import com.melvevan.hot.adapter.PieceListAdapter;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.piece.service.PieceService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页标签页-今天
 */
@SuppressLint("ValidFragment")
public class TodayItemFragemnt extends BaseDataRefreshFragment{
    
    /**
     * The no-argument constructor keeps this endpoint and type 258, which TodayMainFragment relies
     * on.
     */
    private String url="http://www.app-service.example/app/api/friendtoday.php?format=json";//获取数据接口
    /**
     * Used as the list's id key; onItemClick reads the same content_id key from the tapped row.
     */
    private String flagName = "content_id";
    private int type=258;
    private PieceListAdapter pieceListAdapter;
    private PieceService pieceService;
    private boolean canOpenFlag=true;
    
    public TodayItemFragemnt() {
    }
    
    /**
     * Android recreates fragments through the no-argument constructor, so a fragment built here
     * comes back with the default url and type after recreation.
     */
    @SuppressLint("ValidFragment")
    public TodayItemFragemnt(String url,int type) {
        this.url=url;
        this.type=type;
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        pieceListAdapter = new PieceListAdapter(Storage.mainActivity, getData(),type);
        // A fresh adapter is built each time, but it is installed only when none is set yet.
        if (getAdapter() == null) {
            setAdapter(pieceListAdapter);
        }
        setIdName(flagName);
        setCacheType(type);
        //获取跳转服务类
    	pieceService=new PieceService(Storage.mainActivity);
        
        View main = super.onCreateView(inflater, container, savedInstanceState);
        ViewUtils.inject(this, main);
        /*-------图片加载优化-----*/
        listView.setOnScrollListener(new PauseOnScrollListener(pieceListAdapter.pieceAdapterUtils.xLoader.bitmapUtils, false, true));
        
        FragmentUtils.removeParent(main);
        super.onCreateView(inflater, container, savedInstanceState);
        // Storage.firstFriends and Storage.firstMe are one-shot global flags. Each is cleared
        // before refreshing, so later view creations skip the automatic load.
        if(type == 258) {
        	if(Storage.firstFriends) {
        		Storage.firstFriends = false;
        		refreshData();
        	}
        } else if(type == 257) {
        	if(Storage.firstMe) {
        		Storage.firstMe = false;
        		refreshData();
        	}
        }
        return main;
    }
    

    @Override
    public String getUrl() {
        return url;
    }
    
    @Override
	public Map<String, Object> getParams() {
		// The user comes from UserEntityService, not Storage.user. With no user an empty map is
		// returned instead of null.
		UserEntity user = UserEntityService.getUser(Storage.mainActivity);
		Map<String, Object> map=null;
		if (user != null) {
			map = new HashMap<String, Object>();
			map.put("user_id", user.getUser_id());
			map.put("user_sessionid", user.getSessionId());
		} else {
			map = new HashMap<String, Object>();
		}
		return map;
	}
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    	// The flag drops on the first tap and is restored on a non-200 code, an exception, a
    	// network failure or no user. After a successful open it stays false until onResume, so
    	// repeated taps cannot start several requests.
    	if(canOpenFlag) {
    		canOpenFlag=false;
    		JSONObject object = getData().getJSONObject(position);
    		if(Storage.user != null) {
    			pieceService.getPieceContent(Storage.user.getUser_id(), object.getString("content_id"), Storage.user.getSessionId(), new RequestCallBack<String>() {

    				@Override
    				public void onSuccess(ResponseInfo<String> responseInfo) {
    					try {
    						JSONObject jobject = JSON.parseObject(responseInfo.result);
    						
    						Integer code= jobject.getInteger("code");
    						
    						if(code == 200){//请求成功
    							// Only the first element of data is used; a missing array throws
    							// and lands in the catch below.
    							PieceDetailEntity entity=JSON.parseObject(jobject.getJSONArray("data").get(0).toString(),PieceDetailEntity.class);
    							
    							if(entity != null) {
    								// A handler message 0 is sent only when that shared handler
    								// exists and the entity has a sound URL.
    								if((PieceAdapterUtils.handler != null) && !TextUtils.isEmpty(entity.cont_sound_url)) {
    									PieceAdapterUtils.handler.sendEmptyMessage(0);
    								}
    								// The detail activity is started by action name and receives
    								// the entity and this list's type.
    								Intent intent=new Intent("com.melvevan.piece.PieceDetailMainActivity");
    								Bundle bundle=new Bundle();
    								bundle.putSerializable("squareItemEntity", entity);
    								bundle.putInt("dataType", type);
    								intent.putExtras(bundle);
    								Storage.mainActivity.startActivity(intent);
    							}
    						} else {
    							canOpenFlag = true;
    						}
    					} catch (Exception e) {
    						canOpenFlag = true;
    						ToastUtils.centerToast(Storage.mainActivity, "获取数据失败！");
    					}
    				}

    				@Override
    				public void onFailure(HttpException error, String msg) {
    					canOpenFlag = true;
    					ToastUtils.centerToast(Storage.mainActivity, "获取数据失败！");
    				}
    			});
    		} else {
    			canOpenFlag = true;
    		}
    	}
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	canOpenFlag=true;
    	// Each resume reopens taps here and sets the global home flag. Type 257 also gets its
    	// one-shot refresh here.
    	Storage.canOpenHome = true;
    	if(type == 257 && Storage.firstMe) {
        	Storage.firstMe = false;
        	onRefresh();
        }
    }
    
    /**
     * Empties and detaches the adapter's list so its rows can be released; any error is swallowed.
     */
    public void clearData(){
		try {
			if(getAdapter() != null) {
				PieceListAdapter detailAdapter=(PieceListAdapter) getAdapter();
				if(detailAdapter.data != null){
					detailAdapter.data.clear();
					detailAdapter.data = null;
					detailAdapter.setData(null);
				}
			}
		} catch (Exception e) {
			
		}
	}
    
    /**
     * EventBus calls this on the main thread. It refreshes for Lixan or Second events, or for
     * concern or praise events marked hot.
     */
    public void onEventMainThread(ConcernBean bean) {
    	if(bean.isLixan()) {
    		onRefresh();
    	} else if(bean.isSecond()) {
    		onRefresh();
    	} else if((bean.isConcern() || bean.isPraise()) && bean.isHot()) {
    		onRefresh();
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	clearData();
    	// Unregisters after clearing, matching the registration done in onCreateView.
    	EventBus.getDefault().unregister(this);
    }
   
}
