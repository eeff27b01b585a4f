/*
 * Changes the signed-in user's bound phone number in two steps: request a code for the current
 * number, then submit the new number with that code. The code request disables its button. A reply
 * with status 0 starts a 120-second countdown on mVerCodeHandler, which relabels the button each
 * second and restores it when the count ends or the request fails. The commit sends the user id,
 * new number and code as a GET request. A passing status returns the new number under "data" with
 * result code HAS_RESULT and closes the screen.
 */
package com.bridedex.tingba.user.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class UpdatePhoneActivity extends BaseActivity {

	public static final String TAG = "UpdatePhoneActivity";
	public static final int HAS_RESULT = 11011;
	
	@ViewInject(id=R.id.titlebar)View mTitlebar;
	@ViewInject(click="btnReturnOnClick",id=R.id.imgbtn_Return)ImageButton mImgbtnReturn;
	@ViewInject(id=R.id.title)TextView mTextTitle;
	
	@ViewInject(id=R.id.edit_OldPhone)EditText mEditOldPhone;
	@ViewInject(id=R.id.edit_NewPhone)EditText mEditNewPhone;
	@ViewInject(click="btnGetVerificationCodeOnClick",id=R.id.btn_GetVerificationCode)Button mBtnGetVerificationCode;
	@ViewInject(id=R.id.edit_VerificationCode)EditText mEditVerificationCode;
	@ViewInject(click="btnCommitOnClick",id=R.id.btn_Commit)Button mBtnCommit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_phone);
		
		initUi();
	}

	/**
	 * A null token removes every pending message and the countdown Runnable, so none of them
	 * touches the button after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 停止倒计时
		mVerCodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initUi() {
		
		mTextTitle.setText(getString(R.string.activity_register_titlebar));
		
		// 验证码edittext只显示数字
		mEditVerificationCode.setKeyListener(DialerKeyListener.getInstance());
		
		// When a number is stored, the field shows the buildSecretBindPhone form and is locked, so
		// the code request must take the stored number rather than this text.
		if(getUserInfo().getPhone() != null) {
			mEditOldPhone.setText(AppUtils.buildSecretBindPhone(getUserInfo().getPhone()));
			mEditOldPhone.setEnabled(false);
		}
		
	}
	
	/**
	 * 返回按钮处理点击事件
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}
	
	public void btnGetVerificationCodeOnClick(View v) {
		// The stored number wins; the field text is used only when none is stored, the one case
		// where the field stays editable.
		String phoneNumber = getUserInfo().getPhone() == null ? 
				mEditOldPhone.getText().toString() : getUserInfo().getPhone();
		if(!AppUtils.phoneNumberIsTrue(phoneNumber)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
			return;
		}
		
		AppUtils.hideInputMethod(this);
		
		// Disabling before the request means repeated taps cannot send several code requests while
		// one is pending.
		setBtnGetVerCodeUnclickable();
		
		String url = UrlUtils.buildPostUrl("buildRand4ChangeMob",phoneNumber);
		mBaseFinalHttp.post(url,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(TAG, t);
				JSONObject jsonObj = JsonUtils.getJsonObj(t);
				if(jsonObj == null) {
					ToastUtils.showToast(UpdatePhoneActivity.this, 
							getString(R.string.toast_services_connect_fail));
					mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
					return ;
				}
				
				ToastUtils.showToast(UpdatePhoneActivity.this, JsonUtils.jsonGetString(jsonObj, "msg"));
				int status = JsonUtils.jsonGetInt(jsonObj, "status");
				// Status 0 starts the countdown with the button still disabled, and -1, -2 and -3
				// re-enable it at once; any other status leaves it disabled with the wait text.
				if(status == 0){
					startVerCodeTimer();
				} else if(status == -1 || status == -2 ||status == -3) {
					mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget(); // 请求失败,重置获取验证码按钮
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, strMsg+"");
				mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
				if(AppUtils.isConnectedIfNotToToast(UpdatePhoneActivity.this)) {
					ToastUtils.showToast(UpdatePhoneActivity.this,
							getString(R.string.toast_services_connect_fail));
				}
			}

		});
	}
	
	public void btnCommitOnClick(View v) {
		
		final String newPhone = mEditNewPhone.getText().toString();
		if(!AppUtils.phoneNumberIsTrue(newPhone)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
			return;
		}
		
		String verificationCode = mEditVerificationCode.getText().toString();
		if(!AppUtils.verificationCodeIsTrue(verificationCode)) {
			ToastUtils.showToast(this, getString(R.string.toast_verification_code_format_error));
			return;
		}
	    
		// Commit is disabled for the duration of the request so a second submission cannot start.
		setBtnNextUnclickable();
		AppUtils.hideInputMethod(UpdatePhoneActivity.this);
		showLoadingDialog();
		
		String url = UrlUtils.buildGetUrl("changeMob", getLoginUserId(),newPhone,verificationCode);
		
		mBaseFinalHttp.get(url,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d(TAG, t);
				dismissLoadingDialog();
				// Called on every reply, so the typed code is cleared and must be re-entered even
				// when the server refuses the change.
				resetBtnNext();
				if(JsonUtils.getJsonObj(t) == null) {
					ToastUtils.showToast(UpdatePhoneActivity.this, 
							getString(R.string.toast_services_connect_fail));
					return ;
				}
				
				if(JsonUtils.hasStatusAndIsZero(t)){
					Intent intent = new Intent();
					intent.putExtra("data", newPhone);
					setResult(HAS_RESULT, intent);
					finish();
				}else {
					ToastUtils.showToast(UpdatePhoneActivity.this, JsonUtils.getMsg(t));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, strMsg+"");
				resetBtnNext();
				dismissLoadingDialog();
				if(AppUtils.isConnectedIfNotToToast(UpdatePhoneActivity.this)) {
					ToastUtils.showToast(UpdatePhoneActivity.this,
							getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
	
	
	/** Verification Code  */
	private final int VERCODE_BTN_UNCLICKABLE = 140011;
	/**
	 * Message codes for mVerCodeHandler: the unclickable code carries the seconds left in arg1,
	 * and the reset code restores the button.
	 */
	private final int VERCODE_BTN_RESET = 140012;
	
	/** 
	 * @SuppressLint annotation to surpass the Warning of Lint Checking 
	 */
	@SuppressLint("HandlerLeak")
	Handler mVerCodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case VERCODE_BTN_UNCLICKABLE:
				mBtnGetVerificationCode.setText(msg.arg1+" 秒后重试");
				break;
			case VERCODE_BTN_RESET:
				resetBtnGetVerCode();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	private void startVerCodeTimer() {
		
		mVerCodeHandler.post(new Runnable() {
			// The counter lives inside the Runnable, and each run shows the count and reposts
			// itself one second later. The label therefore reads 120 down to 1, and about 120
			// seconds in the run finds 0, sends a reset and does not repost, which ends the loop.
			int time = 120;
			public void run() {
				if(time == 0) {
					mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
				} else {
					mVerCodeHandler.obtainMessage(VERCODE_BTN_UNCLICKABLE,time, 0).sendToTarget();
					time--;
					mVerCodeHandler.postDelayed(this, 1000);
				}
			}
		});
	}
	
	private void setBtnGetVerCodeUnclickable() {
		mBtnGetVerificationCode.setEnabled(false);
		mBtnGetVerificationCode.setText(getString(R.string.app_please_wait));
		mBtnGetVerificationCode.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}
	
	/**
	 * Undoes setBtnGetVerCodeUnclickable by re-enabling the button and restoring its original
	 * background and label.
	 */
	private void resetBtnGetVerCode() {
		mBtnGetVerificationCode.setEnabled(true);
		mBtnGetVerificationCode.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
		mBtnGetVerificationCode.setText(getString(R.string.activity_register_get_verification_code));
	}
	
	private void setBtnNextUnclickable() {
		mBtnCommit.setEnabled(false);
		mBtnCommit.setText(getString(R.string.app_please_wait));
		mBtnCommit.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}
	
	private void resetBtnNext() {
		// Clearing the code here is why every commit reply empties the code field.
		mEditVerificationCode.setText("");
		mBtnCommit.setEnabled(true);
		mBtnCommit.setText(getString(R.string.app_commit));
		mBtnCommit.setBackgroundResource(R.drawable.selector_activity_login_btnlogin);
	}
	
}
