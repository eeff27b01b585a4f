/*
 * Logs a user in with a phone number and password, and can remember the password and the
 * auto-login choice. The password box may hold the already encoded stored password, and
 * isFirstRemember tracks that case so it is not encoded twice. A valid login sends the encoded
 * password to the server in a GET request. On status zero it broadcasts Cons.ACTION.LOGIN_SUCCESS,
 * saves both checkbox choices and closes. Every failure re-enables the button, clears the password
 * and resets isFirstRemember. A receiver registered from onCreate to onDestroy also logs in right
 * away when a registration success broadcast arrives.
 */
package com.bridedex.tingba.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.user.login.forget.ForgetPasswordActivity;
import com.bridedex.tingba.user.register.RegisterActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.PasswordEncoder;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @Explain 账户登录的Activity
 */
public class LoginActivity extends BaseActivity{
	public static final String TAG="LoginActivity";
	
	@ViewInject(id=R.id.titlebar)
	View mTitlebar;
	@ViewInject(id=R.id.title)
	TextView mTextTitle;
	@ViewInject(id=R.id.edit_UserName)
	EditText mEditUsername;
	@ViewInject(id=R.id.edit_Password)
	EditText mEditPassword;
	@ViewInject(id=R.id.cbox_AutoLogin)
	CheckBox mCboxAutoLogin;
	@ViewInject(id=R.id.cbox_RememberPsw)
	CheckBox mCboxRememberPsw;
	@ViewInject(click="btnLoginOnClick",id=R.id.btn_Login)
	Button mBtnLogin;
	@ViewInject(click="btnRegisterOnClick",id=R.id.btn_Register)
	Button mBtnRegister;
	@ViewInject(click="btnForgetPswOnClick",id=R.id.btn_ForgetPsw)
	Button mBtnForgetPsw;
	@ViewInject(click="btnReturnOnClick",id=R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired.
	 */
	private RegisterSuccessReceiver mReceiver;
	
	// 标示为首次登陆,解决RemeberPsw的问题，若为true且密码未改动,则以"password"为key从sp中取密码并以此登录
	boolean isFirstRemember=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		mReceiver=new RegisterSuccessReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(Cons.ACTION.REGISTER_SUCCESS);
		// Registering before initUi means a registration success broadcast starts a login for as
		// long as this screen exists.
		registerReceiver(mReceiver, filter);
		
		initUi();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	private void initUi(){
		mTextTitle.setText(getString(R.string.activity_login_title));
		
		// Both checkboxes are restored from the saved flags, and the username comes from the
		// "username" preference, defaulting to empty.
		mCboxRememberPsw.setChecked(isRememberPsw());
		mCboxAutoLogin.setChecked(isAutoLogin());
		mEditUsername.setText(mUserPreferences.getString("username", ""));
		
		// 若记住密码，则显示在界面中
		if(isRememberPsw()){
			// The box now holds the stored encoded password, so the login path must send it
			// unchanged instead of encoding it again.
			isFirstRemember=true;
			mEditPassword.setText(mUserPreferences.getString("password", ""));
		}else{
			isFirstRemember=false;
			// When remember is off, the stored password is blanked so no old encoded value
			// remains.
			SharedPreferences.Editor editor=mUserPreferences.edit();
			editor.putString("password", "");
			editor.commit();
		}
	}
	
	/* 以下为控件点击事件监听 */
	/** 返回按钮点击事件监听 */
	public void btnReturnOnClick(View v){
		finish();
	}
	/** 登录按钮点击事件监听 */
	public void btnLoginOnClick(View v){
		// The checks run in order (phone format, password rules, spaces in the password) and only
		// the first failure shows a toast.
		String username=mEditUsername.getText().toString();
		String password=mEditPassword.getText().toString();
		
		// 验证手机号是否合法
		if(!AppUtils.phoneNumberIsTrue(username)){
			ToastUtils.showToast(this,getString(R.string.toast_activity_login_phone_error));
		// 验证密码是否合法
		}else if(!AppUtils.passwordIsTrue(password)){
			ToastUtils.showToast(this,getString(R.string.toast_activity_login_psw_error));
		// 验证中间是否含有空格
		}else if(AppUtils.hasKongGe(password)){
			ToastUtils.showToast(this,getString(R.string.toast_activity_login_psw_has_kongge));
		}
		// 执行到此处，说明登录账户信息合法
		else{
			// 取出服务端所需要的password
			AppUtils.hideInputMethod(this);
			// The button stays disabled until the request ends. Success closes the screen, and
			// every failure path calls resetBtnLogin.
			setBtnLoginUnclickable();
			// Example: if the box shows stored value S and the user leaves it alone, S is sent as
			// it is. If the user types anything else, PasswordEncoder.encode of that text is sent.
			String strPassword="";
			// 记住的密码未被改动时，输入框中即是已包装的密码
			if(isFirstRemember&&password.equals(mUserPreferences.getString("password", ""))){
				strPassword=password;
			}else{
				strPassword=PasswordEncoder.encode(password);
			}
			
			// 保存登录密码
			if(mCboxRememberPsw.isChecked()){
				SharedPreferences.Editor editor=mUserPreferences.edit();
				// The encoded form is what gets stored, which is why initUi can later show it and
				// have it sent without encoding.
				editor.putString("password", strPassword);
				editor.commit();
			}
			
			login(username, strPassword);
		}
	}
	
	/**
	 * @Explain 登录
	 * @param username　所要登录的用户名
	 * @param password 所要登录的密码
	 */
	private void login(final String username,final String password){
		// The username and the encoded password travel as URL parameters.
		String url=UrlUtils.buildGetUrl("login", username, password);
		mBaseFinalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String strJson) {
                Log.d(TAG, strJson);
                // A body that does not parse counts as a connection failure. The password box is
                // cleared, so the next password is typed fresh and isFirstRemember must be false.
                if(JsonUtils.getJsonObj(strJson)==null){
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_services_connect_fail));
                    resetBtnLogin();
                    isFirstRemember=false;
                }else if(JsonUtils.hasStatusAndIsZero(strJson)){
                    // The broadcast is limited to this app's package and carries the raw JSON, the
                    // username and the encoded password.
                    Intent intent=new Intent(Cons.ACTION.LOGIN_SUCCESS);
                    intent.setPackage(getPackageName());
                    intent.putExtra("json", strJson);
                    intent.putExtra("user", username);
                    intent.putExtra("psw", password);
                    sendBroadcast(intent);
                    // The remember and auto-login choices are saved only after a successful login.
                    setRememberPsw(mCboxRememberPsw.isChecked());
                    setAutoLogin(mCboxAutoLogin.isChecked());
                    finish();
                }else{
                    resetBtnLogin();
                    isFirstRemember=false;
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_activity_login_user_or_psw_error));
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d(TAG, strMsg+"");
                resetBtnLogin();
                isFirstRemember=false;
                // The connection-failure toast only appears when this check returns true.
                if(AppUtils.isConnectedIfNotToToast(LoginActivity.this)){
                    ToastUtils.showToast(LoginActivity.this, getString(R.string.toast_services_connect_fail));
                }
              
            }
        });
	}
	
	/** 注册按钮点击事件响应 */
	public void btnRegisterOnClick(View v){
		startActivity(new Intent(this,RegisterActivity.class));
	}
	
	/** 忘记密码按钮点击事件响应 */
	public void btnForgetPswOnClick(View v){
		startActivity(new Intent(this,ForgetPasswordActivity.class));
	}
	
	/**
	 * @Explain 设置"登录"按钮不可点击
	 */
	private void setBtnLoginUnclickable(){
		mBtnLogin.setEnabled(false);
		mBtnLogin.setText(getString(R.string.app_please_wait));
		mBtnLogin.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
	}
	/**
	 * @Explain 重置"登录"按钮，主要为了处理输入密码错误后需要重新输入的问题<br/>
	 *          登录后，设置按钮不可点击，若密码输入错误则需重置button
	 */
	private void resetBtnLogin(){
	    // Clearing the password is why every caller also resets isFirstRemember.
	    mEditPassword.setText("");
		mBtnLogin.setEnabled(true);
		mBtnLogin.setText(getString(R.string.activity_login_loginbutton));
		mBtnLogin.setBackgroundResource(R.drawable.selector_activity_login_btnlogin);
	}
	
	/**
	 * @Explain 注册成功广播的接受者
	 */
	class RegisterSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The registration screen sends the raw password in the "password" extra, so it is
			// encoded here before the normal login.
			if(Cons.ACTION.REGISTER_SUCCESS.equals(intent.getAction())){
				// 自动登录，包装密码
				login(intent.getStringExtra("username"),
						PasswordEncoder.encode(intent.getStringExtra("password")));
			}
		}
	}
}
