/*
 * Shows a fixed points-instruction page. initUi sets the title and fills six MTextView sections
 * from string resources, giving each the same light black color and 15 dp line spacing. The return
 * button closes the screen.
 */
package com.bridedex.tingba.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.widget.MTextView;

import net.tsz.afinal.annotation.view.ViewInject;

public class IntegralInstructionActivity extends BaseActivity {
	public static final String TAG = "IntegralInstructionActivity";

	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	/**
	 * mTextPark1 to mTextPark6 hold the views with ids text_Part1 to text_Part6, in that order,
	 * and each one receives the matching integral_part string.
	 */
	@ViewInject(id = R.id.text_Part1)
	MTextView mTextPark1;
	@ViewInject(id = R.id.text_Part2)
	MTextView mTextPark2;
	@ViewInject(id = R.id.text_Part3)
	MTextView mTextPark3;
	@ViewInject(id = R.id.text_Part4)
	MTextView mTextPark4;
	@ViewInject(id = R.id.text_Part5)
	MTextView mTextPark5;
	@ViewInject(id = R.id.text_Part6)
	MTextView mTextPark6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_instruction);

		initUi();
	}

	/**
	 * The three blocks apply text, color and spacing to all six sections in the same order. A new
	 * section needs a field, a string and a line in each block.
	 */
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_integral_instruction_titlebar));

		mTextPark1.setMText(getString(R.string.integral_part_1));
		mTextPark2.setMText(getString(R.string.integral_part_2));
		mTextPark3.setMText(getString(R.string.integral_part_3));
		mTextPark4.setMText(getString(R.string.integral_part_4));
		mTextPark5.setMText(getString(R.string.integral_part_5));
		mTextPark6.setMText(getString(R.string.integral_part_6));

		mTextPark1.setTextColor(getResources().getColor(R.color.app_text_light_black));
		mTextPark2.setTextColor(getResources().getColor(R.color.app_text_light_black));
		mTextPark3.setTextColor(getResources().getColor(R.color.app_text_light_black));
		mTextPark4.setTextColor(getResources().getColor(R.color.app_text_light_black));
		mTextPark5.setTextColor(getResources().getColor(R.color.app_text_light_black));
		mTextPark6.setTextColor(getResources().getColor(R.color.app_text_light_black));

		mTextPark1.setLineSpacingDP(15);
		mTextPark2.setLineSpacingDP(15);
		mTextPark3.setLineSpacingDP(15);
		mTextPark4.setLineSpacingDP(15);
		mTextPark5.setLineSpacingDP(15);
		mTextPark6.setLineSpacingDP(15);
	}

	/**
	 * Closing the screen returns to whichever activity started it.
	 */
	public void btnReturnOnClick(View v) {
		this.finish();
	}
}
