/*
 * Shows the user centre screen, switching between a logged-in layout (nickname, points, head
 * image) and a logged-out layout with a login button. onCreate registers a receiver for login,
 * logout and register broadcasts, and onDestroy unregisters it. Changing the head image runs in
 * steps: popup choice, then camera or gallery, then a square crop, then a JPEG written to disk and
 * uploaded. Each returning step is routed through onActivityResult by its request code. mCacheFile
 * carries the camera target between launch and result, while headBitmap and file carry the crop
 * output into the upload and its success callback.
 */
package com.bridedex.tingba.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.user.collect.MyCollectActivity;
import com.bridedex.tingba.user.footprint.MyFootprintActivity;
import com.bridedex.tingba.user.info.UserInfoActivity;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.PopupUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.net.AjaxRequestImage;
import com.bridedex.tingba.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity {

	/**
	 * afinal's ViewInject binds each field to its layout id; a click attribute names the public
	 * handler invoked by reflection, so renaming a handler method means changing the annotation
	 * string too.
	 */
	@ViewInject(id = R.id.layout_StateUnlogined)
	View mLayoutStateUnlogined;
	/**
	 * Tapping anywhere on the logged-in header opens the user info screen for a result.
	 */
	@ViewInject(id = R.id.layout_StateLogined, click = "btnUserInfoOnClick")
	View mLayoutStateLogined;
	@ViewInject(id = R.id.text_Nickname)
	TextView mTextNickname;
	@ViewInject(id = R.id.text_IntegralNumber)
	TextView mTextIntegral;
	@ViewInject(id = R.id.text_MsgboxNumber)
	TextView mTextMsgboxNumber;
	@ViewInject(id = R.id.text_Rank)
	TextView mTextRank;

	@ViewInject(id = R.id.cirImg_HeadImg, click = "headImgOnClick")
	CircleImageView mCirImg;

	@ViewInject(id = R.id.btn_login, click = "btnLoginOnClick")
	Button mBtnLogin;
	@ViewInject(id = R.id.layout_IntegralInstruction, click = "btnIntegralInstructionOnClick")
	View mLayoutIntegralInstruction;
	@ViewInject(id = R.id.layout_MyOrder, click = "btnMyOrderOnClick")
	View mLayoutMyOrder;
	@ViewInject(id = R.id.layout_MyCollect, click = "btnMyCollectOnClick")
	View mLayoutMyCollect;
	@ViewInject(id = R.id.layout_MyEvaluation, click = "btnMyEvaluationOnClick")
	View mLayoutMyEvaluation;
	@ViewInject(id = R.id.layout_MyWallet, click = "btnMyWalletOnClick")
	View mLayoutMyWallet;
	@ViewInject(id = R.id.layout_MyFootprint, click = "btnMyFootprintOnClick")
	View mLayoutMyFootprint;
	@ViewInject(id = R.id.layout_MyConsumption, click = "btnMyConsumptionOnClick")
	View mLayoutMyConsumption;

	@ViewInject(id = R.id.imgbtn_MessageBox, click = "btnMessageBoxOnClick")
	ImageButton mImgbtnMessageBox;
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;

	// 广播
	private UserStateReceiver mReceiver;

	/**
	 * The filter covers REGISTER_SUCCESS, LOGIN_SUCCESS_FOR_CENTER and LOGOUT; onReceive updates
	 * the layout only for the last two.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);

		// 注册广播
		mReceiver = new UserStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Cons.ACTION.REGISTER_SUCCESS);
		filter.addAction(Cons.ACTION.LOGIN_SUCCESS_FOR_CENTER);
		filter.addAction(Cons.ACTION.LOGOUT);
		registerReceiver(mReceiver, filter);

		// 初始化用户界面
		initUi();
	}

	/**
	 * 初始化用户界面
	 */
	private void initUi() {
		// 更新用户界面
		if (isStateLogined()) {
			updateUiOfStateLogin();
		} else {
			updateUiOfStateUnlogin();
		}
	}

	/**
	 * Unregistering here pairs with the registration in onCreate. headBitmap is non-null only
	 * after a crop returned data.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		if(headBitmap != null){
			headBitmap.recycle();
		}
		super.onDestroy();
	}

	public void btnReturnOnClick(View v) {
		this.finish();
	}

	public void btnMessageBoxOnClick(View v) {
		ToastUtils.showToast(this, "近期将开放，敬请期待");
	}

	public void btnLoginOnClick(View v) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * Checked in onActivityResult next to the codes 1, 2 and 3, so it must stay distinct from
	 * them.
	 */
	private final int REQUEST_USERINFO = 12401;

	public void btnUserInfoOnClick(View v) {
		startActivityForResult(new Intent(this, UserInfoActivity.class),
				REQUEST_USERINFO);
	}

	/**
	 * Not logged in: a toast is shown and LoginActivity opens instead of the footprint list.
	 */
	public void btnMyFootprintOnClick(View v) {
		if (!isStateLogined()) {
			ToastUtils.showToast(this, getString(R.string.toast_please_login));
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, MyFootprintActivity.class));
		}
	}

	public void btnMyCollectOnClick(View v) {
		if (!isStateLogined()) {
			ToastUtils.showToast(this, getString(R.string.toast_please_login));
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, MyCollectActivity.class));
		}
	}

	public void btnMyWalletOnClick(View v) {
		ToastUtils.showToast(this, "近期将开放，敬请期待");
	}

	public void btnMyConsumptionOnClick(View v) {
		ToastUtils.showToast(this, "近期将开放，敬请期待");
	}

	public void btnMyEvaluationOnClick(View v) {
		ToastUtils.showToast(this, "近期将开放，敬请期待");
	}

	public void btnIntegralInstructionOnClick(View v) {
		startActivity(new Intent(this, IntegralInstructionActivity.class));
	}

	public void btnMyOrderOnClick(View v) {
		ToastUtils.showToast(this, "近期将开放，敬请期待");
	}

	/**
	 * The popup reports the chosen button as msg.what: GRAPH opens the camera, ALBUM the gallery,
	 * and any other value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mPhotoPopupCallBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PopupUtils.GRAPH:
				popupBtnGraphOnClick();
				break;
			case PopupUtils.ALBUM:
				popupBtnAlbumOnClick();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	/**
	 * Does nothing while logged out. The popup is anchored on the view with id R.id.layout.
	 */
	public void headImgOnClick(View v) {
		if (isStateLogined()) {// 已登录
			//修改头像
			PopupUtils.showPhotoPopupWindow(this,
					findViewById(R.id.layout), mPhotoPopupCallBack);
		}
	}

	/** 拍照回调码 */
	private static final int CAMERA_REQUEST_CODE = 2;
	/** 图片请求回调码 */
	private static final int IMAGE_REQUEST_CODE = 1;
	/**
	 * Request code for the crop result.
	 */
	private static final int RESULT_REQUEST_CODE = 3;

	/**
	 * Set just before the camera starts and read when its result arrives; the camera writes the
	 * full photo into this file.
	 */
	private File mCacheFile;

	/**
	 * 拍照
	 */
	protected void popupBtnGraphOnClick() {
		// 构建文件路径和名称 缓存文件
		mCacheFile = AppUtils.buildFilePathAndName(Cons.FILE_PATH.CACHE,
				AppUtils.buildImgFileName());
		// 启动相机程序
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Because EXTRA_OUTPUT is given, the camera result intent may carry no data, so the result
		// handler checks the file instead of the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCacheFile));
		startActivityForResult(intent, CAMERA_REQUEST_CODE);

	}

	/**
	 * 图库中选择
	 */
	private void popupBtnAlbumOnClick() {
		Intent intent = new Intent();
		// 开启Pictures画面Type设定为image
		intent.setType("image/*");
		// 使用Intent.ACTION_GET_CONTENT这个Action
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 取得相片后返回本画面
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled step at any stage ends the flow, so a cancelled crop leaves the current head
		// image untouched.
		if (resultCode == RESULT_CANCELED) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		switch (requestCode) {
		// The camera and gallery paths both lead into startPhotoZoom, so the crop result is the
		// only place the image is saved.
		case CAMERA_REQUEST_CODE:
			// 对拍照图片的处理
			if (mCacheFile.exists()) {
				startPhotoZoom(Uri.fromFile(mCacheFile));
			} else{
				ToastUtils.showToast(this, getString(R.string.toast_get_photo_path_fail));
			}

			break;
		case IMAGE_REQUEST_CODE:
			// 相册照片的处理
			if (data != null) {
				startPhotoZoom(data.getData());
			} else{
				ToastUtils.showToast(this, getString(R.string.toast_choose_photo_fail));
			}
			break;
		// The crop returns its bitmap in the extras under "data" because return-data was set to
		// true.
		case RESULT_REQUEST_CODE: {
			if (data != null) {
				sentPicToNext(data);
			}
			break;
		}
		case REQUEST_USERINFO:
			// NICKNAME_CHANGE arrives as the result code, and the new nickname comes in the "data"
			// extra.
			if (resultCode == UserInfoActivity.NICKNAME_CHANGE) {
				// 用户昵称已更新
				mTextNickname.setText(data
						.getStringExtra("data"));
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {

		// The crop asks for a 1:1 image of 120 by 120 pixels, returned inline. At 4 bytes per
		// pixel that is about 57,600 bytes, small enough to travel inside the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Shared by sentPicToNext, the upload success callback that displays it, and onDestroy. file
	 * holds the saved JPEG that gets uploaded.
	 */
	Bitmap headBitmap;
	private File file;

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void sentPicToNext(Intent picdata) {
		// If the result has no extras, nothing is saved or uploaded and no message is shown.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			headBitmap = bundle.getParcelable("data");

			try {
				file = AppUtils.buildFilePathAndName(Cons.FILE_PATH.HEAD,
						AppUtils.buildImgFileName());
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 gives the least JPEG loss. The stream is closed before the upload
				// starts, so the file is complete when it is sent.
				headBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();

				// The upload starts only after the write succeeds; on an IOException, file is
				// reset to null and the upload is skipped.
				updateHeadImage();
			} catch (IOException e) {
				file = null;
				ToastUtils.showToast(this, getString(R.string.toast_choose_photo_fail));
			}
		}
	}

	/**
	 * 上传头像
	 */
	private void updateHeadImage() {
			// 上传用户头像
			AjaxParams params = new AjaxParams();
			// The form fields are "file" (the JPEG) and "id" (the logged-in user).
			// showLoadingDialog comes after both puts, so an exception there leaves no dialog
			// open.
			try {
				params.put("file", file);
				params.put("id", getLoginUserId());
				showLoadingDialog();
				mBaseFinalHttp.post("http://203.0.113.10:8081/app/m/UploadAction!uploadHeadImg.action",
						params,
						new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								dismissLoadingDialog();

								Log.d("BaseActivity", "updateHeadImage" + t);
								try {
									// Success is status "0"; either way, the server's "msg" is
									// shown. On success, entries for the head URL are cleared from
									// both image caches so later loads fetch the new picture.
									// Uri.encode leaves "/" alone, so the path "a/b c.jpg" becomes
									// "a/b%20c.jpg".
									JSONObject obj = new JSONObject(t);
									if (obj.getString("status")
											.equals("0")) {
										
										// 更新头像
										mBaseFinalBitmap.clearCache("http://203.0.113.10:8081/app/m/CallAction!downloadImg.action?path="
												+ Uri.encode(getUserInfo().getHeadUrl(), "/"));

										AjaxRequestImage.removeCache(UserCenterActivity.this,
												"http://203.0.113.10:8081/app/m/CallAction!downloadImg.action?path="
												+ Uri.encode(getUserInfo().getHeadUrl(), "/"));
										
										//设置更新后的头像
										mCirImg.setImageBitmap(headBitmap);

										ToastUtils.showToast(
												UserCenterActivity.this,
												obj.getString("msg"));
									}else{
										ToastUtils.showToast(
												UserCenterActivity.this,
												obj.getString("msg"));
									}
								} catch (JSONException e) {
									// A reply that is not JSON, or lacks "status" or "msg", ends
									// up here with the generic service failure toast.
									e.printStackTrace();
									ToastUtils.showToast(UserCenterActivity.this,
											getString(R.string.toast_services_connect_fail));
								}
							}

							@Override
							public void onFailure(Throwable t,
									int errorNo, String strMsg) {
								dismissLoadingDialog();
								Log.d("BaseActivity", strMsg + "");
								// The service failure toast appears only when
								// AppUtils.isConnectedIfNotToToast returns true.
								if(AppUtils.isConnectedIfNotToToast(UserCenterActivity.this)){
									ToastUtils.showToast(
											UserCenterActivity.this,
											getString(R.string.toast_services_connect_fail));
								}
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	/**
	 * 用户登录后的界面
	 */
	private void updateUiOfStateLogin() {
		// The integral value is turned into a String with +"" so that setText shows it as text.
		mLayoutStateUnlogined.setVisibility(View.GONE);
		mLayoutStateLogined.setVisibility(View.VISIBLE);
		mTextNickname.setText(getUserInfo().getNickname());
		mTextIntegral.setText(getUserInfo().getIntegral() + "");

		// 下载并设置头像
		AjaxRequestImage ajaxRequestImage = new AjaxRequestImage();
		// The head image is downloaded from the user's head URL. On failure, the image already
		// shown stays.
		ajaxRequestImage.ajaxRequestImage(this,null,
				"http://203.0.113.10:8081/app/m/CallAction!downloadImg.action?path="
				+ Uri.encode(getUserInfo().getHeadUrl(), "/"), null, new AjaxRequestImage.ImageCallBack() {

			@Override
			public void onSuccess(Bitmap bitmap, Object object) {
				mCirImg.setImageBitmap(bitmap);
			}

			@Override
			public void onFail(Object object) {
			}
		});
	}

	/**
	 * 用户未登录的界面
	 */
	private void updateUiOfStateUnlogin() {
		// Resetting to the default drawable keeps a logged-out user's head image from lingering.
		mCirImg.setImageResource(R.drawable.img_head_default);

		mLayoutStateUnlogined.setVisibility(View.VISIBLE);
		mLayoutStateLogined.setVisibility(View.GONE);
	}

	/**
	 * 用户状态广播接收者
	 */
	class UserStateReceiver extends BroadcastReceiver {

		/**
		 * Every listed action clears mUserBean. REGISTER_SUCCESS does only that, leaving the
		 * layout unchanged until a login or logout broadcast arrives.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 登录状态改变，重新读取用户信息
			mUserBean = null;
			// On LOGOUT, the login, auto-login and remember-password flags are all cleared before
			// the logged-out layout is shown.
			if (Cons.ACTION.LOGIN_SUCCESS_FOR_CENTER.equals(intent.getAction())) {
				// 更新用户信息界面
				updateUiOfStateLogin();
			}

			// 退出后的更新
			if (Cons.ACTION.LOGOUT.equals(intent.getAction())) {
				// 注销修改登录状态
				setStateLogined(false);
				// 设置不自动登录
				setAutoLogin(false);
				// 设置不记住密码
				setRememberPsw(false);
				// 修改用户信息界面
				updateUiOfStateUnlogin();
			}
		}
	}
}
