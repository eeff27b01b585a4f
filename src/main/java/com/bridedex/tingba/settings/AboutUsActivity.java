/*
 * Shows the about-us screen, with a title bar whose return button finishes the activity and an
 * agreement button that opens ServiceAgreementActivity. Fields marked with ViewInject are bound by
 * view id, and each click attribute names its handler method below by string.
 */
package com.bridedex.tingba.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class AboutUsActivity extends BaseActivity {

	public static final String TAG = "AboutUsActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	
	@ViewInject(id = R.id.btn_Agreement, click = "btnAgreementOnClick")
	Button mBtnAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		initUi();
	}

	@SuppressWarnings("deprecation")
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_system_setting_about_us));
		
	}
	
	/**
	 * Reached through the click attribute on mImgbtnReturn, so its name must match that string.
	 */
	public void btnReturnOnClick(View v){
		finish();
	}
	
	public void btnAgreementOnClick(View v){
		// This activity stays on the back stack, so leaving the agreement screen returns here.
		Intent intent = new Intent(this, ServiceAgreementActivity.class);
		startActivity(intent);
	}

}
