/*
 * Lets the user choose pack entries for a period. Entries are loaded page by page from
 * PeriodPublishService into a selectable list, and the selected and total counts are kept on
 * screen. The finish button opens the cover-selection screen only when at least three entries are
 * selected, passing them inside a PeriodEntity. Paging state lives in currentPage: a pull-up moves
 * it forward, and a failed or empty response moves it back. Responses are parsed in the request
 * callback and pushed to the adapter through the DataSender held in ds.
 */
package com.melvevan.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.DataSender;
import com.melvevan.base.ListScrollDistanceCalculator;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.widget.refresh.SwipeRefreshLayout;
import com.melvevan.jintian.R;
import com.melvevan.record.adapter.RecordPackSelectAdapter;
import com.melvevan.record.entity.PeriodEntity;
import com.melvevan.record.entity.RecordPackEntity;
import com.melvevan.record.service.PeriodPublishService;

import java.util.ArrayList;
import java.util.List;

public class RecordPackSwitchActivity extends RecordPeriodPublishBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener, ListScrollDistanceCalculator.ScrollDistanceListener{

    /**
     * Created in onCreate from the application context and used for every page request.
     */
    PeriodPublishService service;

    /**
     * The finish button compares the selected count shown on screen against this minimum.
     */
    private final int LEAST_SELECTED_NUMBER = 3;

    SwipeRefreshLayout refreshLayout;
    ListView lv;

    TextView title;

    RecordPackSelectAdapter adapter;

    private TextView totalNums;
    private TextView selectedNum;
    private TextView numberInCircle;
    private TextView previousDate;
    private View previousDateArea;
    private View btnFinish;

    private TextView btnCancel;

    /**
     * Replaced on every getDataByPage call. The response callback reads this field when it runs,
     * so it always uses the sender created by the latest request.
     */
    DataSender ds;

    @Override
    protected void onDestroy() {
        // Releases the adapter's loaded entries before the activity is torn down. The null check
        // covers the case where onCreate did not get far enough to create the adapter.
        if (adapter != null) adapter.clearData();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_pack_switch_layout);
        // The service and adapter both take the application context, so neither holds a reference
        // to this activity.
        service = new PeriodPublishService(getApplicationContext());
        adapter = new RecordPackSelectAdapter(getApplicationContext());
        initViews();
        // Must run after initViews, because it wires listeners onto the views found there.
        initSettings();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.record_actionbar_title);
        lv = (ListView) findViewById(R.id.record_pack_switch_listview);
        totalNums = (TextView) findViewById(R.id.record_pack_switch_number_total);
        selectedNum = (TextView) findViewById(R.id.record_pack_switch_number_has_selected);
        numberInCircle = (TextView) findViewById(R.id.record_pack_switch_number_in_circle);
        previousDateArea = findViewById(R.id.record_pack_switch_previous_date);
        previousDate = (TextView) findViewById(R.id.record_pack_switch_pack_date);
        btnFinish = findViewById(R.id.record_pack_switch_finish);
        btnCancel = (TextView) findViewById(R.id.record_actionbar_button_cancel);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.record_pack_switch_refresh_layout);
    }

    @SuppressLint({"HandlerLeak", "ResourceAsColor"})
    private void initSettings() {
        buildQuitButton(btnCancel);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        // BOTH enables pull-down and pull-up. Pull-up fetches the next page in onLoad, while
        // pull-down only stops the indicator in onRefresh.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        // 设置刷新的基色
        refreshLayout.setColor(android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        // 控制列表没有数据时是否开启上拉功能
        refreshLayout.setLoadNoFull(true);

        btnFinish.setOnClickListener(this);

        title.setText("碎片段");
        // The first page is requested before the adapter is attached. Rows appear only once the
        // response arrives and ds adds them to the adapter.
        getDataByPage(currentPage);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // Scroll positions are sent to the calculator, which reports the accumulated distance back
        // to onScrollDistanceChanged.
        ListScrollDistanceCalculator calc = new ListScrollDistanceCalculator();
        lv.setOnScrollListener(calc);
        // 设置惯性阻力
        lv.setFriction(ViewConfiguration.getScrollFriction() * 1.5f);
        lv.setScrollingCacheEnabled(false);
        calc.setScrollDistanceListener(this);
    }

    /**
     * Page number of the latest request, starting at 1. getNextPage advances it before requesting.
     * An empty page, an error code or a network failure moves it back by one, so the next pull-up
     * asks for the same page again. Example: while loading page 2 it is 2; a 400 reply drops it to
     * 1, and the next pull-up requests page 2 again. A code not listed in the switch leaves it
     * unchanged.
     */
    int currentPage=1;
    private void getDataByPage(int page) {
        // Closed in both onSuccess and onFailure, so the dialog covers the whole request.
        showProgressDialog("正在拼命加载...");

        ds = new DataSender() {
            @Override
            public void send(Object data) {
                // Runs for every successful page, including an empty one.
                requestSuccess();
                @SuppressWarnings("unchecked")
                List<RecordPackEntity> list = JSONObject.parseArray((String) data, RecordPackEntity.class);
                //当没有返回的数据时页数恢复默认状态
                if (list != null&&list.size()== 0) {
                    currentPage--;
                }
                // New entries are appended, so getCount below grows with each loaded page.
                adapter.addDatas(list);
                // Both counters come from the adapter's selection count, which includes selections
                // made on pages loaded earlier.
                selectedNum.setText(adapter.getSelectedNums() + "");
                numberInCircle.setText(adapter.getSelectedNums() + "");
                totalNums.setText(adapter.getCount() + "");
            }
        };

        service.getUsersPackList(page, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                closeProgressDialog();
                System.out.println("请求获取用户碎片数据的返回结果---"+info.result);
                // The reply is read as JSON with an integer "code". Only 200 carries a "data"
                // array, which is passed on as a raw string for ds to parse.
                JSONObject obj = JSON.parseObject(info.result);
                switch (obj.getIntValue("code")) {
                    case 200:
                        ds.send(obj.getString("data"));
                        System.out.println("刷新返回的数据----" + obj.getString("data"));
                        break;
                    // Every listed error code goes through showErrorMessage, which shows a toast
                    // and also steps currentPage back.
                    case 400:
                        showErrorMessage("已经没有更多数据了哦");
                        break;
                    case 402:
                        showErrorMessage("数据提交失败(必填项缺失)");
                        break;
                    case 404:
                        showErrorMessage("sessionid异常");
                        break;
                    case 405:
                        showErrorMessage("sessionid失效");
                        break;
                    case 406:
                        showErrorMessage("上传图片");
                        break;
                    case 500:
                        showErrorMessage("请求数据超时");
                        break;
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                System.out.println("请求失败");
                closeProgressDialog();
                // Undoes the page advance so that the failed page is requested again on the next
                // pull-up.
                currentPage--;
                ToastUtils.centerToast(getApplicationContext(), "未知错误");
            }
        });
    }

    private void requestSuccess(){
        ToastUtils.centerToast(this.getApplicationContext(), "加载成功");
    };

    /**
     * Besides the toast, this rolls back currentPage, which every error case in the response
     * switch depends on.
     */
    private void showErrorMessage(String message){
        ToastUtils.centerToast(this.getApplicationContext(), message);
        currentPage--;
    }

    /**
     * Shows a custom toast built from the selection-tips layout. It is used when the minimum
     * number of entries is not yet selected.
     */
    private void injectToast() {
        ToastUtils.makeDIYToast(getApplicationContext(), LayoutInflater.from(
                getApplicationContext()).inflate(R.layout.record_pack_select_tips_layout,
                null));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_pack_switch_finish) {
            //查询选中的碎片段条目是否至少为3
            if (Integer.parseInt(this.selectedNum.getText().toString()) >= LEAST_SELECTED_NUMBER) {
                Intent intent=new Intent("com.melvevan.record.RecordPeriodCoverSelectActivity");
                //获取选中的碎片段条目
                Bundle bundle=new Bundle();
                PeriodEntity pe = new PeriodEntity();
                List<RecordPackEntity> list = new ArrayList<RecordPackEntity>();
                // The selected entries are collected by scanning every loaded entry for its
                // selected flag, keeping the adapter's order.
                for (RecordPackEntity item : adapter.getDatas()) {
                    if (item.selected) {
                        list.add(item);
                    }
                }
                pe.data = list;
                // PeriodEntity is stored with putSerializable under "period", so it has to be
                // Serializable for the Bundle.
                bundle.putSerializable("period", pe);
                intent.putExtras(bundle);
                // Request code 513 identifies the cover-selection result.
                startActivityForResult(intent, 513);

            } else {
                injectToast();
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the entry's selected flag and swaps the icon directly on the clicked row view.
        // Both counters are then recomputed from the adapter.
        RecordPackEntity item = (RecordPackEntity) adapter.getItem(position);
        ImageView isSelectedIcon=(ImageView) view.findViewById(R.id.record_pack_switch_item_select);
        if (!item.selected) {
            isSelectedIcon.setImageResource(R.drawable.record_selected);
            item.selected = true;
        } else {
            isSelectedIcon.setImageResource(R.drawable.record_select_all);
            item.selected = false;
        }
        selectedNum.setText(adapter.getSelectedNums() + "");
        numberInCircle.setText(adapter.getSelectedNums() + "");
    }

    @Override
    public void onScrollDistanceChanged(int delta, int total, int firstVisibleItem) {
        // The date bar is shown once the accumulated scroll in either direction exceeds the bar's
        // own height. For example, with a 60px bar, a total of -80 shows it and a total of 40
        // hides it. The date shown is that of the first visible entry, formatted with
        // TimeUtils.mode3.
        if (total > previousDateArea.getHeight() || -total > previousDateArea.getHeight()) {
            previousDateArea.setVisibility(View.VISIBLE);
            RecordPackEntity item = (RecordPackEntity) adapter.getItem(firstVisibleItem);
            previousDate.setText(TimeUtils.mode3.format(item.cont_contentdate));
        } else {
            previousDateArea.setVisibility(View.GONE);
        }
    }

    private void getNextPage(){
        // The page number is advanced before the request, and the failure paths in getDataByPage
        // undo it.
        currentPage++;
        getDataByPage(currentPage);
    }

    @Override
    public void onLoad() {
        getNextPage();
        // The loading indicator is cleared as soon as the request is issued, not when the reply
        // arrives, so the progress dialog is what covers the wait.
        refreshLayout.setLoading(false);
    }

    @Override
    public void onRefresh() {
        // A pull-down only hides the indicator and does not reload any data.
        refreshLayout.setRefreshing(false);
    }

}
