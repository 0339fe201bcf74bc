/*
 * Shows a refreshable list of pieces through BaseDataRefreshFragment, which receives the request
 * address, fixed request parameters, an adapter built for the piece type and a title bar.
 * onCreateView hands the adapter, id name and cache type to the base class before it builds the
 * view. It then binds the bar views and queues a message whose handler shows the bar with the
 * title text. Tapping a row parses that row's data into a PieceDetailEntity and starts the detail
 * screen with it and the type. The back button reports success to the listener given at
 * construction, if there is one.
 */
package com.melvevan.hot.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.BaseDataRefreshFragment;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.network.OnResponseHandlerListener;
import com.melvevan.base.network.RequestStatus;
import com.melvevan.hot.adapter.PieceListAdapter;
import com.melvevan.jintian.R;
import com.melvevan.piece.entity.PieceDetailEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Title: PieceListFragment.java
 * @Description: 碎片列表
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class PieceListFragment extends BaseDataRefreshFragment {

	public final static String DEFAULT_FLAG = "content_id";

	@ViewInject(R.id.genreal_bar)
	protected RelativeLayout bar;
	@ViewInject(R.id.general_bar_back)
	protected ImageView back;
	@ViewInject(R.id.general_bar_tittle)
	protected TextView title;
	@ViewInject(R.id.general_bar_more)
	protected ImageView more;
	// Passed to setIdName in onCreateView; the no-argument constructor leaves it at DEFAULT_FLAG
	// and the title at its default text.
	private String flagName = DEFAULT_FLAG;
	private String titleText = "生活";
	// Set only by the four-argument constructor; while it is null the back button does nothing.
	private OnResponseHandlerListener handlerListener;
	/**
	 * 碎片类型
	 */
	private int type;

	public PieceListFragment() {
		super();
	}

	/**
	 * @param type
	 *            碎片类型
	 * @param flagName
	 *            适配器中设置的id名称
	 */
	public PieceListFragment(int type, String flagName, String titleText) {
		super();
		this.type = type;
		this.flagName = flagName;
		this.titleText = titleText;
	}

	public PieceListFragment(OnResponseHandlerListener handlerListener,
			int type, String flagName, String titleText) {
		super();
		this.handlerListener = handlerListener;
		this.type = type;
		this.flagName = flagName;
		this.titleText = titleText;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new adapter is built on every call but installed only when the base class has none, so
		// a re-created view keeps the first adapter and its data.
		PieceListAdapter detailAdapter = new PieceListAdapter(getActivity(),
				getData(), type);
		if (getAdapter() == null)
			setAdapter(detailAdapter);
		// The id name and cache type are set before super.onCreateView, which builds the view with
		// them.
		setIdName(flagName);
		setCacheType(type);
		View main = super.onCreateView(inflater, container, savedInstanceState);
		ViewUtils.inject(PieceListFragment.this, main);
		// When injection left the bar unset, all four bar views are looked up directly by the same
		// ids.
		if (this.bar == null) {
			this.bar = (RelativeLayout) main.findViewById(R.id.genreal_bar);
			back = (ImageView) main.findViewById(R.id.general_bar_back);
			title = (TextView) main.findViewById(R.id.general_bar_tittle);
			more = (ImageView) main.findViewById(R.id.general_bar_more);
		}
		initactionBar();
		FragmentUtils.removeParent(main);
		super.onCreateView(inflater, container, savedInstanceState);
		return main;
	}

	@OnClick({ R.id.general_bar_back })
	public void back(View v) {
		if (handlerListener != null)
			handlerListener.onResponseResult("", RequestStatus.SUCCESS);
	}

	// The title goes through the handler as what=1 instead of being set here, so the bar changes
	// only when the handler's looper delivers the message.
	public void initactionBar() {
		Message m = handler.obtainMessage();
		m.obj = titleText;
		m.what = 1;
		handler.sendMessage(m);
	}

	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bar.setVisibility(View.VISIBLE);
				String text = (String) msg.obj;
				title.setText(text);
				more.setVisibility(View.GONE);
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage after this callback.
			return false;
		}
	});

	@Override
	public String getUrl() {
		return "http://api.example/app/api/square.php?format=json";
	}

	@Override
	public Map<String, Object> getParams() {

		// num asks for 20 rows; type is sent as "0" whatever the fragment's type field holds.
		Map<String, Object> params = new HashMap<String, Object>();// 实例化参数集对象
		params.put("type", "0");
		params.put("user_sessionid", "0");// 用户会话ID
		params.put("num", "20");// 获取数据条数
		return params;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// With no data the tap does nothing; position indexes getData directly, and the row's
		// toString text is what gets parsed as JSON.
		if (getData() != null && getData().size() > 0) {
			try {
				PieceDetailEntity entity = JSON.parseObject(getData()
						.get(position).toString(), PieceDetailEntity.class);
				// The detail screen is started by action name, with the parsed entity under
				// "squareItemEntity" and the piece type under "dataType".
				Intent intent = new Intent(
						"com.melvevan.piece.PieceDetailMainActivity");
				Bundle bundle = new Bundle();
				bundle.putSerializable("squareItemEntity", entity);
				bundle.putInt("dataType", type);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			} catch (JSONException e) {
				ToastUtils.centerToast(getActivity(), "数据返回异常");
			}
		}
	}
}
