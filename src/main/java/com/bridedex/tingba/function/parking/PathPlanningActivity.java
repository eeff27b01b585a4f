/*
 * Shows a trip's start and destination, taken as serialized beans under the "start" and "end"
 * extras, and starts a one-shot location request whose fix replaces the start with the device's
 * position. Tapping the start row opens ParkSearchActivity in choice mode. Its result either
 * supplies a new start bean or asks for another location fix. The navigation button forwards both
 * current beans to StartNavigationActivity under the same extra keys.
 */
package com.bridedex.tingba.function.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.widget.CornerListView;

import net.tsz.afinal.annotation.view.ViewInject;

public class PathPlanningActivity extends BaseActivity {

	public static final String TAG ="PathPlanningActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(id = R.id.text_Origin)
	TextView mTextOrigin;
	@ViewInject(id = R.id.text_Destination)
	TextView mTextDestination;
	@ViewInject(id = R.id.list)
	CornerListView mListHistory;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.imgbtn_Navigation, click = "btnNavigationOnClick")
	ImageButton mImgbtnNavigation;
	@ViewInject(id = R.id.layout_StartPoint, click = "btnChoiseOnClick")
	LinearLayout mTextBtnChoise;

	/**
	 * Origin bean: replaced outright when a start is picked from search, or updated in place by a
	 * location fix.
	 */
	CoordInfoBean mOriginBean;
	private CoordInfoBean mDestinationBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_path_planning);
		
		Intent intent = getIntent();
		mOriginBean = (CoordInfoBean) intent.getSerializableExtra("start");
		mDestinationBean = (CoordInfoBean) intent.getSerializableExtra("end");
		initUi();
		location();
	}

	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_path_planning_titlebar));

		mTextOrigin.setText(mOriginBean.getDesc());
		mTextDestination.setText(mDestinationBean.getDesc());
		
		View vEmpty = View.inflate(this, R.layout.layout_search_history_list_footer, null);
		mListHistory.addFooterView(vEmpty);
	}

	private void location() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// Each call builds a fresh client with GPS on, bd09ll coordinates and address lookup; the
		// listener stops it after the first callback, so one call yields at most one fix.
		final LocationClient client = new LocationClient(this, option);
		// Final copy for the anonymous listener, compared later by reference, not by content.
		final CoordInfoBean origin = mOriginBean;
		client.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				if (location != null) {
					// 保存后，返回我的位置
					saveMyLocation(location);
				}
				// The fix is written only into the bean that was the origin when it was asked
				// for; a start chosen meanwhile stays.
				if (location != null && origin == mOriginBean) {
					// Written into the bean in place, so the same object later sent to navigation
					// carries the fix.
					mOriginBean.setLatitude(location.getLatitude());
					mOriginBean.setLongitude(location.getLongitude());
					mOriginBean.setDesc("我的位置");
					mTextOrigin.setText(mOriginBean.getDesc());
				}
			}
		});
		client.start();
	}

	public void btnReturnOnClick(View view) {
		finish();
	}

	/**
	 * Sends the beans as they stand; if no fix has arrived yet, the origin is still the bean
	 * passed in.
	 */
	public void btnNavigationOnClick(View view) {
		Intent intent = new Intent(this, StartNavigationActivity.class);
		intent.putExtra("start", mOriginBean);// 出发点 - 序列化后的实体
		intent.putExtra("end", mDestinationBean);// 目的地 - 序列化后的实体
		startActivity(intent);
	}

	public void btnChoiseOnClick(View view) {
		// 跳转至停车搜索界面，并设置为选择模式
		Intent intent = new Intent(this, ParkSearchActivity.class);
		intent.putExtra("isChoiseStartPointState", true);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.anim_popup_in, R.anim.no_anim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the origin as it was.
		if (resultCode == ParkSearchActivity.RESULT_CHOISE_START) {
			if (data.getBooleanExtra("myLoc", false)) {
				// 选择我的位置
				mTextOrigin.setText("我的位置");
				location();// 未确定起点坐标，尝试定位
			} else {
				// A picked bean replaces the field, so a pending fix from an earlier location()
				// call no longer touches the origin.
				mOriginBean = (CoordInfoBean) data.getSerializableExtra("bean");
				mTextOrigin.setText(formatAddr(mOriginBean.getDesc()));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*
	 * 去除省市
	 */
	private String formatAddr(String addr) {
		// Keeps the text after the last "省" and then after the last "市": "广东省深圳市南山区" gives "南山区".
		// Text with neither marker is returned whole. "北京市" gives "北京" because split drops the
		// trailing empty piece.
		String[] tempbefore = addr.split("省");
		String[] tempafter = tempbefore[tempbefore.length - 1].split("市");
		return tempafter[tempafter.length - 1];
	}
}
