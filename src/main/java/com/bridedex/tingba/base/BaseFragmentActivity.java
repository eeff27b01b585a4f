/*
 * FragmentActivity counterpart of BaseActivity. onCreate sets up an image loader and HTTP client
 * before calling the superclass, and a handler turns message codes into showing or dismissing the
 * loading dialog. onPause and onResume forward lifecycle events to the image loader and analytics.
 * Fragments built on BaseFragment read these three fields, so every fragment in one activity
 * shares the same instances. Unlike BaseActivity, it keeps no preference stores and makes no push
 * lifecycle calls.
 */
package com.bridedex.tingba.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.bridedex.tingba.utils.DialogUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class BaseFragmentActivity extends FragmentActivity {
	public static final String TAG = "BaseFragmentActivity";

	public static final int SHOW_LOADING_DIALOG = 140001;
	public static final int SHOW_LOADING_DIALOG_WITH_CONTENT = 140002;
	public static final int DISMISS_LOADING_DIALOG = 140003;

	protected FinalBitmap mBaseFinalBitmap;// 图片管理--异步加载，缓存
	protected FinalHttp mBaseFinalHttp;// Http请求

	// 显示，取消对话框
	@SuppressLint("HandlerLeak")
	protected Handler mBaseLoadingDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String for SHOW_LOADING_DIALOG_WITH_CONTENT; unknown codes do
			// nothing.
			switch (msg.what) {
			case SHOW_LOADING_DIALOG:
				showLoadingDialog();
				break;
			case SHOW_LOADING_DIALOG_WITH_CONTENT:
				showLoadingDialog((String) msg.obj);
				break;
			case DISMISS_LOADING_DIALOG:
				dismissLoadingDialog();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mBaseFinalBitmap = FinalBitmap.create(this);
		mBaseFinalBitmap.configBitmapLoadThreadSize(3);
		mBaseFinalBitmap.configDiskCacheSize(50);
		mBaseFinalBitmap.configMemoryCachePercent(0.6f);

		// 初始化imageview，地址为空
		ImageView mBaseImageView = new ImageView(this);
		mBaseFinalBitmap.display(mBaseImageView, "");

		// Created only if absent, with a 10 * 1000 ms timeout, half that of BaseActivity, and one
		// retry.
		if (mBaseFinalHttp == null) {
			mBaseFinalHttp = new FinalHttp();
			mBaseFinalHttp.configTimeout(10 * 1000);
			mBaseFinalHttp.configRequestExecutionRetryCount(1);
		}

		// Called last because the superclass recreates saved fragments here, and their onCreate
		// reads the fields set above.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		mBaseFinalBitmap.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mBaseFinalBitmap.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		super.onResume();
	}

	// 显示工具类中定义的LoadingDialog
	protected void showLoadingDialog() {
		// Any exception is logged as a warning and swallowed.
		try {
			DialogUtils.showLoadingDialog(this);
		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e));
		}
	}

	// 显示工具类中定义的LoadingDialog
	protected void showLoadingDialog(String content) {
		try {
			DialogUtils.showLoadingDialog(this, content);
		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e));
		}
	}

	// 取消显示工具类中定义的LoadingDialog
	protected void dismissLoadingDialog() {
		try {
			DialogUtils.dismissLoadingDialog();
		} catch (Exception e) {
			Log.w(TAG, String.valueOf(e));
		}
	}

}
