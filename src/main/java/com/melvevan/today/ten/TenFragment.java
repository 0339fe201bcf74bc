/*
 * Lists the current user's items in a refreshable list and opens the detail screen when one is
 * tapped. The base fragment loads the list from getUrl with getParams and caches it by the "de_id"
 * key. A tap fetches the item's full record through TenService, then starts TenDetailActivity with
 * the first entry of the response's data array. canOpenFlag and Storage.canOpenDeImg block more
 * taps until onResume or a parse error clears them, and Storage.firstTen forces one refresh on the
 * next resume.
 */
package com.melvevan.today.ten;

import android.content.Intent;
import android.os.Bundle;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.BaseDataRefreshFragment;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.util.HashMap;
import java.util.Map;

public class TenFragment extends BaseDataRefreshFragment
{
	private TenAdapter tenAdapter;
	private TenService tenService;
	@ViewInject(R.id.genreal_bar)
	protected RelativeLayout bar;

	@Override
	public String getUrl()
	{
		return "http://www.app.example/app/api/medecennium.php?format=json";
	}

	@Override
	public Map<String, Object> getParams()
	{
		// With a stored user the request carries user_id and user_sessionid; with none it is sent
		// with an empty map.
		Map<String, Object> map;
		UserEntity entity = UserEntityService.getUser(getActivity());
		if (entity != null)
		{
			map = new HashMap<String, Object>();
			map.put("user_id", entity.getUser_id());
			map.put("user_sessionid", entity.getSessionId());
		}
		else
		{
			map = new HashMap<String, Object>();
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Storage.canOpenDeImg = true;
		tenAdapter = new TenAdapter(getActivity(), getData());
		// The adapter is only set when none is present, so a view recreated later keeps the
		// adapter it already has.
		if (getAdapter() == null)
		{
			setAdapter(tenAdapter);
		}
		// flagName is set by its field initializer before any lifecycle call, so this passes
		// "de_id" even though the field is declared further down.
		setIdName(flagName);
		setCacheType(260);
		tenService = new TenService(getActivity());
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ViewUtils.inject(this, view);
		if (bar == null)
		{
			bar = (RelativeLayout) view.findViewById(R.id.genreal_bar);
		}
		FragmentUtils.removeParent(view);
		super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	/**
	 * The JSON key that identifies each row.
	 */
	private String flagName = "de_id";
	/**
	 * Allows one detail request at a time; it is set false on tap and set true again in onResume
	 * or after a parse error.
	 */
	private boolean canOpenFlag = true;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (canOpenFlag)
		{
			canOpenFlag = false;
			// 详情未加载完成禁止点击
			Storage.canOpenDeImg = false;
			final JSONObject object = getData().getJSONObject(position);
			tenService.getTenContent(Storage.user.getUser_id(), object.getString("de_id"), Storage.user.getSessionId(),
					new RequestCallBack<String>()
					{
						@Override
						public void onSuccess(ResponseInfo<String> arg0)
						{
							try
							{
								JSONObject jobject = JSON.parseObject(arg0.result);
								// On code 200 only element 0 of "data" is used, and it is passed
								// to the detail screen as a JSON string under
								// TenDetailActivity.KEY.
								if (jobject.getInteger("code") == 200)
								{
									JSONArray data = jobject.getJSONArray("data");
									JSONObject jobj = data.getJSONObject(0);
									Intent intent = new Intent("com.melvevan.today.ten.TenDetailActivity");
									intent.putExtra(TenDetailActivity.KEY, jobj.toJSONString());
									// The reply can arrive after the fragment has left its
									// activity, so the start is skipped when there is none.
									if (getActivity() != null)
									{
										getActivity().startActivity(intent);
									}
								}
								else
								{
									ReturnCodeToast.toast(getActivity(), jobject.getInteger("code"));
								}
							}
							catch (JSONException e)
							{
								canOpenFlag = true;
								Storage.canOpenDeImg = true;
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1)
						{

						}
					});
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Coming back, for example from the detail screen, allows taps again and reopens the
		// Storage flags.
		canOpenFlag = true;
		Storage.canOpenHome = true;
		Storage.canOpenDeImg = true;
		// 按标记刷新一次
		if (Storage.firstTen)
		{
			Storage.firstTen = false;
			onRefresh();
		}
	}
}
