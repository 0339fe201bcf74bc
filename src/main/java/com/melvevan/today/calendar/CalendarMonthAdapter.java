/*
 * Shows one calendar year as ViewPager pages, one per month, each page holding a grid of day
 * squares driven by a CalendarSquareAdapter. getCalendar asks CalendarService for the year's
 * entries. On a code-200 reply it caches the raw "data" text under the year's cache type and
 * replaces data; on any other code it clears the lists; on a network failure it reads the cache
 * back. instantiateItem builds only the current page and its two neighbours, filters data to that
 * page's month and attaches a click listener that opens a day's entry or the add screen.
 * currentPage is shared through the static CalendarStorage.curentMonth, and getItemPosition makes
 * every notifyDataSetChanged rebuild all pages.
 */
package com.melvevan.today.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PieceDetailEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarMonthAdapter extends PagerAdapter {
	/**
	 * Horizontal scale given to the pages beside the current one; their vertical scale and alpha
	 * come from ZoomOutPageTransformer.
	 */
	public final static float	MIN_SCALE_WIDTH	= 0.93f;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced as a whole by setData and set to null after a non-200 reply; instantiateItem then
     * reloads it from the cache.
     */
    private List<CalendarEntity> data = new ArrayList<CalendarEntity>();//该年的日期的数据集
    private CalendarSquareAdapter adapter;
    private CalendarService cs; 
    
    /**
     * Kept as text but parsed with Integer.parseInt in getCount, getCalendar and instantiateItem,
     * so it must hold plain decimal digits.
     */
    private String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));//当前年;
    /**
     * Zero-based month index, so January is page 0, matching Calendar.MONTH.
     */
    int currentPage = CalendarStorage.curentMonth;	//当前月的页号
    
    /**
     * Leaves context, inflater and cs unset, and getCalendar and instantiateItem both need them.
     */
    public CalendarMonthAdapter() {
    }
    
    /**
     * Starts the network load at once; pages built before the reply arrives fall back to the
     * cached data.
     */
    public CalendarMonthAdapter(Context context,String year) {
		this.context = context;
		this.year = year;
		inflater = LayoutInflater.from(context);
		cs = new CalendarService(context);
		getCalendar();
	}

    public void setData(List<CalendarEntity> data) {
		this.data = data;
	}
    
	/**
	 * Writing the static value as well keeps other readers of CalendarStorage in step. The notify
	 * rebuilds every page, so the full-size and shrunken looks move with the selection.
	 */
	public void setCurrentPage(int position) {
		currentPage = position;
		CalendarStorage.curentMonth = currentPage;
		this.notifyDataSetChanged();
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	public List<CalendarEntity> getData() {
		return data;
	}

	public String getYear() {
		return year;
	}
	
	/**
	 * Both this list and the last built grid's list are emptied before reloading, so the previous
	 * year's entries are not shown while the request runs.
	 */
	public void setYear(String year) {
		this.year = year;
		//清空数据
		if(data != null){
			data.clear();
		}
		
		if(adapter != null && adapter.getData() != null && adapter.getData().size()>0){
			adapter.getData().clear();
		}
		getCalendar();
		this.notifyDataSetChanged();
	}

	/**
	 * 请求网络获取日历数据
	 */
	public void getCalendar(){
		// Each year has its own cache slot, so replies for different years do not overwrite each
		// other.
		final int cacheType = CacheDataUtils.calendarType(Integer.parseInt(year));
		// With no logged-in user no request is sent and data keeps its current contents.
		if (Storage.user != null) {
			cs.getCalender(Storage.user.getUser_id(),year, Storage.user.getSessionId(),
					new RequestCallBack<String>()
			{
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					JSONObject js = JSON.parseObject(responseInfo.result);
					// Only code 200 counts as success; any other code takes the else branch.
					if (js.getInteger("code") == 200)
					{
						
						//保存数据到本地
						CacheEntity cacheEntity = CacheDataUtils.getCacheEntity(cacheType);
						// An existing cache entry is reused, so there is one entry per cache type
						// that is overwritten on each success.
						if(cacheEntity == null){
							cacheEntity = new CacheEntity(cacheType,js.getString("data").toString());
						}else{
							cacheEntity.setData(js.getString("data").toString());
						}
						CacheDataUtils.savaCacheEntity(cacheEntity);
						
						List<CalendarEntity> dataResult = JSON.parseArray(
								js.getString("data"), CalendarEntity.class);
						// setData does not notify, so the explicit notify below is what rebuilds
						// the pages.
						setData(dataResult);
						//更新适配器中的数据集
						notifyDataSetChanged();
					}else {
						//清空适配器中的数据
						if(adapter != null){
							// adapter is overwritten by each instantiateItem call, so only the
							// most recently built month grid is cleared here.
							adapter.getData().clear();
							adapter.notifyDataSetChanged();
						}
						ToastUtils.centerToast(context, "没有获取到数据");
						// A null list makes the next built page try the cache in instantiateItem.
						setData(null);
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					//获取本地缓存的数据
					CacheEntity cacheEntity = CacheDataUtils.getCacheEntity(cacheType);
					if(cacheEntity != null){
						List<CalendarEntity> dataResult = JSON.parseArray(
								cacheEntity.getData(), CalendarEntity.class);
						//更新适配器中的数据集
						if(adapter != null){
							// Only the last built grid gets the cached list directly. The pager
							// itself is not notified here.
							adapter.setData(dataResult);
						}
						setData(dataResult);
					}
					
				}
			});
		}
		
	}
	
	@Override
	public int getCount() {
		Calendar calendar = Calendar.getInstance();
		// Past years show all 12 months. The current or a later year shows months up to today's:
		// in May MONTH is 4, so there are 5 pages.
		if(Integer.parseInt(year) < calendar.get(Calendar.YEAR)){
			return 12;
		}else{
			return calendar.get(Calendar.MONTH) + 1;
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@SuppressLint("CutPasteId") @Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		View calendarViewMonthLayout = null;
		//提前加载上一页、本页和下一页
		if(position == currentPage - 1 || position == currentPage + 1 || position == currentPage){
			calendarViewMonthLayout = inflater.inflate(R.layout.general_calendar_layout, null);
			
			TextView month = (TextView) calendarViewMonthLayout.findViewById(R.id.today_calendar_month);
			GridView gv = (GridView) calendarViewMonthLayout.findViewById(R.id.calendar_container);
			// The label "N月" is parsed back by CalendarItemClick, which strips 月 to recover the
			// 1-based month.
			month.setText((position + 1) + "月");
			if(position != currentPage){
				// Neighbour pages start shrunken and faded, so they match the transformer's look
				// before the first scroll.
				calendarViewMonthLayout.setScaleX(MIN_SCALE_WIDTH);
				calendarViewMonthLayout.setScaleY(ZoomOutPageTransformer.MIN_SCALE);
				calendarViewMonthLayout.setAlpha(ZoomOutPageTransformer.MIN_ALPHA);
			}
			
			
			
			// Covers pages built before the network reply arrives, and the case where a non-200
			// reply nulled data.
			if(data == null || data.size() == 0){
				CacheEntity cacheEntity = CacheDataUtils.getCacheEntity(CacheDataUtils.calendarType(Integer.parseInt(year)));
				if(cacheEntity != null){
					data = JSON.parseArray(
							cacheEntity.getData(), CalendarEntity.class);
				}
			}
			
			//数据传递给日历月的适配器
			adapter = new CalendarSquareAdapter(context, 20, 25, 25, 5, 1,
					Integer.parseInt(year), position+1, gv,cs.selectDataByMonth(position + 1,data));
			
			gv.setAdapter(adapter);
			CalendarItemClick itemListener = new CalendarItemClick(month);
			gv.setOnItemClickListener(itemListener);
			
			((ViewPager) container).addView(calendarViewMonthLayout,((ViewPager) container).getChildCount());
			calendarViewMonthLayout.setVisibility(View.VISIBLE);
		}
		
		
		return calendarViewMonthLayout;
	}

	/**
	 * The page root is cast to LinearLayout, so general_calendar_layout's root must be one.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	
	//返回POSITION_NONE，使notifyDataSetChanged时所有页面重建
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	//点击月 中的日期跳转
	class CalendarItemClick implements AdapterView.OnItemClickListener {
		/**
		 * The page's month label, read back on click to rebuild the month number.
		 */
		TextView month;

		public CalendarItemClick() {
		}

		public CalendarItemClick(TextView month) {
			this.month = month;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the single leading blank cell.
			if (position == 0) return;
			
			//id不为0表示当天有日记，跳转到详情；否则跳转到添加页面
			if (id != 0) {
				if (Storage.user != null) {
					CalendarService service = new CalendarService(context);
					service.getCalendarDetail(id+"", Storage.user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							JSONObject jsonObject = JSON.parseObject(responseInfo.result);
							if (jsonObject.getIntValue("code") == 200) {
								// Only the first element of the returned "data" array is shown.
								PieceDetailEntity entity = JSON.parseArray(jsonObject.getString("data"), PieceDetailEntity.class).get(0);
								
								Intent intent = new Intent("com.melvevan.piece.PieceDetailMainActivity");
								Bundle bundle = new Bundle();
								bundle.putSerializable("squareItemEntity", entity);
								bundle.putInt("dataType", 259);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}else {
								ToastUtils.centerToast(context, "抱歉，获取数据失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.centerToast(context, "抱歉，获取数据异常");
						}
					});
				} else {
					ToastUtils.centerToast(context, "请先登录");
				}
				
			}else{
				Intent intent = new Intent("com.melvevan.today.calendar.CalendarAddActivity");
				// Because exactly one blank cell precedes day 1, position equals the day of the
				// month. With the label 3月 and position 5, the value ends in "-3-5".
				intent.putExtra(CalendarAddActivity.KEY, CalendarMonthAdapter.this.year+"-"+(month.getText().toString().replaceAll("月", ""))+"-"+position);
				context.startActivity(intent);
			}
		}
	}
}
