/*
 * Stand-in for the Baidu navigation SDK's JarUtils: the SDK's layouts and resources (here the
 * app's own, where aapt also puts them).
 */
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {

	private static Resources resources;

	public static View inflate(Activity activity, int layout, ViewGroup root) {
		resources = activity.getResources();
		return LayoutInflater.from(activity).inflate(layout, root);
	}

	public static Resources getResources() {
		return resources;
	}
}
