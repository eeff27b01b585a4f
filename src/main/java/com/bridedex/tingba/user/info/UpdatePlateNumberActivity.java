/*
 * Lets the user change their plate number by picking a prefix from a spinner and typing a
 * six-character number. The spinner is filled from the plate_area string array. Commit checks the
 * input and joins it as prefix + "-" + number, then sends it to the server with a GET request. If
 * the reply has status zero, the plate goes back to the caller in the "data" extra and the screen
 * closes. Any other reply, or a request failure, shows a toast and leaves the screen open so the
 * user can try again.
 */
package com.bridedex.tingba.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @Explain : 修改车牌号的Activity
 */
public class UpdatePlateNumberActivity extends BaseActivity{
    /**
     * Result code used on success. UserInfoActivity only checks that the code is not
     * RESULT_CANCELED, so what it relies on is the "data" extra. Closing with the return button
     * never calls setResult, so the caller gets RESULT_CANCELED and ignores it.
     */
    public static final int HAS_RESULT=11011;
    public static final String TAG="UpdatePlateNumberActivity";
    
    @ViewInject(id=R.id.titlebar)
    View mTitlebar;
    @ViewInject(id=R.id.title)
    TextView mTextTitle;
    @ViewInject(id=R.id.spinner_Plate)
    Spinner mSpinPlate;
    @ViewInject(id=R.id.edit_PlateNum)
    EditText mEditPlateNum;
    @ViewInject(click="btnReturnOnClick",id=R.id.imgbtn_Return)
    ImageButton mImgbtnReturn;
    @ViewInject(click="btnCommitOnClick",id=R.id.btn_Commit)
    Button mBtnCommit;
    
    // 存储车牌号的头
    String[] mStrArrPlateHeads;
    // 保存选中的头
    String mStrPlateHead="-";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_plate_number);
        
        // Loaded before initUi because both the adapter and the selection listener index into this
        // array.
        mStrArrPlateHeads=getResources().getStringArray(R.array.plate_area);
        
        initUi();
    }
    
    /**
     * @Explain 初始化界面控件
     */
    private void initUi() {
        mTextTitle.setText(getString(R.string.activity_update_plate_titlebar));
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mStrArrPlateHeads);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        mSpinPlate.setAdapter(adapter);
        mSpinPlate.setOnItemSelectedListener(mSpinItemSelected);
    }

    /**
     * @Explain 监听下拉框的item点击事件
     */
    private AdapterView.OnItemSelectedListener mSpinItemSelected=new AdapterView.OnItemSelectedListener() {
        public void onNothingSelected(AdapterView<?> parent) {};
        
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight into mStrArrPlateHeads because the adapter was built from
            // that same array. Until a selection is reported, the "-" starting value makes commit
            // reject the input.
            mStrPlateHead=mStrArrPlateHeads[position];
        }
    };
    
    /** 监听返回按钮的点击事件 */
    public void btnReturnOnClick(View v){
        finish();
    }
    /** 监听提交按钮的点击事件 */
    public void btnCommitOnClick(View v){
        // Trimming happens before the length check, so " 123456 " counts as six characters. With
        // prefix "H" and number "123456", the value sent is "H-123456", which UserInfoActivity
        // later splits on "-" to show the two parts.
        String strPlateNum=mEditPlateNum.getText().toString().trim();
        // 判断输入格式是否正确
        if (strPlateNum.length() != 6 || "-".equals(mStrPlateHead)) {
            ToastUtils.showToast(this,getString(R.string.toast_activity_writeinfo_plate_error));
        }else {
            String plate=mStrPlateHead+"-"+strPlateNum;
            updatePlate(plate);
        }
    }
    
    /**
     * @Explain 向服务器发送请求，将车牌号插入到服务端中
     * @param plate 所要修改的车牌号
     */
    private void updatePlate(final String plate){
        // The loading dialog is dismissed in both onSuccess and onFailure, so it always closes
        // once the request ends.
        showLoadingDialog();
        AppUtils.hideInputMethod(this);
        // The plate goes through AppUtils.getUTF8String before it is put into the URL, next to the
        // logged-in user id.
        String url=UrlUtils.buildGetUrl("updatePlateNumber", getLoginUserId(),AppUtils.getUTF8String(plate));
        mBaseFinalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String strJson) {
                dismissLoadingDialog();
                // A body that does not parse as JSON is treated the same as a failed connection.
                if(JsonUtils.getJsonObj(strJson)==null){
                    ToastUtils.showToast(UpdatePlateNumberActivity.this, getString(R.string.toast_services_connect_fail));
                }else if(JsonUtils.hasStatusAndIsZero(strJson)){
                    // Status zero means the update was accepted. The plate that was sent, not a
                    // value from the server, is returned under "data".
                    Intent intent=new Intent();
                    intent.putExtra("data", plate);
                    setResult(HAS_RESULT, intent);
                    finish();
                }else{
                    // Any other status shows the server's own message.
                    ToastUtils.showToast(UpdatePlateNumberActivity.this, JsonUtils.getMsg(strJson));
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d(TAG,strMsg+"");
                dismissLoadingDialog();
                // The connection-failure toast only appears when this check returns true.
                if(AppUtils.isConnectedIfNotToToast(UpdatePlateNumberActivity.this)){
                    ToastUtils.showToast(UpdatePlateNumberActivity.this, getString(R.string.toast_services_connect_fail));
                }
            }
        });
    }
}
