/*
 * Lets the signed-in user change their nickname. The field is prefilled from the stored user info,
 * and the commit button strips spaces and rejects an empty result. The cleaned name is then sent
 * as a GET request through the shared HTTP client. If the JSON reply passes the status check, the
 * name is returned under the "data" extra with result code HAS_RESULT and the screen closes;
 * otherwise a toast is shown and the screen stays open.
 */
package com.bridedex.tingba.user.info;

import android.content.Intent;
import android.os.Bundle;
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

public class UpdateNicknameActivity extends BaseActivity {

	public static final String TAG = "UpdateNicknameActivity";
	/**
	 * Result code passed to setResult on success, used in place of RESULT_OK.
	 */
	public static final int HAS_RESULT = 11011;
	
	@ViewInject(id=R.id.titlebar)View mTitlebar;
	@ViewInject(click="btnReturnOnClick",id=R.id.imgbtn_Return)ImageButton mImgbtnReturn;
	@ViewInject(id=R.id.title)TextView mTextTitle;
	
	@ViewInject(id=R.id.edit_NickName)EditText mEditNickName;
	@ViewInject(click="btnCommitOnClick",id=R.id.btn_Commit)Button mBtnCommit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		
		initUi();
	}

	private void initUi() {
		
		mTextTitle.setText(getString(R.string.activity_update_nickname_titlebar));
		
		// With no stored nickname the field is left empty for the user to fill.
		if(getUserInfo().getNickname() != null) {
			mEditNickName.setText(getUserInfo().getNickname());
		}
	}
	
	/**
	 * 返回按钮处理点击事件
	 */
	public void btnReturnOnClick(View v) {
		finish();
	}
	
	public void btnCommitOnClick(View v) {
		
		// Every space is removed, not only the outer ones, so " a b " is sent as "ab"; trim then
		// drops only other whitespace, such as tabs or newlines, at the ends.
		String nickName = mEditNickName.getText().toString().replace(" ", "").trim();
	    if(nickName == null || "".equals(nickName)) {
	    	ToastUtils.showToast(this, getString(R.string.activity_update_nickname_edit_hint));
	    	return;
	    }
	    
	    updateNickName(nickName);
	    
	}
	
	private void updateNickName(final String nickName) {
		
		showLoadingDialog();
		AppUtils.hideInputMethod(UpdateNicknameActivity.this);
		
		// The name goes through AppUtils.getUTF8String before it is placed in the URL, alongside
		// the inherited login user id.
		String url = UrlUtils.buildGetUrl("updateUserName",getLoginUserId(),AppUtils.getUTF8String(nickName));
		mBaseFinalHttp.get(url,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				dismissLoadingDialog();
				// A reply that does not parse as a JSON object gets the same toast as a connection
				// failure.
				if(JsonUtils.getJsonObj(t) == null) {
					ToastUtils.showToast(UpdateNicknameActivity.this, 
							getString(R.string.toast_services_connect_fail));
					return ;
				}
				
				if(JsonUtils.hasStatusAndIsZero(t)){
					Intent intent = new Intent();
					intent.putExtra("data", nickName);
					setResult(HAS_RESULT, intent);
					finish();
				}else {
					ToastUtils.showToast(UpdateNicknameActivity.this, JsonUtils.getMsg(t));
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, strMsg+"");
				dismissLoadingDialog();
				// The generic failure toast appears only when isConnectedIfNotToToast returns
				// true.
				if(AppUtils.isConnectedIfNotToToast(UpdateNicknameActivity.this)) {
					ToastUtils.showToast(UpdateNicknameActivity.this,
							getString(R.string.toast_services_connect_fail));
				}
			}

		});
	}
	
}
