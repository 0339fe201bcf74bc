/*
 * Draws a one-colour photo through each filter of a fresh FilterAdapter in a FilterView. It then
 * checks the centre pixel against the filter's own matrix, worked out by hand in apply.
 */
package com.melvevan.base.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.melvevan.base.filter.Filter;
import com.melvevan.record.adapter.FilterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The editor's five filters draw the photo through their colour matrices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterViewTest {

	@Test
	public void eachFilterAppliesItsMatrix() {
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// A single colour makes the result independent of how the view scales or smooths the
		// photo, so any pixel it covers can be sampled.
		photo.eraseColor(Color.rgb(200, 100, 50));
		FilterAdapter filters = new FilterAdapter(RuntimeEnvironment.getApplication(), null);
		assertEquals(5, filters.getCount());
		for (FilterAdapter.Data d : filters.getDatas()) {
			FilterView view = new FilterView(RuntimeEnvironment.getApplication());
			view.setBitmap(photo);
			view.setFilter(d.filter);
			view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 100, 100);
			Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(shot));
			int seen = shot.getPixel(50, 50);
			int[] want = apply(d.filter, 200, 100, 50, 255);
			int[] got = { Color.red(seen), Color.green(seen), Color.blue(seen), Color.alpha(seen) };
			for (int c = 0; c < 4; c++) {
				// A slack of 3 per channel allows small rounding differences in the drawing path.
				assertEquals(d.filter.filterName + " channel " + c, want[c], got[c], 3);
			}
		}
	}

	/** The 4x5 matrix applied to one colour, each channel kept within 0..255. */
	private static int[] apply(Filter f, int... rgba) {
		int[] out = new int[4];
		for (int row = 0; row < 4; row++) {
			// Each row holds five numbers: weights for red, green, blue and alpha, then an offset
			// at index 4. Example: a row of 1.5, 0, 0, 0, 10 on red 200 gives 310, which is
			// clamped to 255.
			float v = f.filterArray[row * 5 + 4];
			for (int c = 0; c < 4; c++) {
				v += f.filterArray[row * 5 + c] * rgba[c];
			}
			out[row] = Math.max(0, Math.min(255, Math.round(v)));
		}
		return out;
	}
}
