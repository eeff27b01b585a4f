/*
 * First step of a password reset: takes a phone number, asks the server to send a verification
 * code, and once the server accepts the number and code, opens the new-password screen with both
 * values. The get-code button is disabled while its request runs. On a status of 0, a
 * self-reposting runnable on mVerCodeHandler counts down and keeps the button disabled; any other
 * outcome sends a reset message to the same handler instead. The next button is likewise disabled
 * during its check and restored in both callbacks. When the follow-up screen returns
 * UPDATE_SUCCESS this screen closes too, and destroying it clears the handler's queue.
 */
package com.bridedex.tingba.user.login.forget;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 忘记密码-1，输入获取验证码页面
 */
public class ForgetPasswordActivity extends BaseActivity {
	
	/** Tag 标识 */
	public static final String TAG = "ForgetPasswordActivity";
	
	/** 控件初始化 */
	/** titlebar */
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	
	/** 内容部分 */
	@ViewInject(id = R.id.layout_content)
	View mLayoutContent;
	@ViewInject(id = R.id.edit_UserName)
	EditText mEditUsername;
	@ViewInject(id = R.id.edit_VerificationCode)
	EditText mEditVerificationCode;
	@ViewInject(click = "btnGetVerificationCodeOnClick", id = R.id.btn_GetVerificationCode)
	Button mBtnGetVerificationCode;
	@ViewInject(click = "btnNextOnClick", id = R.id.btn_Next)
	Button mBtnNext;
	
	/** 注册界面用的文字在此没有用 */
	@ViewInject(id = R.id.text_RegisterSlogan)
	TextView mTextRegisterSlogan;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initUi();	
	}

	@Override
	protected void onDestroy() {
		// 停止倒计时
		mVerCodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * 初始化 UI
	 */
	private void initUi() {
		mTextTitle.setText(getString(R.string.activity_login_forgetpswbutton));
		// DialerKeyListener limits typing to the characters a phone dialer accepts, mainly digits.
		mEditVerificationCode.setKeyListener(DialerKeyListener.getInstance());
		mTextRegisterSlogan.setVisibility(View.GONE);
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}
	/**
	 * 获取验证码按钮
	 * @param v
	 */
	public void btnGetVerificationCodeOnClick(View v) {
		final String phone = mEditUsername.getText().toString();
		// An invalid number only shows a toast; no request is sent and the button keeps its
		// enabled state.
		if (!AppUtils.phoneNumberIsTrue(phone)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
		} else {
			/** 隐藏虚拟键盘 */
			AppUtils.hideInputMethod(this);
			/** 设置获取验证码按钮不可点击 */
			setBtnGetVerCodeUnclickable();
			// The button is disabled before the request so repeated taps cannot send several code
			// requests; every outcome below either starts the countdown or posts VERCODE_BTN_RESET
			// to enable it again.
			String url = UrlUtils.buildPostUrl("forgotPwd", phone);
			mBaseFinalHttp.post(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.d(TAG, t);
					
					JSONObject obj = JsonUtils.getJsonObj(t);
					if ( obj != null ) { // 解析json数据成功
						// The server's msg is shown whatever the status; only status 0 starts the
						// countdown.
						ToastUtils.showToast(ForgetPasswordActivity.this, JsonUtils.jsonGetString(obj, "msg") );
						if (JsonUtils.jsonGetInt(obj, "status") == 0) {
							/** 发送成功，定时器启动 */
							startVerCodeTimer();
						} else {
							/** 发送验证码失败，定时器停止 */
							mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
						}
					} else { // 连接不上服务器
						ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.toast_services_connect_fail));
						mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Concatenating with an empty string turns a null message into the text null,
					// so the log call always gets a string.
					Log.d(TAG, strMsg + "" );
					/** 服务器连接失败，定时器停止 */
					mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
					// The connection-failure toast appears only when this check returns true.
					if (AppUtils.isConnectedIfNotToToast(ForgetPasswordActivity.this) ) 
						ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.toast_services_connect_fail));
				};
			});
		}
	}
	/**
	 * 下一步按钮方法
	 * @param v
	 */
	public void btnNextOnClick(View v) {
		final String phone = mEditUsername.getText().toString();
		if (!AppUtils.phoneNumberIsTrue(phone)) {
			ToastUtils.showToast(this, getString(R.string.toast_activity_login_phone_error));
		} else {
			final String verificationCode = mEditVerificationCode.getText().toString();
			// The code format is checked only after the phone number has passed.
			if (!AppUtils.verificationCodeIsTrue(verificationCode)) {
				ToastUtils.showToast(this, getString(R.string.toast_verification_code_format_error));
			} else {
				/** 设置下一步按钮不可点击 */
				setBtnNextUnclickable();
				/** 隐藏虚拟键盘 */
				AppUtils.hideInputMethod(this);
				String url = UrlUtils.buildPostUrl("checkRePwd", phone, verificationCode);
				mBaseFinalHttp.post(url, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						// Resetting comes first in both callbacks, so the button is usable again
						// and the code field is emptied whatever the result. The extras below
						// still get the code, because it was already captured in a final local.
						resetBtnNext();
						JSONObject obj = JsonUtils.getJsonObj(t);
						if (obj != null) {
							if (JsonUtils.jsonGetInt(obj, "status") == 0) {
								Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPswToUpdateActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("verCode", verificationCode);
								// Request code 0 is not checked on return; onActivityResult looks
								// only at the result code.
								startActivityForResult(intent, 0);
							} else {
								ToastUtils.showToast(ForgetPasswordActivity.this, JsonUtils.jsonGetString(obj, "msg"));
							}
						} else {
							ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.toast_services_connect_fail));
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.d(TAG, strMsg + "");
						resetBtnNext();
						if (AppUtils.isConnectedIfNotToToast(ForgetPasswordActivity.this))
							ToastUtils.showToast(ForgetPasswordActivity.this, getString(R.string.toast_services_connect_fail));
					}
				});
			}
		}
	}

	/**
	 * ForgetPswToUpdateActivity的结束返回结果如果是 UPDATE_SUCCESS，结束本activity<br>
	 * 否则什么都不做<br>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the UPDATE_SUCCESS code set by the second screen closes this one; leaving that
		// screen with the back button gives RESULT_CANCELED, so the user returns here.
		if (resultCode == ForgetPswToUpdateActivity.UPDATE_SUCCESS) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	 /*
	  * 下面是获取验证码的定时器
	  */
	@SuppressLint("HandlerLeak")
	Handler mVerCodeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The two message codes are final ints with constant initializers, so they are
			// compile-time constants and are valid case labels even though they are declared below
			// the handler.
			switch (msg.what) {
			case VERCODE_BTN_UNCLICKABLE: /** 设置获取验证码按钮不可点击 */
				// arg1 carries the seconds left. Only the label changes here; the button stays
				// disabled from setBtnGetVerCodeUnclickable until a reset message arrives.
				mBtnGetVerificationCode.setText(msg.arg1 + " 秒后重试");
				break;
			case VERCODE_BTN_RESET:  /** 恢复获取验证码按钮可点击状态 */
				resetBtnGetVerCode();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/** 设置获取验证码按钮不可点击 */
	private final int VERCODE_BTN_UNCLICKABLE = 140011;
	/** 恢复获取验证码按钮可点击状态 */
	private final int VERCODE_BTN_RESET = 140012;
	/**
	 * 设置获取验证码按钮不可点击
	 */
	private void  setBtnGetVerCodeUnclickable() {
		mBtnGetVerificationCode.setEnabled(false);
		mBtnGetVerificationCode.setText(getString(R.string.app_please_wait));
		mBtnGetVerificationCode.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}
	/**
	 * 恢复获取验证码按钮为默认状态
	 */
	private void resetBtnGetVerCode() {
		mBtnGetVerificationCode.setEnabled(true);
		mBtnGetVerificationCode.setBackgroundResource(R.drawable.selector_activity_register_btn_get_verification_code);
		mBtnGetVerificationCode.setText(getString(R.string.activity_register_get_verification_code));
	}
	/**
	 * 设置下一步按钮不可点击
	 */
	private void setBtnNextUnclickable() {
		mBtnNext.setEnabled(false);
		mBtnNext.setText(getString(R.string.app_please_wait));
		mBtnNext.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}
	/**
	 * 恢复下一步按钮为默认状态
	 */
	private void resetBtnNext() {
		// Clearing the code field means a failed check needs the code typed again.
		mEditVerificationCode.setText("");
		mBtnNext.setEnabled(true);
		mBtnNext.setText(getString(R.string.activity_register_next));
		mBtnNext.setBackgroundResource(R.drawable.selector_activity_login_btnlogin);
	}
	/**
	 * 开启获取验证码的定时器
	 */
	private void startVerCodeTimer() {
		// The runnable keeps its own counter, so each call starts a fresh count. Trace: the first
		// run is posted at once and shows 120, then time becomes 119 and the next run comes 1000
		// ms later. Labels go 120 down to 1; on the 121st run time is 0, about 120 s after the
		// start, and the reset message enables the button again.
		mVerCodeHandler.post(new Runnable() {
			int time = 120; 
			@Override
			public void run() {
				// This branch does not repost, which ends the chain of delayed runs.
				if (time == 0) {
					mVerCodeHandler.obtainMessage(VERCODE_BTN_RESET).sendToTarget();
				}else {
					mVerCodeHandler.obtainMessage(VERCODE_BTN_UNCLICKABLE, time, 0).sendToTarget();
					time--;
					mVerCodeHandler.postDelayed(this, 1000);
				}
			}
		});
	}
}
