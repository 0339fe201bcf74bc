/*
 * Reads a color value from the context's resources by resource id.
 */
package com.melvevan.base.trans;

import android.content.Context;

public class ColorUtils {
	public static int getColorById(Context ctx,int colorResId){
		return ctx.getResources().getColor(colorResId);
	}
}
