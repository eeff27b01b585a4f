/*
 * Sets up a screen with a title bar whose back button closes the activity and whose right-hand
 * button, labelled as edit, only shows a fixed toast.
 */
package com.bridedex.tingba.user.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.ToastUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class MessageBoxActivity extends BaseActivity {
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	
	@ViewInject(click = "btnTitlebarRightOnClick", id = R.id.btn_titlebar_right)
	Button mBtnTitlebarRight;
	
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_box);	
		// initUi reads the annotated view fields, so it runs only after setContentView has loaded
		// the layout those views come from.
		initUi();
	}
	
	
	private void initUi(){
		mTextTitle.setText(getString(R.string.activity_messagebox_title));
		// The right-hand button is made visible here, so its visibility comes from this call and
		// not from the layout.
		mBtnTitlebarRight.setVisibility(View.VISIBLE);
		mBtnTitlebarRight.setText(getString(R.string.activity_messagebox_edit));
	}
	

	public void btnReturnOnClick(View view){
		finish();
	}
	
	/**
	 * The click attribute on mBtnTitlebarRight names this method, so it must keep this name and
	 * stay public.
	 */
	public void btnTitlebarRightOnClick(View view){
		ToastUtils.showToast(this, "Hello Kitty!");
	}
}
