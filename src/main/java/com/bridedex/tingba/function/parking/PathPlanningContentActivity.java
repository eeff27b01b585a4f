/*
 * Displays a planned driving route's total time, distance and per-step instructions from the
 * PathPlanningContentBean passed under "content". Its navigation button ends the screen with
 * RESULT_OK, which StartNavigationActivity takes as a request to launch navigation.
 */
package com.bridedex.tingba.function.parking;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.parking.PathPlanningContentListApdater;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.PathPlanningContentBean;
import com.bridedex.tingba.widget.ElasticListView;

import net.tsz.afinal.annotation.view.ViewInject;

public class PathPlanningContentActivity extends BaseActivity {

	public static final String TAG ="PathPlanningContentActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(id = R.id.text_DriveTime)
	TextView mTextDriveTime;
	@ViewInject(id = R.id.text_Distance)
	TextView mTextDistance;
	@ViewInject(id = R.id.layout_Navigation, click = "btnNavigationOnClick")
	View mViewBtnNavigation;
	@ViewInject(id = R.id.elist_PathPlanningContent)
	ElasticListView mElaList;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;

	private PathPlanningContentBean mContentBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_path_planning_content);
		// Read once here and dereferenced in initUi; StartNavigationActivity opens this screen
		// only after a successful plan, with the bean filled.
		mContentBean = (PathPlanningContentBean) getIntent().getSerializableExtra("content");
		initUi();
	}

	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_path_planning_content_titlebar));
		// Values are concatenated as stored in the bean, with no unit formatting here.
		mTextDriveTime.setText("开车" + mContentBean.getDriveTime());
		mTextDistance.setText("全程" + mContentBean.getDistance());
		mElaList.setAdapter(new PathPlanningContentListApdater(this, mContentBean.getAllStep()));
	}

	public void btnReturnOnClick(View view) {
		// Finishing without setResult leaves the default RESULT_CANCELED, so the caller does not
		// start navigation.
		finish();
	}

	/** 开始导航：回到路线预览界面，由其开始导航 */
	public void btnNavigationOnClick(View view) {
		// The result carries no data; the caller acts on the code alone.
		setResult(RESULT_OK);
		finish();
	}
}
