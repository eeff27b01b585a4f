/*
 * Shows the service agreement. It sets the title and fills three MTextView paragraphs from string
 * resources. Each paragraph is prefixed with two full-width spaces as a first-line indent and
 * drawn in the app's light black text colour.
 */
package com.bridedex.tingba.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.widget.MTextView;

import net.tsz.afinal.annotation.view.ViewInject;

public class ServiceAgreementActivity extends BaseActivity {

	public static final String TAG = "ServiceAgreementActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	
	@ViewInject(id = R.id.text_Part2Content1)
	MTextView mTextPart2Content1;
	@ViewInject(id = R.id.text_Part2Content2)
	MTextView mTextPart2Content2;
	@ViewInject(id = R.id.text_Part2Content3)
	MTextView mTextPart2Content3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_agreement);
		
		initUi();
	}

	private void initUi() {
		
		mTextTitle.setText(getString(R.string.activity_about_us_agreement));
		
		// The two ideographic spaces indent the first line by two character widths, which suits
		// the Chinese text.
		mTextPart2Content1.setMText("　　" + getString(R.string.agreement_part_2_content_1));
		mTextPart2Content2.setMText("　　" + getString(R.string.agreement_part_2_content_2));
		mTextPart2Content3.setMText("　　" + getString(R.string.agreement_part_2_content_3));
		
		// Applied after setMText; the colour comes from the app_text_light_black resource through
		// the single-argument getColor.
		mTextPart2Content1.setTextColor(getResources().getColor(R.color.app_text_light_black));
		mTextPart2Content2.setTextColor(getResources().getColor(R.color.app_text_light_black));
		mTextPart2Content3.setTextColor(getResources().getColor(R.color.app_text_light_black));
		
	}
	
	/**
	 * Reached through the click attribute on mImgbtnReturn.
	 */
	public void btnReturnOnClick(View v){
		finish();
	}

}
