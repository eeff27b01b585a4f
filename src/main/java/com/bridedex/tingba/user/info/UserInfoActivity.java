/*
 * Shows the logged-in user's nickname, masked bound phone and plate, and opens child screens to
 * change each of them. Each child is started with its own request code. onActivityResult uses that
 * code to save the returned "data" value through the reset* methods and refresh the matching view.
 * Plates are kept as "prefix-number", and null, empty or a lone "-" all mean not set. Logout sends
 * the Cons.ACTION.LOGOUT broadcast and closes this screen.
 */
package com.bridedex.tingba.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AppUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @Explain 用户信息Activity，罗列出全部用户信息，并提供更改用户信息的接口操作
 */
public class UserInfoActivity extends BaseActivity{
    
    public static final String TAG="UserInfoActivity";
    /**
     * This screen's own result code, set when the nickname changes so whoever opened it can pick
     * up the new name.
     */
    public static final int NICKNAME_CHANGE=123002;
    /**
     * The request codes 1 to 4 tell onActivityResult which child screen returned.
     */
    private static final int REQUEST_CODE_NICKNAME=1;
    private static final int REQUEST_CODE_PLATE=2;
    private static final int REQUEST_CODE_PASSWORD=3;
    private static final int REQUEST_CODE_BIND_PHONE=4;

    @ViewInject(id=R.id.titlebar)
    View mTitlebar;
    @ViewInject(id=R.id.title)
    TextView mTextTitle;
    @ViewInject(id=R.id.text_Nickname)
    TextView mTextNickname;
    @ViewInject(id=R.id.text_PlateHead)
    TextView mTextPlateHead;
    @ViewInject(id=R.id.text_PlateNum)
    TextView mTextPlateNum;
    @ViewInject(click="btnUpdateNicknameOnClick",id=R.id.btn_UpdateNickname)
    Button mBtnUpdateNickname;
    @ViewInject(click="btnUpdatePlateOnClick",id=R.id.btn_UpdatePlate)
    Button mBtnUpdatePlate;
    @ViewInject(id=R.id.text_BindPhone)
    TextView mTextBindPhone;
    @ViewInject(click="btnUpdateBindPhoneOnClick",id=R.id.btn_UpdateBindPhone)
    Button mBtnUpdateBindPhone;
    @ViewInject(click="btnUpdatePswOnClick",id=R.id.btn_UpdatePsw)
    Button mBtnUpdatePsw;
    @ViewInject(click="btnLogoutOnClick",id=R.id.btn_Logout)
    Button mBtnLogout;
    @ViewInject(click="btnReturnOnClick",id=R.id.imgbtn_Return)
    ImageButton mImgbtnReturn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initUi();
    }
    
    /**
     * @Explain 初始化界面元素
     */
    private void initUi(){
        mTextTitle.setText(getString(R.string.activity_userinfo_titlebar));
        // Only null counts as not set here; an empty nickname is shown as it is.
        if(getUserInfo().getNickname()==null){
            mTextNickname.setText(getString(R.string.activity_userinfo_not_setting));
        }else{
            mTextNickname.setText(getUserInfo().getNickname());
        }
        if(getUserInfo().getPhone()==null){
            mTextBindPhone.setText(getString(R.string.activity_userinfo_not_setting));
        }else{
            // The phone is never shown raw; it always goes through AppUtils.buildSecretBindPhone.
            mTextBindPhone.setText(AppUtils.buildSecretBindPhone(getUserInfo().getPhone()));
        }
        String strPlate=getUserInfo().getPlate();
        // A missing plate shows "-" as the prefix and the not-set text as the number.
        if(strPlate==null||"".equals(strPlate)||"-".equals(strPlate)){
            mTextPlateHead.setText("-");
            mTextPlateNum.setText(getString(R.string.activity_userinfo_not_setting));
        }else{
            // For example, "H-123456" splits into "H" and "123456" for the two text views.
            String[] arrPlate=strPlate.split("-");
            mTextPlateHead.setText(arrPlate[0]);
            mTextPlateNum.setText(arrPlate[1]);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any code other than RESULT_CANCELED is accepted, such as HAS_RESULT from the plate
        // screen. A child that closes without setResult is skipped here.
        if(resultCode!=RESULT_CANCELED){
        // data 即为所要更改的数据
        String strData=data.getStringExtra("data");
        switch (requestCode) {
        case REQUEST_CODE_NICKNAME:
            // 表明是由修改昵称界面返回过来的，所以更新昵称
            if(mUserBean==null){
                break;
            }
            // The stored user data is updated first and then the view, and only when mUserBean
            // exists.
            resetUserNickname(strData);
            // The child's intent, which still carries "data", is passed on as this screen's
            // result.
            mTextNickname.setText(strData);
            // 返回结果通知昵称已更改
            setResult(NICKNAME_CHANGE, data);
            break;
            case REQUEST_CODE_PLATE:
            if(mUserBean==null){
                break;
            }
            // Uses the same display rule as initUi, so a cleared plate shows "-" and the not-set
            // text.
            resetUserPlate(strData);
            if("".equals(strData)||"-".equals(strData)){
                mTextPlateHead.setText("-");
                mTextPlateNum.setText(getString(R.string.activity_userinfo_not_setting));
            }else{
                String[] arrPlate=strData.split("-");
                mTextPlateHead.setText(arrPlate[0]);
                mTextPlateNum.setText(arrPlate[1]);
            }
            break;
            case REQUEST_CODE_PASSWORD:
                // A password change needs no view update.
                break;
            case REQUEST_CODE_BIND_PHONE:
                
                if(mUserBean==null){
                    break;
                }
                resetBindPhone(strData);
                // The new phone is masked the same way as in initUi.
                mTextBindPhone.setText(AppUtils.buildSecretBindPhone(strData));
                break;
        default:
            break;
        }
        }
        // The superclass is called for every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @Explain 返回按钮
     * @param v
     */
    public void btnReturnOnClick(View v){
            finish();
    }
    
    /**
     * @Explain 注销账户
     * @param v
     */
    public void btnLogoutOnClick(View v){
        // Only the broadcast signals the logout; this screen itself just closes.
        Intent intent=new Intent(Cons.ACTION.LOGOUT);
        sendBroadcast(intent);
        finish();
    }
    
    /**
     * @Explain 打开UpdateNicknameActivity，进行昵称更改
     */
    public void btnUpdateNicknameOnClick(View v){
        // REQUEST_CODE_NICKNAME sends the result to the nickname branch of onActivityResult.
        startActivityForResult(new Intent(this,UpdateNicknameActivity.class), 
                REQUEST_CODE_NICKNAME);
    }
    
    /**
     * @Explain 打开UpdatePlateNumberActivity，进行车牌号更改
     * @param v
     */
    public void btnUpdatePlateOnClick(View v){
        startActivityForResult(new Intent(this,UpdatePlateNumberActivity.class), 
                REQUEST_CODE_PLATE);
    }
    
    /**
     * @Explain 打开UpdatePasswordActivity，进行密码更改
     * @param v
     */
    public void btnUpdatePswOnClick(View v){
        startActivityForResult(new Intent(this,UpdatePasswordActivity.class),
                REQUEST_CODE_PASSWORD);
    }
    
    /** 绑定手机界面点击事件 */
    public void btnUpdateBindPhoneOnClick(View v){
        startActivityForResult(new Intent(this,UpdatePhoneActivity.class), 
                REQUEST_CODE_BIND_PHONE);
    }
}
