/*
 * Plain stand-in for the Baidu navigation SDK's picked-point marker widget: a label drawn on the
 * navigation map at the picked point. a(point, label, …) places it, b() tells whether it is shown,
 * c() hides it, a() gives its point.
 */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class b {

	private final TextView view;
	private GeoPoint point;

	public b(Activity activity) {
		view = new TextView(activity);
		view.setVisibility(View.GONE);
	}

	/** Day (true) or night (false) colours. */
	public void a(boolean day) {
		view.setTextColor(day ? 0xFF333333 : 0xFFB2BDC1);
	}

	public void a(BNMapController mapController) {
	}

	public View d() {
		return view;
	}

	public void a(GeoPoint point, String label, String detail, int icon, boolean show, Object extra) {
		this.point = point;
		view.setText(label + " " + point);
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public boolean b() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void c() {
		view.setVisibility(View.GONE);
	}

	public GeoPoint a() {
		return point;
	}
}
