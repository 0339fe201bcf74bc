/*
 * Wraps a ListView in a SwipeRefreshLayout with both pull directions on, counts the refresh and
 * load callbacks, and drives the layout with synthetic touch drags at 480 by 800. The tests check
 * when a pull starts a callback, and that none repeats until setRefreshing or setLoading is given
 * false.
 */
package com.melvevan.base.widget.refresh;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pull-down refresh and pull-up load triggers of SwipeRefreshLayout, driven by touch events.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshLayoutTest {

	private SwipeRefreshLayout layout;
	private ListView list;
	/**
	 * JUnit builds a new test object for each test, so both counters start at zero every time.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		layout = new SwipeRefreshLayout(context);
		list = new ListView(context);
		layout.addView(list);
		layout.setMode(SwipeRefreshLayout.Mode.BOTH);
		layout.setOnRefreshListener(() -> refreshes++);
		layout.setOnLoadListener(() -> loads++);
	}

	private void showRows(int count) {
		String[] rows = new String[count];
		for (int i = 0; i < count; i++) {
			rows[i] = "row " + i;
		}
		list.setAdapter(new ArrayAdapter<String>(layout.getContext(), android.R.layout.simple_list_item_1, rows));
		// Measure and layout are redone so the list's children match the new rows.
		relayout();
	}

	private void relayout() {
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
	}

	/** Down at fromY, ten moves to toY, up. */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Moves are evenly spaced. Example: drag(100, 500) passes 140, 180 and so on up to
			// 500, ten milliseconds apart, with the up event at 120.
			float y = fromY + (toY - fromY) * i / 10;
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, toY, 0));
	}

	@Test
	public void pullDownAtTopRefreshesPastThresholdUntilRefreshingEnds() {
		showRows(3);
		drag(100, 150);
		assertEquals("a short pull does not refresh", 0, refreshes);
		drag(100, 500);
		assertEquals(1, refreshes);
		drag(100, 500);
		assertEquals("no second refresh while refreshing", 1, refreshes);
		layout.setRefreshing(false);
		drag(100, 500);
		assertEquals(2, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void pullUpLoadsAtBottomOfFullListOrWithLoadNoFull() {
		showRows(3);
		drag(700, 300);
		assertEquals("a list that is not full does not load", 0, loads);
		layout.setLoadNoFull(true);
		drag(700, 300);
		assertEquals(1, loads);
		// Ending the load lets the next pull up fire again.
		layout.setLoading(false);

		layout.setLoadNoFull(false);
		showRows(100);
		drag(700, 300);
		assertEquals("a full list away from its bottom does not load", 1, loads);
		list.setSelection(99);
		// setSelection moves the list only on the next layout, so relayout runs before the drag
		// from the last row.
		relayout();
		drag(700, 300);
		assertEquals(2, loads);
		assertEquals(0, refreshes);
	}
}
