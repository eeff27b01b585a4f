/*
 * Static "my consumption" screen: onCreate inflates the layout and sets the title bar text, and
 * the return button closes the screen.
 */
package com.bridedex.tingba.user.consumption;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的消费界面<br>
 * 用到了BaseActivity基类
 */
public class MyConsumptionActivity extends BaseActivity {
	public final static String TAG = "MyConsumptionActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	/**
	 * The click attribute names the handler by string, so it must keep matching the
	 * btnReturnOnClick method name.
	 */
	@ViewInject(click="btnReturnOnClick", id=R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(id=R.id.title)
	TextView mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consumption);
		initUi();
	}
	
	/**
	 * 设置titlebar的标题
	 */
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_myconsumption_titlebar));
	}
	
	/**
	 * 返回按钮点击事件,结束此Activity
	 * 
	 * @param v
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}
}
