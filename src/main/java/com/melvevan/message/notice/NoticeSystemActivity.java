/*
 * Shows the system notices stored as a JSON string under "noticeString" in the "noticeSYSFriend"
 * preferences file, and deletes one on a long press. onCreate reads and unescapes the stored
 * string, parses it into array, and copies each entry whose "type" field is not the literal "type"
 * into friendSys for display and into rows as the same JSON object, in the same order. The adapter
 * reads friendSys directly, so a deletion edits friendSys and rows at one index, then removes the
 * matching entry from array and rewrites the store. Parse or null failures clear the store and
 * close the screen.
 */
package com.melvevan.message.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.edmodo.cropper.util.DisplayUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.bean.NoticeEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;
import com.melvevan.view.PopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 系统通知列表
 */
public class NoticeSystemActivity extends BaseActivity implements OnItemLongClickListener {
    @ViewInject(R.id.notice_back_iv)        private ImageView       backIv;                         // 返回按钮
    @ViewInject(R.id.lv_system_notice)      private ListView        systemNoticeLv;                 // 系统通知的ListView
    /**
     * Backing list of the adapter; it shares indices with rows, so both must always change
     * together.
     */
    private List<NoticeEntity>              friendSys               = new ArrayList<NoticeEntity>();
    private JSONArray                       array;//添加系统消息时，推送的消息先保存在array
    private List<Object>                    rows                    = new ArrayList<Object>();// the stored entries behind friendSys, in order
    
    /**
     * Value compared with each entry's "type" field; matching entries are left out of the list but
     * stay in array.
     */
    String                                  type                    = "type";
    /**
     * Assigned in noticeSys before any use; strInit, clearSysNoticeData and deleteNoticeData all
     * dereference it.
     */
    SharedPreferences                       sp                      = null;
    String                                  str, strreplace, strreplaceIndex, strreplaceLast;
    SystemNoticeAdapter                     adapter;
    
    @SuppressLint("NewApi")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_notice_system);
        ViewUtils.inject(this);
        
        // Cleared on opening: the main screen resumes before this screen is destroyed.
        MainActivity.noticeFlag=false;
        //解析本地消息
        noticeSys();
        // array is null when parsing returned null or threw, and then neither the adapter nor the
        // toast is set; a non-empty array whose entries were all filtered out still gets an
        // adapter over an empty list.
        if (array != null) {
            if (array.size() > 0) {
                adapter = new SystemNoticeAdapter(friendSys, this);
                systemNoticeLv.setAdapter(adapter);
            } else {
                ToastUtils.normalToast(this, "当前没有系统通知");
            }
        }
        
        buildQuitButton(backIv);
        systemNoticeLv.setOnItemLongClickListener(this);
    }
    
    private void noticeSys() {
        // sp has to be set before strInit, which reads from it.
        sp = getSharedPreferences("noticeSYSFriend", Activity.MODE_PRIVATE);
        strInit();
        getParseArray(strreplaceLast, null, "noticeSys");
    }
    
    private void strInit() {
        // "[]" is both the default and the cleared value; for that exact string strreplaceLast is
        // never assigned and the parse step receives null.
        str = sp.getString("noticeString", "[]");
        if (!"[]".equals(str)) {
            // Strips every backslash, then unquotes object elements, e.g. ["{\"desc\":\"a\"}"]
            // becomes ["{"desc":"a"}"], then [{"desc":"a"}"], then [{"desc":"a"}].
            strreplace = str.replace("\\", "").trim();
            strreplaceIndex = strreplace.replace("\"{", "{");
            strreplaceLast = strreplaceIndex.replace("}\"", "}");
        }
    }    
    
    /**
     * Only the "noticeSys" flag does any work and the second argument is never read; a null or
     * empty parse result shows a toast and resets the store to "[]".
     */
    private void getParseArray(String strreplaceLastSys, String strreplaceLast, String flag) {
        try {
            if (flag.equals("noticeSys")) {
                array = JSON.parseArray(strreplaceLastSys);
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Kept entries are added to friendSys and rows together, so index i in one
                        // matches index i in the other.
                        if (!type.equals(obj.getString("type"))) {
                            friendSys.add(new NoticeEntity(obj.getString("desc"), obj.getString("date")));
                            rows.add(obj);
                        }
                    }
                } else {
                    ToastUtils.centerToast(getApplicationContext(), "还没有系统通知！");
                    clearSysNoticeData();
                }
            }
        } catch (JSONException e) {
            Log.e("推送消息失败", "解析推送消息失败" + e);
            clearSysNoticeData();
            finish();
        } catch (NullPointerException e) {
            Log.e("推送消息失败", "解析推送消息失败" + e);
            clearSysNoticeData();
            finish();
        }
    }
    
    /**
     *  清除未处理的系统及好友通知
     */
    public void clearSysNoticeData() {
        // commit writes synchronously, so the reset is stored before any finish call that follows.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("noticeString", "[]");
        edit.commit();
    }
    
    
    /**
     *  删除一条未处理的通知
     */
     public void deleteNoticeData(int position){
         // position indexes the parsed array, which still holds the entries filtered out of
         // friendSys (the caller passes the row's index there). The store is rewritten as plain
         // serialized JSON.
         array.remove(position);
         SharedPreferences.Editor edit = sp.edit();
         // Serializes what remains of array, including entries filtered out of the list, so those
         // survive the deletion.
         edit.putString("noticeString", array.toJSONString());
         edit.commit();
     }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        //删除一条信息
        PopupView popupView = new PopupView(this);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // The x offset assumes a popup 100dp wide and the y offset lifts it 110dp above the row's
        // bottom; at 1080px width and 3x density, x is 540 - 150 = 390px right of the row's left
        // edge.
        popupWindow.showAsDropDown(view, DisplayUtils.getScreenWidth(this)/2 - DisplayUtils.dip2px(this, 100)/2, -DisplayUtils.dip2px(this, 110));
        popupView.setOnPopupClickListener(new PopupView.OnPopupClickListener() {
            @Override
            public void onPopupClickDelete(View v) {
                // Removes the row from the list behind the adapter and its entry from the store.
                friendSys.remove(position);
                // Order matters: rows.remove(position) yields the JSONObject also held in array,
                // and indexOf finds its index in the unfiltered array, which differs from position
                // whenever filtered entries come before it.
                deleteNoticeData(array.indexOf(rows.remove(position)));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });
        // Returning false leaves the long press unconsumed.
        return false;
    }
    
    
    /**
     * Holds friendSys by reference, so after a removal notifyDataSetChanged is enough to refresh
     * the list.
     */
    class SystemNoticeAdapter extends BaseAdapter {
        
        private List<NoticeEntity>    list;
        private Context context;
        
        public SystemNoticeAdapter(List<NoticeEntity> list, Context context) {
            this.list = list;
            this.context = context;
        }
        
        @Override public int getCount() {
            return list.size();
        }
        
        @Override public Object getItem(int position) {
            return list.get(position);
        }
        
        @Override public long getItemId(int position) {
            return position;
        }
        
        /**
         * Recycled rows reuse the holder stored in the tag; inflating and view lookup happen only
         * when convertView is null.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.notice_lv_item_system, parent, false);
                holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            NoticeEntity entity = list.get(position);
            if (entity != null) {
                try {
                    holder.contentTv.setText(entity.getContent());
                    // A null time skips formatting and is passed to setText unchanged.
                    String time = entity.getTime();
                    if (time != null) {
                        time = TimeUtils.formatFromNow(time);
                    }
                    holder.timeTv.setText(time);
                } catch (NullPointerException e) {
                    clearSysNoticeData();
                    finish();
                }
            }
            return convertView;
        }
    }
    
    /**
     * Holds this list's two text views; inside this activity it shadows the package-level
     * MyViewHolder.
     */
    class MyViewHolder {
        TextView timeTv;
        TextView contentTv;
    }
    
    @Override protected void onDestroy() {
        // Drops the parsed data before the activity goes away.
        friendSys = null;
        array=null;
        super.onDestroy();
    }
}
