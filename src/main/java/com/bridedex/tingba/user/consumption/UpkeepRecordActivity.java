/*
 * Shows the upkeep record screen by inflating its layout, with no data loaded or bound in this
 * class.
 */
package com.bridedex.tingba.user.consumption;

import android.os.Bundle;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;

/**
 * 养护记录界面
 *
 */
public class UpkeepRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upkeep_record);
	}
	
}
