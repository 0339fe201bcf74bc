package com.melvevan.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Fragment工具
 */
public class FragmentUtils {
	/**
	 * A fragment that keeps its root view between onCreateView calls must take it off its old
	 * parent before returning it, or adding it to the new container throws.
	 */
	public static void removeParent(View view) {
		if (view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

	/**
	 * 替换容器中的Fragment
	 * 
	 * @param containerId 容器id
	 * @param fragmentManager
	 * @param fragment 新的Fragment
	 */
	public static void updateFragment(int containerId, FragmentManager fragmentManager, Fragment fragment) {
		fragmentManager.beginTransaction().replace(containerId, fragment).commit();
	}
}
