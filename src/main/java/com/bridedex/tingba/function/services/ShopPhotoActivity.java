/*
 * Lets the user fill up to four shop photo slots. Each slot is backed by a fixed JPEG file in
 * Cons.FILE_PATH.GROUPON. On creation, any slot files that already exist are shown and counted.
 * Tapping an empty slot opens a popup whose handler starts the camera or the gallery; before
 * either starts, initCacheFile picks the lowest-numbered empty slot's file as mCacheFile.
 * onActivityResult passes the result to getImageToView, which writes gallery images into that file
 * and refreshes the slot whose path matches. Clear buttons delete a slot's file, and commit
 * returns the number of filled slots to the caller.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.BitmapUtils;
import com.bridedex.tingba.utils.PopupUtils;
import com.bridedex.tingba.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 店铺照片页面
 */
public class ShopPhotoActivity extends BaseActivity{
    public static final String TAG = "ShopPhotoActivity";
	/**
	 * Custom result code that btnCommitOnClick sets only when at least one photo is finished; the
	 * count travels in the "photoNumber" extra.
	 */
	public static final int RESULT_CODE_OK = 12401;

	// 标题栏
	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	// 返回
	@ViewInject(id = R.id.imgbtn_Return, click = "btnReturnOnClick")
	ImageButton mImgbtnReturn;
	// 选择照片
	@ViewInject(id = R.id.img_1, click = "btnImgPhoto1OnClick")
	ImageView mImgPhoto1;
	@ViewInject(id = R.id.img_2, click = "btnImgPhoto2OnClick")
	ImageView mImgPhoto2;
	@ViewInject(id = R.id.img_3, click = "btnImgPhoto3OnClick")
	ImageView mImgPhoto3;
	@ViewInject(id = R.id.img_4, click = "btnImgPhoto4OnClick")
	ImageView mImgPhoto4;
	// 清除选择照片
	@ViewInject(id = R.id.clear_img_1, click = "btnClearImg1OnClick")
    ImageView mImgClear1;
	@ViewInject(id = R.id.clear_img_2, click = "btnClearImg2OnClick")
    ImageView mImgClear2;
	@ViewInject(id = R.id.clear_img_3, click = "btnClearImg3OnClick")
    ImageView mImgClear3;
	@ViewInject(id = R.id.clear_img_4, click = "btnClearImg4OnClick")
    ImageView mImgClear4;

	// 提交
	@ViewInject(id = R.id.btn_Commit, click = "btnCommitOnClick")
	Button mBtnCommit;

	// 已完成图片的数量
	public int mFinishPhotoNum = 0;

    /**
     * Per-slot flags saying the slot's file is present and shown. A set flag makes a tap open the
     * viewer instead of the popup, and lets getImageToView skip recounting a slot that was already
     * counted.
     */
    private boolean isPhoto1Finish;
    private boolean isPhoto2Finish;
    private boolean isPhoto3Finish;
    private boolean isPhoto4Finish;

    /**
     * Slot paths are fixed by file name. getImageToView finds which slot a result belongs to by
     * comparing these paths with mCacheFile's path.
     */
    private File mImgFile1 = new File(Cons.FILE_PATH.GROUPON, FILE_NAME_IMG_1);
    private File mImgFile2 = new File(Cons.FILE_PATH.GROUPON, FILE_NAME_IMG_2);
    private File mImgFile3 = new File(Cons.FILE_PATH.GROUPON, FILE_NAME_IMG_3);
    private File mImgFile4 = new File(Cons.FILE_PATH.GROUPON, FILE_NAME_IMG_4);

	/**
	 * Target file of the camera or gallery request in progress. It stays null until the first
	 * request and is reset to null after a failed write.
	 */
	private File mCacheFile;

	/**
	 * Tell camera and gallery results apart in onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;

    public static final String FILE_NAME_IMG_1 = "SHOPPHOTO1.JPG";
    public static final String FILE_NAME_IMG_2 = "SHOPPHOTO2.JPG";
    public static final String FILE_NAME_IMG_3 = "SHOPPHOTO3.JPG";
    public static final String FILE_NAME_IMG_4 = "SHOPPHOTO4.JPG";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_photo);
		// Runs before mCacheFile is restored, so the slot count is rebuilt purely from the files
		// on disk, including a photo the camera wrote while this page was gone.
		initUi();
		// 拍照期间本页被系统回收时，取回照片要写入的文件
		if (savedInstanceState != null && savedInstanceState.getString("cacheFile") != null) {
			mCacheFile = new File(savedInstanceState.getString("cacheFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only once a request has chosen a target, so a restore after the camera returns
		// still knows which file the photo went to.
		if (mCacheFile != null) {
			outState.putString("cacheFile", mCacheFile.getPath());
		}
	}

    private void initUi(){
        mTextTitle.setText(getString(R.string.activity_business_begin_groupon_titlebar));

        findPhotoToView();
	}

    /**
     * The four checks are independent, and the count equals the number of existing files. For
     * example, if files 1 and 3 exist, mFinishPhotoNum becomes 2 and slots 2 and 4 keep their
     * placeholder. The count starts from 0 and is only incremented here, so this runs once, from
     * initUi.
     */
    private void findPhotoToView(){
        if(mImgFile1.exists()){
            mFinishPhotoNum++;
            isPhoto1Finish = true;
            mImgPhoto1.setImageBitmap(BitmapUtils.decodeSampledBitmap(mImgFile1
                .getAbsolutePath()));
            mImgClear1.setVisibility(View.VISIBLE);
        }
        if(mImgFile2.exists()){
            mFinishPhotoNum++;
            isPhoto2Finish = true;
            mImgPhoto2.setImageBitmap(BitmapUtils.decodeSampledBitmap(mImgFile2
                .getAbsolutePath()));
            mImgClear2.setVisibility(View.VISIBLE);
        }
        if(mImgFile3.exists()){
            mFinishPhotoNum++;
            isPhoto3Finish = true;
            mImgPhoto3.setImageBitmap(BitmapUtils.decodeSampledBitmap(mImgFile3
                .getAbsolutePath()));
            mImgClear3.setVisibility(View.VISIBLE);
        }
        if(mImgFile4.exists()){
            mFinishPhotoNum++;
            isPhoto4Finish = true;
            mImgPhoto4.setImageBitmap(BitmapUtils.decodeSampledBitmap(mImgFile4
                .getAbsolutePath()));
            mImgClear4.setVisibility(View.VISIBLE);
        }
    }

    private void initCacheFile(){
        String fileName = null;
        fileName = !isPhoto4Finish ? FILE_NAME_IMG_4 : fileName;
        fileName = !isPhoto3Finish ? FILE_NAME_IMG_3 : fileName;
        fileName = !isPhoto2Finish ? FILE_NAME_IMG_2 : fileName;
        fileName = !isPhoto1Finish ? FILE_NAME_IMG_1 : fileName;
        mCacheFile = AppUtils.buildFilePathAndName(Cons.FILE_PATH.GROUPON, fileName);
    }

    /**
     * 选择
     */
    @SuppressLint("HandlerLeak")
	private Handler mPhotoPopupCallBack = new Handler() {

    	// PopupUtils reports the user's choice through msg.what; codes other than GRAPH and ALBUM
    	// fall through without action.
    	public void handleMessage(Message msg) {
    		switch (msg.what) {

    		// 拍摄照片
    		case PopupUtils.GRAPH:
    		    popupBtnGraphOnClick();
    			break;
    		// 选择照片
    		case PopupUtils.ALBUM:
    		    popupBtnAlbumOnClick();
    			break;
    		}
    		super.handleMessage(msg);
    	};
    };

    /**
     * 选择拍摄按钮点击事件
     */
    protected void popupBtnGraphOnClick(){
        // The target file must be chosen first because its Uri is passed as EXTRA_OUTPUT, where
        // the camera writes the full image. That is why the camera result needs no write in
        // getImageToView.
        initCacheFile();
        Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.fromFile(mCacheFile));
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    /**
     * 选择图片按钮点击事件
     */
    private void popupBtnAlbumOnClick(){
        // The gallery does not write to mCacheFile; it is chosen here so getImageToView knows
        // where to save the picked image.
        initCacheFile();
    	Intent intent = new Intent();
    	intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
    	startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     * 选择文件返回
     */
    @Override
    protected void onActivityResult(final int requestCode,
        final int resultCode, final Intent data) {
        // Any result other than RESULT_CANCELED is handled as success.
        if(resultCode != RESULT_CANCELED){
            switch (requestCode) {
                // 拍照
                case CAMERA_REQUEST_CODE:
                    // The camera's returned Intent is ignored; whether the photo was taken is
                    // judged only by the target file existing.
                    if(mCacheFile.exists()){
                        getImageToView(Uri.fromFile(mCacheFile), true);
                    }else{
                        ToastUtils.showToast(this, getString(R.string.toast_get_photo_path_fail));
                    }
                    break;
                // 相册
                case IMAGE_REQUEST_CODE:
                    Uri uri = null;
                    // The picked image's Uri comes from the returned Intent; without one, the user
                    // is told the choice failed and no slot changes.
                    if(data != null){
                        uri = data.getData();
                        getImageToView(uri, false);
                    }else{
                        ToastUtils.showToast(this, getString(R.string.toast_choose_photo_fail));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 转换uri为bitmap进行显示
     */
    private void getImageToView(final Uri uri, final boolean isNotNeedWrite) {

        try{
            // Only gallery picks are re-encoded: the image is decoded and saved as JPEG at quality
            // 100 into mCacheFile. If decoding yields a null bitmap, the compress call throws, and
            // the catch below removes the target file.
            if(!isNotNeedWrite){
                Bitmap newbitMap = decodeUriAsBitmap(uri);
                FileOutputStream fos = new FileOutputStream(mCacheFile);
                newbitMap
                    .compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            }

            // Each slot is checked separately against mCacheFile's path, and a matching slot gets
            // a sampled thumbnail and a visible clear icon.
            if(mCacheFile.getPath().equals(mImgFile1.getPath())){
                mImgPhoto1.setImageBitmap(BitmapUtils.decodeSampledBitmap(mCacheFile
                    .getPath()));
                mImgClear1.setVisibility(View.VISIBLE);

                // Counts the slot only if it was not already finished. If the page was recreated
                // while the camera ran, findPhotoToView has already counted the new file, so the
                // count stays at, say, 1 instead of becoming 2.
                mFinishPhotoNum += isPhoto1Finish ? 0 : 1;
                isPhoto1Finish = true;
            }
            if(mCacheFile.getPath().equals(mImgFile2.getPath())){
                mImgPhoto2.setImageBitmap(BitmapUtils.decodeSampledBitmap(mCacheFile
                    .getPath()));
                mImgClear2.setVisibility(View.VISIBLE);

                mFinishPhotoNum += isPhoto2Finish ? 0 : 1;
                isPhoto2Finish = true;
            }
            if(mCacheFile.getPath().equals(mImgFile3.getPath())){
                mImgPhoto3.setImageBitmap(BitmapUtils.decodeSampledBitmap(mCacheFile
                    .getPath()));
                mImgClear3.setVisibility(View.VISIBLE);

                mFinishPhotoNum += isPhoto3Finish ? 0 : 1;
                isPhoto3Finish = true;
            }
            if(mCacheFile.getPath().equals(mImgFile4.getPath())){
                mImgPhoto4.setImageBitmap(BitmapUtils.decodeSampledBitmap(mCacheFile
                    .getPath()));
                mImgClear4.setVisibility(View.VISIBLE);

                mFinishPhotoNum += isPhoto4Finish ? 0 : 1;
                isPhoto4Finish = true;
            }
        }catch (Exception e){
            Log.e(TAG, "getImageToView():");
            e.printStackTrace();
            ToastUtils.showToast(this, getString(R.string.toast_choose_photo_fail));
            // After a failure the cache file is dropped, and its half-written file deleted so that
            // it is not restored as a finished photo. Each new camera or gallery request calls
            // initCacheFile again before starting.
            if (mCacheFile != null) {
                mCacheFile.delete();
            }
            mCacheFile = null;
        }
    }

    /**
     * Uri转换Bitmap
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        // Returns null when the stream cannot be opened or read, and also when BitmapFactory
        // cannot decode the data.
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 返回按钮点击事件
     */
	public void btnReturnOnClick(final View view) {
		finish();
	}

	/**
	 * 选择照片
	 */
	public void btnImgPhoto1OnClick(final View view){
        // A finished slot opens TouchImageActivity with a one-element path list under the "URI"
        // extra. An empty slot shows the camera or gallery popup anchored on R.id.layout, and the
        // choice comes back through mPhotoPopupCallBack.
        if(isPhoto1Finish){
            ArrayList<String> list = new ArrayList<String>();
            list.add(mImgFile1.getPath());
            Intent intent = new Intent(this, TouchImageActivity.class);
            intent.putExtra("URI", list);
            startActivity(intent);
        }else{
            PopupUtils
                .showPhotoPopupWindow(
                    ShopPhotoActivity.this,
                    findViewById(R.id.layout),
                    mPhotoPopupCallBack);
        }
	}
	/**
	 * Same behaviour as slot 1, for slot 2's file and flag.
	 */
	public void btnImgPhoto2OnClick(final View view){
        if(isPhoto2Finish){
            ArrayList<String> list = new ArrayList<String>();
            list.add(mImgFile2.getPath());
            Intent intent = new Intent(this, TouchImageActivity.class);
            intent.putExtra("URI", list);
            startActivity(intent);
        }else{
			 PopupUtils
                .showPhotoPopupWindow(
                    ShopPhotoActivity.this,
                    findViewById(R.id.layout),
                    mPhotoPopupCallBack);
		}
	}
	/**
	 * Same behaviour as slot 1, for slot 3's file and flag.
	 */
	public void btnImgPhoto3OnClick(final View view){
        if(isPhoto3Finish){
            ArrayList<String> list = new ArrayList<String>();
            list.add(mImgFile3.getPath());
            Intent intent = new Intent(this, TouchImageActivity.class);
            intent.putExtra("URI", list);
            startActivity(intent);
        }else{
			 PopupUtils
                .showPhotoPopupWindow(
                    ShopPhotoActivity.this,
                    findViewById(R.id.layout),
                    mPhotoPopupCallBack);
		}
	}
	/**
	 * Same behaviour as slot 1, for slot 4's file and flag.
	 */
	public void btnImgPhoto4OnClick(final View view){
        if(isPhoto4Finish){
            ArrayList<String> list = new ArrayList<String>();
            list.add(mImgFile4.getPath());
            Intent intent = new Intent(this, TouchImageActivity.class);
            intent.putExtra("URI", list);
            startActivity(intent);
        }else{
			 PopupUtils
                .showPhotoPopupWindow(
                    ShopPhotoActivity.this,
                    findViewById(R.id.layout),
                    mPhotoPopupCallBack);
		}
	}

	/**
	 * 清除已选图片
	 */
	public void btnClearImg1OnClick(final View view) {
	    // Undoes what filling the slot did: deletes the file so findPhotoToView will not restore
	    // it, lowers the count, and hides this clear icon, which is made visible only when the
	    // slot is filled.
	    mImgFile1.delete();
        mFinishPhotoNum--;
        isPhoto1Finish = false;
        mImgPhoto1.setImageResource(R.drawable.img_make_photo);
        mImgClear1.setVisibility(View.GONE);
	}
	public void btnClearImg2OnClick(final View view) {
	    // Same clearing steps for slot 2.
	    mImgFile2.delete();
        mFinishPhotoNum--;
        isPhoto2Finish = false;
        mImgPhoto2.setImageResource(R.drawable.img_make_photo);
        mImgClear2.setVisibility(View.GONE);
	}
	public void btnClearImg3OnClick(final View view) {
	    // Same clearing steps for slot 3.
	    mImgFile3.delete();
        mFinishPhotoNum--;
        isPhoto3Finish = false;
        mImgPhoto3.setImageResource(R.drawable.img_make_photo);
        mImgClear3.setVisibility(View.GONE);
	}
	public void btnClearImg4OnClick(final View view) {
	    // Same clearing steps for slot 4.
	    mImgFile4.delete();
        mFinishPhotoNum--;
        isPhoto4Finish = false;
        mImgPhoto4.setImageResource(R.drawable.img_make_photo);
        mImgClear4.setVisibility(View.GONE);
	}

	/**
	 * 提交
	 */
	public void btnCommitOnClick(final View view) {
        // A result is set only for a positive count; with three filled slots, "photoNumber" is 3.
        // With none, the page just finishes without calling setResult, so the caller receives
        // Android's default RESULT_CANCELED.
        if(mFinishPhotoNum > 0){
            Intent mIntent= new Intent();
            mIntent.putExtra("photoNumber", mFinishPhotoNum);
            setResult(RESULT_CODE_OK, mIntent);
        }
        finish();
	}

	@Override
	protected void onDestroy() {

		// Requests a garbage collection before the activity is torn down; the runtime treats this
		// as a hint only.
		System.gc();
		super.onDestroy();
	}
}
