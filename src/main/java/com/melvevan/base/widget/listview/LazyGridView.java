/*
 * Tells a listener when the last item of the grid comes on screen, so the next page can be loaded.
 * The scroll listener set up in init checks each onScroll callback. It records in notifiedCount
 * the item count it last fired for, so only a change in count arms it again;
 * setOnScrollBottomListener resets that record.
 */
package com.melvevan.base.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 分页加载的网格：最后一项出现在屏幕上时通知 OnScrollBottomListener 加载下一页。
 * 同样的项数只通知一次，加载出新的项后再到底部时再通知。
 */
public class LazyGridView extends GridView {

	/** 滚动到底部的监听 */
	public interface OnScrollBottomListener {
		void onScrollBottom();
	}

	private OnScrollBottomListener onScrollBottomListener;
	/** 上次通知时的总项数 */
	private int notifiedCount = -1;

	public LazyGridView(Context context) {
		super(context);
		init();
	}

	public LazyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 只按可见位置判断，与滚动状态无关
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first 16, visible 4, total 20 gives 20 >= 20, so it fires unless
				// notifiedCount is already 20; an empty grid never fires.
				if (onScrollBottomListener != null && totalItemCount > 0 && visibleItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != notifiedCount) {
					notifiedCount = totalItemCount;
					// onScroll 也会在布局过程中回调，加载下一页放到布局之后
					post(new Runnable() {
						@Override
						public void run() {
							// Read again at run time, since the listener may have been changed or
							// cleared after the post.
							if (onScrollBottomListener != null) {
								onScrollBottomListener.onScrollBottom();
							}
						}
					});
				}
			}
		});
	}

	public void setOnScrollBottomListener(OnScrollBottomListener listener) {
		this.onScrollBottomListener = listener;
		notifiedCount = -1;
	}
}
