/*
 * Collects feedback text and a contact string and sends them to the server. Both fields are kept
 * as drafts in a private preferences file: onStop saves them and onStart restores them, so typed
 * text survives leaving the screen. Submitting needs a logged-in user and two non-blank fields.
 * When the reply has a zero status, the fields are cleared and the activity finishes.
 */
package com.bridedex.tingba.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.ClearEditText;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class FeedbackActivity extends BaseActivity {

	public static final String TAG = "FeedbackActivity";
	
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	
	@ViewInject(id = R.id.edit_Feedback)
	EditText mEditFeedback;
	@ViewInject(id = R.id.cedit_Contact)
	ClearEditText mCeditContact;
	
	@ViewInject(id = R.id.btn_Commit, click = "btnCommitOnClick")
	Button mBtnCommit;

	/**
	 * Opened in onCreate, which runs before onStart reads it; the keys "feedback" and "contact"
	 * are written in onStop.
	 */
	private SharedPreferences mFeedbackPre;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		mFeedbackPre = getSharedPreferences("feedback_pre", MODE_PRIVATE);
		
		initUi();
	}

	private void initUi() {
		
		mTextTitle.setText(getString(R.string.activity_system_setting_feedback));
	}

	@Override
	protected void onStart() {
		
		// With no saved draft, each field is set to the empty string.
		mEditFeedback.setText(mFeedbackPre.getString("feedback", ""));
		mCeditContact.setText(mFeedbackPre.getString("contact", ""));
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		
		SharedPreferences.Editor editor = mFeedbackPre.edit();
		editor.putString("feedback", mEditFeedback.getText().toString());
		editor.putString("contact", mCeditContact.getText().toString());
		// commit writes synchronously, so the draft is on disk before the activity stops.
		editor.commit();
		
		super.onStop();
	}

	public void btnReturnOnClick(View v){
		finish();
	}
	
	public void btnCommitOnClick(View v){
		// Without a login, nothing is sent and the login screen opens; the typed text is then
		// saved by onStop.
		if(!isStateLogined()){
			ToastUtils.showToast(this, "请先登录");
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String feed = mEditFeedback.getText().toString().trim();
		// Input that is blank or only whitespace shows the field's hint as a toast and sends
		// nothing.
		if(feed == null || "".equals(feed)){
			ToastUtils.showToast(this, getString(R.string.activity_feedback_edit_feed_hint));
			return;
		}
		String contact = mCeditContact.getText().toString().trim();
		if(contact == null || "".equals(contact)){
			ToastUtils.showToast(this, getString(R.string.activity_feedback_edit_contact_hint));
			return;
		}
		
		showLoadingDialog();
		// The feedback text goes through AppUtils.getUTF8String before it is put in the URL, while
		// the contact string is passed as trimmed.
		mBaseFinalHttp.get(UrlUtils.buildGetUrl("addFeedback", getLoginUserId(), AppUtils.getUTF8String(feed), contact), new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				
				Log.d(TAG, t);
				
				dismissLoadingDialog();
				// A body that does not parse as JSON is reported as a connection failure.
				// Otherwise the server's message is shown whatever the status.
				if(JsonUtils.getJsonObj(t) == null){
					ToastUtils.showToast(FeedbackActivity.this, getString(R.string.toast_services_connect_fail));
				}else{
					ToastUtils.showToast(FeedbackActivity.this, JsonUtils.getMsg(t));
					if(JsonUtils.hasStatusAndIsZero(t)){
						// Clearing before finishing matters: onStop then saves empty strings, so
						// the next visit starts blank instead of restoring the sent text.
						mEditFeedback.setText("");
						mCeditContact.setText("");
						FeedbackActivity.this.finish();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
				Log.d(TAG, strMsg + "");
				
				dismissLoadingDialog();
				// The connection-fail toast is shown only when isConnectedIfNotToToast returns
				// true; otherwise this code shows nothing more.
				if(AppUtils.isConnectedIfNotToToast(FeedbackActivity.this)){
					ToastUtils.showToast(FeedbackActivity.this, getString(R.string.toast_services_connect_fail));
				}
			}
			
		});
	}
}
