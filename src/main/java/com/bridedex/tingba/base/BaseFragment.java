/*
 * Fragment base that borrows the host activity's image loader, HTTP client and loading-dialog
 * handler instead of creating its own. The host must be a BaseFragmentActivity, or the cast in
 * onCreate throws ClassCastException.
 */
package com.bridedex.tingba.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class BaseFragment extends Fragment {

	protected FinalBitmap mBaseFinalBitmap;// 图片管理--异步加载，缓存
	protected FinalHttp mBaseFinalHttp;// Http请求
	protected Handler mBaseLoadingDialogHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		mBaseFinalBitmap = activity.mBaseFinalBitmap;
		mBaseFinalHttp = activity.mBaseFinalHttp;
		mBaseLoadingDialogHandler = activity.mBaseLoadingDialogHandler;

		super.onCreate(savedInstanceState);
	}

}
