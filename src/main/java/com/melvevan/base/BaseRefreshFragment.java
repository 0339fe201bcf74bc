/*
 * Fragment base that links a SwipeRefreshLayout inside a given view to this fragment's refresh and
 * load callbacks, following getMode, which defaults to BOTH. setSwiftLayout must be called before
 * either callback can fire. The base onRefresh and onLoad only stop the layout's spinner, so
 * subclasses override them to fetch data and call super to end the animation.
 */
package com.melvevan.base;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvevan.base.widget.refresh.SwipeRefreshLayout;

/**
 * 
 * 描述：swift layoutcontroller的基类
 */
public class BaseRefreshFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	private SwipeRefreshLayout.Mode mode;
	protected SwipeRefreshLayout refreshLayout;
	protected RelativeLayout actionbar;

	@SuppressLint("ResourceAsColor")
	public void setSwiftLayout(View root, int swiftLayoutId) {
		this.refreshLayout = (SwipeRefreshLayout) root
				.findViewById(swiftLayoutId);
		this.mode = this.getMode();
		this.refreshLayout.setMode(this.mode);
		this.bindSwiftLayoutListener();

		this.refreshLayout.setColor(android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light);
		// setLoadNoFull(true) is applied whatever the mode is.
		this.refreshLayout.setLoadNoFull(true);
	}

	public void setActionbar(View root, int barLayoutId) {
		this.actionbar = (RelativeLayout) root.findViewById(barLayoutId);
	}

	private void bindSwiftLayoutListener() {
		// PULL_FROM_START binds only refresh, PULL_FROM_END only load, and BOTH binds both. Any
		// other mode binds nothing.
		if (this.mode == SwipeRefreshLayout.Mode.PULL_FROM_START) {
			this.refreshLayout.setOnRefreshListener(this);
		} else if (this.mode == SwipeRefreshLayout.Mode.PULL_FROM_END) {
			this.refreshLayout.setOnLoadListener(this);
		} else if (this.mode == SwipeRefreshLayout.Mode.BOTH) {
			this.refreshLayout.setOnRefreshListener(this);
			this.refreshLayout.setOnLoadListener(this);
		}
	}

	protected SwipeRefreshLayout.Mode getMode() {
		return SwipeRefreshLayout.Mode.BOTH;
	}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	protected String obtainJSON() {
		return null;
	}

	/**
	 * @see com.melvevan.base.widget.refresh.SwipeRefreshLayout.OnLoadListener#onLoad()
	 */
	@Override
	public void onLoad() {
		this.refreshLayout.setLoading(false);
	}

	/**
	 * @see com.melvevan.base.widget.refresh.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		this.refreshLayout.setRefreshing(false);
	}

	/**
	 * 获得SwipeRefreshLayout
	 * 
	 * @return
	 */
	protected SwipeRefreshLayout getRefreshLayout() {
		return refreshLayout;
	}

}
