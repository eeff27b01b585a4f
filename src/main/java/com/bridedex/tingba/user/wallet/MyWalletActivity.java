/*
 * Shows a wallet screen with three tabs, each backed by one fragment in a shared container, with
 * the Groupon tab selected at start. A tab click restyles the three buttons and calls
 * changeFragment. That method hides every fragment recorded in mMapFragments and then adds or
 * shows the chosen one in a single transaction, so fragments keep their state across switches. On
 * recreation, onCreate swaps the newly built fragment fields for those the FragmentManager
 * restored under the same tags and records them in the map, so later switches hide them too.
 */
package com.bridedex.tingba.user.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseFragmentActivity;
import com.bridedex.tingba.user.wallet.fragment.GrouponFragment;
import com.bridedex.tingba.user.wallet.fragment.IntegralFragment;
import com.bridedex.tingba.user.wallet.fragment.VouchersFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyWalletActivity extends BaseFragmentActivity implements OnClickListener{
	
	public static final String TAG = "MyWalletActivity";
	
	
	Button mBtnIntegral, mBtnGroupon, mBtnVouchers;
	
	private final int TAB_INTEGRAL = 1;
	private final int TAB_GROUPON = 2;
	private final int TAB_VOUCHERS = 3;
	
	/**
	 * Each tag is used both to add a fragment and to look it up again on recreation, so the two
	 * uses must match.
	 */
	private final String TAG_FRAGMENT_INTEGRAL = "IntegralFragment";
	private final String TAG_FRAGMENT_GROUPON = "GrouponFragment";
	private final String TAG_FRAGMENT_VOUCHERS = "VouchersFragment";
	
	/**
	 * Keyed by tag, so each tab has at most one entry; holds only fragments that have been added
	 * or restored.
	 */
	private Map<String, Fragment> mMapFragments = new HashMap<String, Fragment>();
	private FragmentManager mFragManager;
	/**
	 * Each tab's fragment is created once with the activity, or restored with it, and reused on
	 * every switch.
	 */
	private IntegralFragment mFragmentIntegral = new IntegralFragment();
	private GrouponFragment mFragmentGroupon = new GrouponFragment();
	private VouchersFragment mFragmentVouchers = new VouchersFragment();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		
		mFragManager = getSupportFragmentManager();
		// 被系统重建时，用已恢复的Fragment代替新建的，以免同一Tab叠加两个
		mFragmentIntegral = restored(TAG_FRAGMENT_INTEGRAL, mFragmentIntegral);
		mFragmentGroupon = restored(TAG_FRAGMENT_GROUPON, mFragmentGroupon);
		mFragmentVouchers = restored(TAG_FRAGMENT_VOUCHERS, mFragmentVouchers);
		initUi();
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T restored(String tag, T fragment) {
		Fragment restored = mFragManager.findFragmentByTag(tag);
		if (restored == null) {
			return fragment;
		}
		mMapFragments.put(tag, restored);
		return (T) restored;
	}
	
	private void initUi(){
		View view = findViewById(R.id.titlebar);
		((TextView)view.findViewById(R.id.title)).setText(getString(R.string.activity_mywallet_titlebar));
		((ImageButton)view.findViewById(R.id.imgbtn_Return)).setOnClickListener(this);
		
		mBtnIntegral = (Button) findViewById(R.id.btn_Integral);
		mBtnGroupon = (Button) findViewById(R.id.btn_Groupon);
		mBtnVouchers = (Button) findViewById(R.id.btn_Vouchers);
		mBtnIntegral.setOnClickListener(this);
		mBtnGroupon.setOnClickListener(this);
		mBtnVouchers.setOnClickListener(this);
		
		// Groupon is selected on every onCreate, including after recreation, whichever tab was
		// showing before.
		changeTabStateAndFragment(TAB_GROUPON);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_Return:
			finish();
			break;
		case R.id.btn_Integral:
			changeTabStateAndFragment(TAB_INTEGRAL);
			break;
		case R.id.btn_Groupon:
			changeTabStateAndFragment(TAB_GROUPON);
			break;
		case R.id.btn_Vouchers:
			changeTabStateAndFragment(TAB_VOUCHERS);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Any value other than the three TAB constants changes nothing.
	 */
	private void changeTabStateAndFragment(int nTab){
		switch (nTab) {
		case TAB_INTEGRAL:
			mBtnIntegral.setBackgroundResource(R.drawable.shape_activity_mywallet_tab_integral_checked);
			// A resource id of 0 removes the background, so only the selected tab keeps a
			// highlight.
			mBtnGroupon.setBackgroundResource(0);
			mBtnVouchers.setBackgroundResource(0);
			mBtnIntegral.setTextColor(getResources().getColor(android.R.color.white));
			mBtnGroupon.setTextColor(getResources().getColor(R.color.app_style_color));
			mBtnVouchers.setTextColor(getResources().getColor(R.color.app_style_color));
			changeFragment(mFragmentIntegral, TAG_FRAGMENT_INTEGRAL);
			break;
		case TAB_GROUPON:
			mBtnGroupon.setBackgroundResource(R.drawable.shape_activity_mywallet_tab_groupon_checked);
			mBtnIntegral.setBackgroundResource(0);
			mBtnVouchers.setBackgroundResource(0);
			mBtnGroupon.setTextColor(getResources().getColor(android.R.color.white));
			mBtnIntegral.setTextColor(getResources().getColor(R.color.app_style_color));
			mBtnVouchers.setTextColor(getResources().getColor(R.color.app_style_color));
			changeFragment(mFragmentGroupon, TAG_FRAGMENT_GROUPON);
			break;
		case TAB_VOUCHERS:
			mBtnVouchers.setBackgroundResource(R.drawable.shape_activity_mywallet_tab_vouchers_checked);
			mBtnIntegral.setBackgroundResource(0);
			mBtnGroupon.setBackgroundResource(0);
			mBtnVouchers.setTextColor(getResources().getColor(android.R.color.white));
			mBtnIntegral.setTextColor(getResources().getColor(R.color.app_style_color));
			mBtnGroupon.setTextColor(getResources().getColor(R.color.app_style_color));
			changeFragment(mFragmentVouchers, TAG_FRAGMENT_VOUCHERS);
			break;
			
		}
	}
	
	// Hides every fragment shown so far, then adds the chosen one or brings it back
	private void changeFragment(Fragment fragment, String newTag){
		FragmentTransaction trans = mFragManager.beginTransaction();
		Iterator<Fragment> iterFragment = mMapFragments.values().iterator();
    	while(iterFragment.hasNext()){
    		trans.hide(iterFragment.next());
    	}
		// The first switch to a tab records the fragment and adds it under its tag, which lets
		// restored find it after recreation; later switches only show it.
		if( ! fragment.isAdded()){
			mMapFragments.put(newTag, fragment);
			trans.add(R.id.layout_Fragment, fragment, newTag).commit();
		}else{
			trans.show(fragment).commit();
		}
	}

}
