/*
 * Collects a merchant's group-buy offer through a form of text fields, three region spinners, two
 * photo pickers run as sub-activities and three dates taken from one shared date dialog. onClick
 * routes each tapped row: the photo rows start ShopPhotoActivity under different request codes,
 * and the date rows show the same dialog under different fragment tags. onActivityResult and
 * onDateSet store what comes back into fields: photo flags, the shop-photo file list and date
 * strings. The commit handler reads those fields and shows a toast naming the first item still
 * missing.
 */
package com.bridedex.tingba.function.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseFragmentActivity;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.datepicker.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 商家开启团购
 * 
 */
public class BusinessBeginGroupActivity extends BaseFragmentActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener
{
	public static final String TAG = "BusinessBeginGrouponActivity";
	/**
	 * Used as the fragment tag when the shared date dialog is shown and compared again in
	 * onDateSet, so they must stay distinct for each date to reach its own field.
	 */
	public static final String BEGIN_TAG= "begin_date",
	END_TAG= "end_date",
	DEADLINE_TAG= "deadline_date";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_begin_groupon);

		// Must run after setContentView, because initUi looks up every view in that layout.
		initUi();
	}

	ClearEditText mCeditShopName,mCeditAddress,mCeditPhone,mCeditGroupName,mCeditServerProject	,
			mCeditGroupDesc,mCeditMobile;
	Spinner mSpinnerProvince,mSpinnerCity,mSpinnerArea;
	EditText mEditCost,mEditCost4Group,mEditMinNumber;
	TextView mTextBeginDate,mTextEndDate,mTextDeadline;
	Button mBtnCommit;

	/**
	 * Binds the form views, wires click listeners for the photo, date, commit and return rows, and
	 * builds the date dialog once; that single instance serves all three date rows.
	 */
	private void initUi()
	{
		View title = findViewById(R.id.titlebar);
		TextView titleTextTv = (TextView) title.findViewById(R.id.title);
		titleTextTv.setText(
				getString(R.string.activity_business_begin_groupon_titlebar));
		title.findViewById(R.id.imgbtn_Return).setOnClickListener(this);
		
		mCeditShopName = (ClearEditText)findViewById(
				R.id.cedit_ShopName);
		mSpinnerProvince = (Spinner)findViewById(R.id.spinner_Province);
		mSpinnerCity = (Spinner)findViewById(R.id.spinner_City);
		mSpinnerArea = (Spinner)findViewById(R.id.spinner_Area);
		mCeditAddress = (ClearEditText)findViewById(R.id.cedit_Address);
		mCeditPhone = (ClearEditText)findViewById(R.id.cedit_Phone);
		mCeditGroupName = (ClearEditText)findViewById(R.id.cedit_GroupName);
		mCeditServerProject = (ClearEditText)findViewById(R.id.cedit_ServerProject);
		mEditCost = (EditText)findViewById(R.id.edit_Cost);
		mCeditGroupDesc = (ClearEditText)findViewById(
				R.id.cedit_GroupDesc);
		mEditCost4Group = (EditText)findViewById(R.id.edit_Cost4Group);
		findViewById(R.id.layout_ShopPhoto).setOnClickListener(this);
		findViewById(R.id.layout_BusinessLicense).setOnClickListener(this);
		mEditMinNumber = (EditText)findViewById(R.id.edit_MinNumber);
		mCeditMobile = (ClearEditText)findViewById(R.id.cedit_Mobile);
		findViewById(R.id.layout_BeginDate).setOnClickListener(this);
		mTextBeginDate = (TextView)findViewById(R.id.text_BeginDate);
		findViewById(R.id.layout_EndDate).setOnClickListener(this);
		mTextEndDate = (TextView)findViewById(R.id.text_EndDate);

		findViewById(R.id.layout_Deadline).setOnClickListener(this);
		mTextDeadline = (TextView)findViewById(R.id.text_Deadline);
		mBtnCommit = (Button)findViewById(R.id.btn_Commit);
		mBtnCommit.setOnClickListener(this);
		
		// The dialog opens on today's date, and its year range runs from 20 years before to 20
		// years after the current year.
		final Calendar CALENDAR = Calendar.getInstance();
		mDatePickerDialog = DatePickerDialog.newInstance(
				this,
				CALENDAR.get(Calendar.YEAR),
				CALENDAR.get(Calendar.MONTH),
				CALENDAR.get(Calendar.DAY_OF_MONTH),
				false);
		mDatePickerDialog.setYearRange(
				CALENDAR.get(Calendar.YEAR)-20, CALENDAR.get(Calendar.YEAR)+20 );
		mDatePickerDialog.setCloseOnSingleTapDay(true);
	}

	private DatePickerDialog mDatePickerDialog;
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Both photo rows open the same ShopPhotoActivity; only the request code tells their
		// results apart in onActivityResult.
		case R.id.layout_ShopPhoto:
			startActivityForResult(
					new Intent(this, ShopPhotoActivity.class), SHOP_PHOTO_REQUEST_CODE);
			break;
		case R.id.layout_BusinessLicense:
			startActivityForResult(
					new Intent(this, ShopPhotoActivity.class), BUSINESS_LICENSE_REQUEST_CODE);
			break;
		// The tag given to show is what onDateSet later reads back from the dialog to decide which
		// date was picked.
		case R.id.layout_BeginDate:
			mDatePickerDialog.show(getSupportFragmentManager(), BEGIN_TAG);
			break;
		case R.id.layout_EndDate:
			mDatePickerDialog.show(getSupportFragmentManager(), END_TAG);
			break;
		case R.id.layout_Deadline:
			mDatePickerDialog.show(getSupportFragmentManager(), DEADLINE_TAG);
			break;
		case R.id.btn_Commit:
			btnCommitOnClick();
			break;
		case R.id.imgbtn_Return:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Re-reads the spinners on every commit, then checks the form from top to bottom. Only the
	 * first empty item gets a toast, so the order of this chain decides which message the user
	 * sees. Text is trimmed first, so whitespace-only input counts as empty.
	 */
	private void btnCommitOnClick()
	{
		mProvince = selected(mSpinnerProvince);
		mCity = selected(mSpinnerCity);
		mArea = selected(mSpinnerArea);
		if( isNull( mCeditShopName.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入门店名称");
		}else if( isNull(mProvince) ){
			ToastUtils.showToast(this, "请选择省份");
		}else if( isNull(mCity) ){
			ToastUtils.showToast(this, "请选择城市");
		}else if( isNull(mArea)){
			ToastUtils.showToast(this, "请选择区/县");
		}else if( isNull( mCeditAddress.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入详细地址");
		}else if( isNull( mCeditPhone.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入预约电话");
		}else if( isNull( mCeditGroupName.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入团购套餐");
		}else if( isNull( mCeditServerProject.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入服务项目");
		}else if( isNull( mEditCost.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入原价");
		}else if( isNull( mCeditGroupDesc.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入团购描述");
		}else if( isNull( mEditCost4Group.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入团购价格");
		}else if( !hasShopPhoto ){
			ToastUtils.showToast(this, "门店实拍未选择照片");
		}else if( !hasBusinessLicense ){
			ToastUtils.showToast(this, "营业执照未选择照片");
		}else if( isNull( mEditMinNumber.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入最低人数");
		}else if( isNull( mCeditMobile.getText().toString().trim() ) ){
			ToastUtils.showToast(this, "请输入联系电话");
		}else if( isNull(mBeginDate) ){
			ToastUtils.showToast(this, "请选择团购开始时间");
		}else if( isNull(mEndDate) ){
			ToastUtils.showToast(this, "请选择团购结束时间");
		}else if( isNull(mDeadlineDate) ){
			ToastUtils.showToast(this, "请选择有效期");
		}
	}
	
	/**
	 * Treats both null and the empty string as missing; callers trim before calling, so blank
	 * input fails too.
	 */
	private boolean isNull(String string){
		return ( string==null || "".equals(string) );
	}

	/** 下拉框当前所选的文字，未选时为null */
	private String selected(Spinner spinner){
		return spinner.getSelectedItem() == null ? null : spinner.getSelectedItem().toString();
	}

	/**
	 * These are taken from the spinners on each commit; an empty spinner leaves them null.
	 */
	private String mProvince=null, mCity=null, mArea=null;
	/**
	 * Each becomes true only when its ShopPhotoActivity returns result code 12401.
	 */
	private boolean hasShopPhoto=false,hasBusinessLicense=false;
	/**
	 * Display strings built in onDateSet; null means that date has not been picked yet.
	 */
	private String mBeginDate=null,mEndDate=null,mDeadlineDate=null;

	/**
	 * Request codes that onActivityResult uses to tell the shop-photo result from the licence
	 * result.
	 */
	private static final int SHOP_PHOTO_REQUEST_CODE=11001,
			BUSINESS_LICENSE_REQUEST_CODE=11002;
	
	/**
	 * Four fixed file locations under the groupon folder, named by ShopPhotoActivity's constants;
	 * a shop-photo result selects entries from the front of this array by count.
	 */
	private File[] mShopPhotos = {
			new File(Cons.FILE_PATH.GROUPON, ShopPhotoActivity.FILE_NAME_IMG_1),
			new File(Cons.FILE_PATH.GROUPON, ShopPhotoActivity.FILE_NAME_IMG_2),
			new File(Cons.FILE_PATH.GROUPON, ShopPhotoActivity.FILE_NAME_IMG_3),
			new File(Cons.FILE_PATH.GROUPON, ShopPhotoActivity.FILE_NAME_IMG_4)
	};
	/**
	 * Every accepted shop-photo result replaces the list with the first photoNumber files.
	 */
	private ArrayList<File> mArrShopPhotos = new ArrayList<File>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled result skips all handling, so the flags and the photo list keep their
		// earlier values.
		if(resultCode!=Activity.RESULT_CANCELED){
			switch (requestCode)
			{
			case SHOP_PHOTO_REQUEST_CODE:
				if(resultCode==ShopPhotoActivity.RESULT_CODE_OK){
					hasShopPhoto=true;
					// photoNumber defaults to 1 when the extra is absent. For example, photoNumber
					// 3 leaves the list holding the IMG_1, IMG_2 and IMG_3 files. Clearing first
					// makes a repeated pick replace the list instead of adding to it.
					int photoNumber = data.getIntExtra("photoNumber", 1);
					mArrShopPhotos.clear();
					for(int i=0; i<photoNumber; i++){
						mArrShopPhotos.add(mShopPhotos[i]);
					}
				}
				break;
			case BUSINESS_LICENSE_REQUEST_CODE:
				// A licence result only sets the flag; no file is recorded for it.
				if(resultCode==ShopPhotoActivity.RESULT_CODE_OK){
					hasBusinessLicense=true;
				}
				break;
			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day)
	{
		String tag = dialog.getTag();
		// The dialog was seeded from Calendar.MONTH, so month is zero-based and is shifted by one.
		// For example, month 0 and day 5 give "1月5日" after the year and "年".
		String date = new StringBuilder()
				.append(year).append("年")
				.append(month + 1).append("月")
				.append(day).append("日").toString();
		Log.d(TAG,"onDateSet: tag:"+tag);
		Log.d(TAG,"onDateSet: date:"+date);
		// The dialog's tag names the row that opened it; each of the three checks fills its own
		// field and label.
		if( BEGIN_TAG.equals(tag)){
			mBeginDate=date;
			mTextBeginDate.setText(date);
		}
		if( END_TAG.equals(tag) ){
			mEndDate=date;
			mTextEndDate.setText(date);
		}
		if( DEADLINE_TAG.equals(tag) ){
			mDeadlineDate=date;
			mTextDeadline.setText(date);
		}
	}

}
