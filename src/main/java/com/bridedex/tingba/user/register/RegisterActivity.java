/*
 * Runs the first step of phone registration. On start it fetches the registered-user count to fill
 * a slogan. It can request a verification code for a valid phone number and then send phone and
 * code to the server; on success it opens WriteInfoActivity with both values. Every change to the
 * code button goes through mVerCodeHandler, which also drives a 120-second countdown; onDestroy
 * clears that handler and unregisters the receiver. A broadcast with the register-success action
 * closes this screen.
 */
package com.bridedex.tingba.user.register;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DialerKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	public static final String TAG = "RegisterActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	
	@ViewInject(id = R.id.layout_content)
	View mLayoutContent;
	
	@ViewInject(id = R.id.text_RegisterSlogan)
	TextView mTextRegisterSlogan;
	
	@ViewInject(id = R.id.edit_UserName)
	EditText mEditUsername;
	
	@ViewInject(id = R.id.edit_VerificationCode)
	EditText mEditVerificationCode;
	
	@ViewInject(click = "btnGetVerificationCodeOnClick", id = R.id.btn_GetVerificationCode)
	Button mBtnGetVerificationCode;
	
	@ViewInject(click = "btnNextOnClick", id = R.id.btn_Next)
	Button mBtnNext;
	
	/**
	 * The two what codes only need to differ from each other; VERCODE_BTN_UNCLICKABLE carries the
	 * seconds left in arg1.
	 */
	private final int VERCODE_BTN_UNCLICKABLE = 140011;
	private final int VERCODE_BTN_RESET = 140012;
	

	@SuppressLint("HandlerLeak")
	Handler mVerCodeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VERCODE_BTN_UNCLICKABLE:
				// For example, arg1 = 120 shows "120" followed by the retry suffix.
				mBtnGetVerificationCode.setText(msg.arg1 + " 秒后重试");
				break;
				
			case VERCODE_BTN_RESET:
				resetBtnGetVerCode();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private RegisterSuccessReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The receiver is registered for the whole life of the activity, so a later registration
		// step can close this screen; onDestroy must unregister the same instance.
		mReceiver = new RegisterSuccessReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Cons.ACTION.REGISTER_SUCCESS);
		registerReceiver(mReceiver, filter);
		initUi();
		getCountUser();
	}
	
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		// 停止倒计时
		mVerCodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	private void initUi(){
		mTextTitle.setText(getString(R.string.activity_register_titlebar));
		// Limits input to phone-dialer characters, not only digits.
		mEditVerificationCode.setKeyListener(DialerKeyListener.getInstance());
		
	}
	
	
	private void getCountUser(){
		// Both callbacks dismiss this dialog, so it cannot stay open after a reply or failure.
		showLoadingDialog();
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getCountUser"), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
            	Log.d(TAG, t);
            	dismissLoadingDialog();
            	// There are three outcomes. A reply that cannot be parsed shows a toast and hides
            	// the slogan. Status zero shows the slogan only for a non-zero count, so a count
            	// of 0 hides it. Any other status hides the slogan without a toast.
            	if (JsonUtils.getJsonObj(t) == null){
					ToastUtils.showToast(RegisterActivity.this, getString(R.string.toast_services_connect_fail));
					mTextRegisterSlogan.setVisibility(View.GONE);
				}else if(JsonUtils.hasStatusAndIsZero(t)){
					if(JsonUtils.getCountUserNumber(t) == 0){
						mTextRegisterSlogan.setVisibility(View.GONE);
					}else{
						mTextRegisterSlogan.setVisibility(View.VISIBLE);
						mTextRegisterSlogan.setText(AppUtils.buildRegisterSlogan(JsonUtils.getCountUserNumber(t)));
					}
				}else{
					mTextRegisterSlogan.setVisibility(View.GONE);
				}
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	Log.d(TAG, strMsg+"");
            	dismissLoadingDialog();
            	mTextRegisterSlogan.setVisibility(View.GONE);
            	// The server-failure toast appears only when AppUtils.isConnectedIfNotToToast
            	// returns true; the slogan is hidden in either case.
            	if(AppUtils.isConnectedIfNotToToast(RegisterActivity.this)){
            		//网络已连接，但是服务器挂了
            		ToastUtils.showToast(RegisterActivity.this, getString(R.string.toast_services_connect_fail));
            	}
            }
        });
	}
	
	
	public void btnReturnOnClick(View view){
		finish();
	}
	
	class RegisterSuccessReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// This checks the same action the IntentFilter allows, so any other intent sent to
			// this receiver is ignored.
			if(Cons.ACTION.REGISTER_SUCCESS.equals(intent.getAction())){
				finish();
			}
		}
	}

	/**
	 * 获取验证码
	 * @param view
	 */
	public void btnGetVerificationCodeOnClick(View view){
		final String phone = mEditUsername.getText().toString();
		// An invalid number sends no request and leaves the button enabled.
		if (!AppUtils.phoneNumberIsTrue(phone)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
		}else{
			AppUtils.hideInputMethod(this);
			// The button is disabled before the request, so repeated taps cannot send another one
			// while waiting. After status 0 it stays disabled until the countdown ends.
			setBtnGetVerCodeUnclickable();
			mBaseFinalHttp.post(UrlUtils.buildPostUrl("buildRand4Reg", phone), new AjaxCallBack<String>() {
	            @Override
	            public void onSuccess(String t) {
	            	Log.d(TAG, t);
	            	JSONObject json = JsonUtils.getJsonObj(t);
	            	if (json != null) {
	            		final String msg = JsonUtils.jsonGetString(json, "msg");
	            		final int status = JsonUtils.jsonGetInt(json, "status");
	            		ToastUtils.showToast(RegisterActivity.this, msg);
	            		// Status 0 starts the countdown, and -1, -2 and -3 re-enable the button.
	            		// Any other status leaves it disabled with the please-wait text and no
	            		// timer.
	            		if (status == 0) { // status == 0: success
	            			startVerCodeTimer();
	            		}else if (status == -1 || status == -2 || status == -3) {
	            			mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
	            		}
					}else{
						// A reply that cannot be parsed shows a toast, and the button is enabled
						// again.
						ToastUtils.showToast(RegisterActivity.this, getString(R.string.toast_services_connect_fail));
						mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
					}
	            }

	            @Override
	            public void onFailure(Throwable t, int errorNo, String strMsg) {
	            	Log.d(TAG, strMsg+"");
	            	// The button is re-enabled before the connectivity check, so it comes back
	            	// whether or not a toast appears.
	            	mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
	            	if(AppUtils.isConnectedIfNotToToast(RegisterActivity.this)){
	            		//网络已连接，但是服务器挂了
	            		ToastUtils.showToast(RegisterActivity.this, getString(R.string.toast_services_connect_fail));
	            	}
	            }
	        });
		}
	}
	
	/**
	 * 发送验证码请求后倒计时120秒，然后验证码按钮重新可用
	 */
	private void startVerCodeTimer(){
		// The runnable keeps time as its own field and reposts itself every 1000 ms. Traced: the
		// first run shows 120 and stores 119. The label counts down to 1, and the 121st run, about
		// 120 s after the start, sees 0 and resets the button.
		mVerCodeHandler.post(new Runnable() {
			int time = 120;
			@Override
			public void run() {
				if(time == 0){
					mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
				}else{
					mVerCodeHandler.obtainMessage(VERCODE_BTN_UNCLICKABLE, time, 0).sendToTarget();
					time--;
					mVerCodeHandler.postDelayed(this, 1000);
				}
			}
		});
	}
	
	
	/**
	 * 下一步
	 * @param view
	 */
	public void btnNextOnClick(View view){
		final String phone = mEditUsername.getText().toString();
		if (!AppUtils.phoneNumberIsTrue(phone)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
		}else{
			final String verificationCode = mEditVerificationCode.getText().toString();
			if (!AppUtils.verificationCodeIsTrue(verificationCode)) {
				ToastUtils.showToast(this, getString(R.string.toast_verification_code_format_error));
			}else{
				// Disabling Next first blocks repeated taps, and both callbacks call resetBtnNext.
				setBtnNextUnclickable();
				AppUtils.hideInputMethod(this);
				mBaseFinalHttp.post(UrlUtils.buildPostUrl("validateRegMob", phone, verificationCode), new AjaxCallBack<String>() {
		            @Override
		            public void onSuccess(String t) {
		            	Log.d(TAG, t);
		            	// resetBtnNext also clears the code field, so every reply, success
		            	// included, empties it. Coming back from WriteInfoActivity therefore shows
		            	// an empty code.
		            	resetBtnNext();
		            	JSONObject json = JsonUtils.getJsonObj(t);
		            	if (json != null) {
		            		if (JsonUtils.jsonGetInt(json, "status") == 0) { // status == 0: success
		            			Intent intent = new Intent(RegisterActivity.this, WriteInfoActivity.class);
		            			// Both values are passed under the keys "phone" and
		            			// "verificationCode".
		            			intent.putExtra("phone", phone);
		            			intent.putExtra("verificationCode", verificationCode);
		            	    	startActivity(intent);
							}else{
								final String msg = JsonUtils.jsonGetString(json, "msg");
			            		ToastUtils.showToast(RegisterActivity.this, msg);
							}
						}else{
							// A reply that cannot be parsed shows the service toast and does not
							// open the next screen.
							ToastUtils.showToast(RegisterActivity.this, getString(R.string.toast_services_connect_fail));
						}
		            }

		            @Override
		            public void onFailure(Throwable t, int errorNo, String strMsg) {
		            	Log.d(TAG, strMsg+"");
		            	resetBtnNext();
		            	if(AppUtils.isConnectedIfNotToToast(RegisterActivity.this)){
		            		//网络已连接，但是服务器挂了
		            		ToastUtils.showToast(RegisterActivity.this, getString(R.string.toast_services_connect_fail));
		            	}
		            }
		        });
			}
		}
	}
	
	/**
	 * Set get-verification-code button unclickable.
	 */
	private void setBtnGetVerCodeUnclickable(){
		mBtnGetVerificationCode.setEnabled(false);
		mBtnGetVerificationCode.setText(getString(R.string.app_please_wait));
		mBtnGetVerificationCode.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}
	
	/**
	 * Reset get-verification-code button to clickable.
	 */
	private void resetBtnGetVerCode(){
		mBtnGetVerificationCode.setEnabled(true);
		mBtnGetVerificationCode.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
		mBtnGetVerificationCode.setText(getString(R.string.activity_register_get_verification_code));
	}
	
	
	/**
	 * Set next button unclickable.
	 */
	private void setBtnNextUnclickable(){
		mBtnNext.setEnabled(false);
		mBtnNext.setText(getString(R.string.app_please_wait));
		mBtnNext.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}
	
	/**
	 * This restores the button with the login-button background selector and empties the
	 * verification code field.
	 */
	private void resetBtnNext(){
		mEditVerificationCode.setText("");
		mBtnNext.setEnabled(true);
		mBtnNext.setText(getString(R.string.activity_register_next));
		mBtnNext.setBackgroundResource(R.drawable.selector_activity_login_btnlogin);
	}
}
