/*
 * Filters lists of calendar entries by year, month or day, and sends two calendar requests through
 * the params map and wrapper inherited from BaseService. Each filter walks the input in order and
 * copies matching entries into a new list, so null or empty input yields an empty list and one
 * filter's result can be passed into another. Both request methods need a logged-in Storage.user,
 * then clear the shared map, fill it, attach the caller's callback and send.
 */
package com.melvevan.today.service;

import android.content.Context;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseService;
import com.melvevan.base.MapClearUtils;
import com.melvevan.main.Storage;
import com.melvevan.today.calendar.CalendarEntity;

import java.util.ArrayList;
import java.util.List;

public class CalendarService extends BaseService {
    public CalendarService(Context context) {
        super(context);
    }
    /**
     * Keeps entries whose year equals the argument, in input order; the input list itself is left
     * unchanged.
     */
    public List<CalendarEntity> selectDataByYear(int year, List<CalendarEntity> listCalendar) {
        List<CalendarEntity> listEntity = new ArrayList<>();
        if (listCalendar != null && !listCalendar.isEmpty()) {
        	int entitySize=listCalendar.size();
            for (int i = 0; i < entitySize; i++) {
                if (listCalendar.get(i).getYearFromEntity() == year) {
                	listEntity.add(listCalendar.get(i));
                }
            }
        }
        return listEntity;
    }
    public List<CalendarEntity> selectDataByMonth(int month, List<CalendarEntity> listCalendar) {
        List<CalendarEntity> listEntity = new ArrayList<>();
        if (listCalendar != null && !listCalendar.isEmpty()) {
        	int entitySize=listCalendar.size();
            for (int i = 0; i < entitySize; i++) {
                // The argument is one-based while the entity month is zero-based, hence month - 1:
                // passing 3 keeps entries whose getMonthFromEntity() returns 2.
                if (listCalendar.get(i).getMonthFromEntity() == (month - 1)) {
                	listEntity.add(listCalendar.get(i));
                }
            }
        }
        return listEntity;
    }
    public List<CalendarEntity> selectDataByDay(int day, List<CalendarEntity> listCalendar) {
        List<CalendarEntity> listEntity = new ArrayList<>();
        if (listCalendar != null && !listCalendar.isEmpty()) {
        	int entitySize=listCalendar.size();
            for (int i = 0; i < entitySize; i++) {
                if (listCalendar.get(i).getDayFromEntity() == day) {
                	listEntity.add(listCalendar.get(i));
                }
            }
        }
        return listEntity;
    }
    /*获取日历数据*/
    public void getCalender(String date, RequestCallBack<String> callBack) {
        // Without a logged-in user nothing is sent and the callback is never called.
        if (Storage.user != null) {
            // params is shared across requests, so it is emptied first to keep keys from an
            // earlier call out of this one.
            MapClearUtils.clear(params);
            params.put("user_id", Storage.user.getUser_id());
            params.put("date", date);
            params.put("user_sessionid", Storage.user.getSessionId());
            wrapper.setCallBack(callBack);
            wrapper.sendNoCheck("http://api.example/app/api/calendar.php?format=json", params);
        }
    }
//发送content_id、user_id、sessionId
    public void getCalendarDetail(String content_id, RequestCallBack<String> callBack) {
        if (Storage.user != null) {
            MapClearUtils.clear(params);
            params.put("content_id", content_id);
            params.put("user_id", Storage.user.getUser_id());
            params.put("user_sessionid", Storage.user.getSessionId());
            wrapper.setCallBack(callBack);
            wrapper.sendNoCheck("http://api.example/app/api/content.php?format=json", params);
        }
    }
}
