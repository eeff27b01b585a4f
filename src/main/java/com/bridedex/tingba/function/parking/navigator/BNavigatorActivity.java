/*
 * Turns the intent extras into one text view: start and end names, total distance, duration in
 * whole minutes, and each guidance step on its own line.
 */
package com.bridedex.tingba.function.parking.navigator;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 导航界面：显示导航引擎为此行程给出的语音提示，返回键结束导航
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle trip = getIntent().getExtras();
		StringBuilder text = new StringBuilder();
		text.append(trip.getString("start_name")).append(" → ").append(trip.getString("end_name")).append("\n");
		// Integer division by 60, so a duration of 125 becomes 2 minutes; a missing number reads
		// as 0.
		text.append("全程").append(trip.getInt("distance")).append("米，约").append(trip.getInt("duration") / 60)
				.append("分钟\n");
		ArrayList<String> guidance = trip.getStringArrayList("guidance");
		// The extras and the "guidance" list must both be present, because neither is checked for
		// null.
		for (String step : guidance) {
			text.append("\n").append(step);
		}
		TextView view = new TextView(this);
		view.setPadding(24, 24, 24, 24);
		view.setText(text);
		setContentView(view);
	}
}
