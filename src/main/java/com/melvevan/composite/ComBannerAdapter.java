/*
 * Feeds a ViewPager with banner pages fetched from HotestService. getData requests the banner
 * JSON, caches each successful response under key 801, and falls back to that cache on failure.
 * Either way the text is parsed and, for code 200, replaces datas, rebuilds every page view in
 * createView and notifies the pager. Pages are prebuilt once per load, and instantiateItem and
 * destroyItem only add or remove those views by position.
 */
package com.melvevan.composite;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.hot.entity.BannerEntity;
import com.melvevan.hot.servie.HotestService;
import com.melvevan.jintian.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComBannerAdapter extends PagerAdapter {

    Context context;

    private List<BannerEntity> datas;

    private HotestService service;

    private XUtilsImageLoader loader;

    ImageView image;

    List<View> views;

    private Handler handler;

    public ComBannerAdapter(Context context,Handler handler) {
        this.context = context;
        service = new HotestService(context);
        loader = new XUtilsImageLoader(context);
        this.handler = handler;
    }

    public void getData()
    {
        // Created lazily so the callback's clear and addAll always have a list; a list given to
        // setDatas is reused and cleared in place.
        if (datas == null)
        {
            datas = new ArrayList<BannerEntity>();
        }
        service.getBannerMessage(new RequestCallBack<String>() {

            private void getDataFromJSON(String msg) {
                try
                {
                    JSONObject obj = JSON.parseObject(msg);
                    // Only code 200 replaces the list, right before the pager is told. Any other
                    // code keeps the pages shown, and no views are built and no notification is sent.
                    if (obj.getIntValue("code") == 200)
                    {
                        datas.clear();
                        datas.addAll(JSON.parseArray(obj.getString("data"), BannerEntity.class));
                        createView();
                        notifyDataSetChanged();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info)
            {
                // The raw response is cached before parsing, so even a non-200 body replaces the
                // fallback copy.
                CacheDataUtils.savaCacheEntity(new CacheEntity(801, info.result));

                getDataFromJSON(info.result);
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                // 请求失败时使用缓存数据
                CacheEntity data = CacheDataUtils.getCacheEntity(801);
                // Without a cached entry a failed request changes nothing and the current pages
                // stay.
                if (data != null)
                {
                    getDataFromJSON(data.getData());
                }
            }
        });
    }

    private void createView()
    {
        if (views == null)
        {
            views = new ArrayList<View>();
        }
        views.clear();
        // Views must exist before notifyDataSetChanged, because instantiateItem looks them up by
        // position in views; getCount here already reflects the new datas.
        for (int i = 0; i < getCount(); i++)
        {
            // The index is copied to a final local so each listener opens its own banner; for
            // example, the third page always sends datas.get(2).
            final int positionInInterface = i;
            View view = LayoutInflater.from(context).inflate(R.layout.hotest_banner_layout, null);
            image = (ImageView) view.findViewById(R.id.hotest_banner_image);
            loader.display(image, datas.get(i).imgurl);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(
                            "com.melvevan.hot.fragment.BannerActivity");
                    intent.putExtra("banner", (Serializable) datas.get(positionInInterface));
                    // Needed because the context may not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            views.add(view);
        }

        // Tells the fragment through the handler that pages were rebuilt, before the pager itself
        // is notified.
        handler.sendEmptyMessage(CompositeFragment.INIT_INDIC);
    }

    @Override
    public int getCount()
    {
        // Zero until getData or setDatas supplies a list.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

	public List<BannerEntity> getDatas() {
		return datas;
	}

	public void setDatas(List<BannerEntity> datas) {
		this.datas = datas;
	}

}
