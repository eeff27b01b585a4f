/*
 * Gathers the rest of a sign-up (nickname, optional plate, password typed twice) for the phone
 * number and verification code passed in the launching Intent, checks them locally, then posts a
 * registration request. When the server answers with status 0, it fetches a user count, shows a
 * success dialog and broadcasts the phone and password inside the app's own package. It then polls
 * isStateLogined until it returns true and closes the screen. The register button is disabled
 * while the request is out and re-enabled once that request answers, whatever the outcome.
 */
package com.bridedex.tingba.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.DialogUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.PasswordEncoder;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class WriteInfoActivity extends BaseActivity {

	public static final String TAG = "WriteInfoActivity";

	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	
	@ViewInject(id = R.id.spinner_Plate)
	Spinner mSpinPlate;
	@ViewInject(id = R.id.edit_PlateNum)
	EditText mEditPlateNum;
	@ViewInject(id = R.id.edit_NickName)
	EditText mEditNickName;
	@ViewInject(id = R.id.edit_Password)
	EditText mEditPsw;
	@ViewInject(id = R.id.edit_PasswordAgain)
	EditText mEditPswAgain;
	@ViewInject(id = R.id.btn_Register, click = "btnRegisterOnClick")
	Button mBtnRegister;
	
	String[] mStrArrPlateHeads;
	/**
	 * "-" means no plate prefix has been picked yet; btnRegisterOnClick rejects a typed plate
	 * number while it still holds this value.
	 */
	String mStrPlateHead = "-";
	/**
	 * Runs the auto-login polling on the main thread; onDestroy clears it so a pending poll cannot
	 * outlive the screen.
	 */
	Handler mAutoLoginHandler = new Handler();
	private String mVerificationCode;
	
	/**
	 * mPassword is set only after the server reports status 0, and it is read when building the
	 * success broadcast.
	 */
	String mPhone, mPassword;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_info);
		
		Intent intent = getIntent();
		mPhone = intent.getStringExtra("phone");
		mVerificationCode = intent.getStringExtra("verificationCode");
		
		// The spinner adapter gets this same array, so a spinner position is always a valid index
		// into it.
		mStrArrPlateHeads = getResources().getStringArray(R.array.plate_area);
		
		initUi();
	}

	@Override
	protected void onDestroy() {
		// 停止等待自动登录
		mAutoLoginHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
    @SuppressWarnings("unchecked")
	private void initUi(){
    	mTextTitle.setText(getString(R.string.activity_writeinfo_titlebar));
    	
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mStrArrPlateHeads);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinPlate.setAdapter(adapter);
		mSpinPlate.setOnItemSelectedListener(mSpinItemSelected);
    }

    
    private AdapterView.OnItemSelectedListener mSpinItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mStrPlateHead = mStrArrPlateHeads[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
    
	
    
    public void btnReturnOnClick(View view){
    	finish();
    }
    
    public void btnRegisterOnClick(View view){
    	// Spaces are removed everywhere, not only at the ends, so "a b" is sent as "ab" and a name
    	// made only of spaces counts as empty.
    	String nickname = mEditNickName.getText().toString().replace(" ", "").trim();
    	if(nickname == null || "".equals(nickname)){
    		ToastUtils.showToast(this, getString(R.string.toast_activity_writeinfo_nickname_error));
    		return;
    	}
    	String plateNum = null;
    	// "-" is sent as the plate value when the plate field is left blank.
    	String numPlate = "-";
    	plateNum = mEditPlateNum.getText().toString().trim();
    	if(plateNum != null && !"".equals(plateNum)){
    		// A plate needs exactly 6 characters plus a chosen prefix; with prefix "H" and input
    		// "123456" the value sent is "H-123456".
    		if(plateNum.length() != 6 || "-".equals(mStrPlateHead)){
    			ToastUtils.showToast(this, getString(R.string.toast_activity_writeinfo_plate_error));
    			return;
    		}else{
    			numPlate = mStrPlateHead + "-" +plateNum;
    		}
    	}
    	
    	
    	// The password is not trimmed; it is checked for format first, then for spaces, and last
    	// against the confirmation field.
    	String password = mEditPsw.getText().toString();
    	if (!AppUtils.passwordIsTrue(password)) {
    		ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_error));
    		return;
    	}
    	if(AppUtils.hasKongGe(password)){
    		ToastUtils.showToast(this, getString(R.string.toast_activity_login_psw_has_kongge));
    		return;
    	}
		if( ! password.equals(mEditPswAgain.getText().toString())){
			ToastUtils.showToast(this, getString(R.string.toast_activity_writeinfo_psw_different));
			return;
		}
		
		AppUtils.hideInputMethod(this);
		// The group id is always "0", and the phone from the Intent is used as the username.
		callRegister("0", mPhone, password, nickname, numPlate, AppUtils.getAppVersionName(this),mVerificationCode);
		
    }
    
	/**
	 * The array order is the positional parameter order for "reg"; only the password is encoded,
	 * and the other values go out as given.
	 */
	private void callRegister(String groupid, String username, final String password, String nickname, String plateNum, String deviceVersion,String verificationCode){
		// Disabling the button before the request stops repeated taps from sending more than one
		// registration.
		setBtnRegisterUnclickable();
		   String[] objects = new String[] { groupid, username, PasswordEncoder.encode(password), nickname, plateNum, deviceVersion ,verificationCode};
		   String urlString = UrlUtils.buildPostUrl("reg", objects);
		   mBaseFinalHttp.post(urlString, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String strResp) {
				Log.d(TAG, strResp);
				JSONObject jsonObject = JsonUtils.getJsonObj(strResp);
				if (jsonObject != null) {
					int nStatus = JsonUtils.jsonGetInt(jsonObject, "status");
					if (nStatus == 0) {
						// The raw, unencoded password is kept only on success, for the broadcast
						// in showRegisterSuccessDialog.
						mPassword = password;
						showRegisterSuccessDialog();
					} else {
						ToastUtils.showToast(WriteInfoActivity.this, JsonUtils.jsonGetString(jsonObject, "msg"));
					}
					// Both status outcomes restore the button, so the button is active again even
					// while the success dialog is being prepared.
					resetBtnRegister();
				} else {
					ToastUtils.showToast(WriteInfoActivity.this, getString(R.string.toast_services_connect_fail));
					resetBtnRegister();
				}
			}

			@Override
			public void onFailure(Throwable t, int strCode, String strMsg) {
				Log.d(TAG, ""+strMsg);
				resetBtnRegister();
				// The connection-failure toast is shown here only when this check returns true.
				if (AppUtils.isConnectedIfNotToToast(WriteInfoActivity.this)) {
					ToastUtils.showToast(WriteInfoActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
    }
	
	private void showRegisterSuccessDialog(){
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getCountUser"), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String strResp) {
				Log.d(TAG, strResp);
				JSONObject jsonObject = JsonUtils.getJsonObj(strResp);
				if (jsonObject != null) {
					// The status is read again from the raw response string, not from the parsed
					// jsonObject.
					if (JsonUtils.hasStatusAndIsZero(strResp)) {
						int nCount = JsonUtils.getCountUserNumber(strResp);
						DialogUtils.showRegisterSuccessDialog(WriteInfoActivity.this, nCount);
						
						
						Intent intent = new Intent(Cons.ACTION.REGISTER_SUCCESS);
						// setPackage limits delivery of the broadcast to receivers in this app.
						intent.setPackage(getPackageName());
						intent.putExtra("username", mPhone);
						intent.putExtra("password", mPassword);
						sendBroadcast(intent);
						
						// The first check runs after 3000 ms, then every 1500 ms. It re-posts
						// itself while isStateLogined is false, until the screen is destroyed.
						mAutoLoginHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The dialog is dismissed before finish so it does not stay
								// attached to a closing activity.
								if(isStateLogined()){
									DialogUtils.dismissRegisterSuccessDialog();
									finish();
								}else{
									mAutoLoginHandler.postDelayed(this, 1500);	//再等1.5秒
								}
							}
						}, 3000);
						
					}else{
						// A non-zero status here skips the dialog, the broadcast and the polling.
						resetBtnRegister();
					}
				} else {
					ToastUtils.showToast(WriteInfoActivity.this, getString(R.string.toast_services_connect_fail));
					resetBtnRegister();
				}
			}

			@Override
			public void onFailure(Throwable t, int strCode, String strMsg) {
				Log.d(TAG, ""+strMsg);
				if (AppUtils.isConnectedIfNotToToast(WriteInfoActivity.this)) {
					ToastUtils.showToast(WriteInfoActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
		});
	}
	
    /**
     * Paired with resetBtnRegister; each sets enabled state, label and background together.
     */
    private void setBtnRegisterUnclickable(){
    	mBtnRegister.setEnabled(false);
    	mBtnRegister.setText(getString(R.string.app_please_wait));
    	mBtnRegister.setBackgroundResource(R.drawable.shape_radius_btn_unclickable);
    }
    private void resetBtnRegister(){
    	mBtnRegister.setEnabled(true);
    	mBtnRegister.setText(getString(R.string.activity_writeinfo_register));
    	mBtnRegister.setBackgroundResource(R.drawable.selector_activity_login_btnlogin);
    }
    
    
}
