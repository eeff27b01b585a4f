/*
 * Splash screen that shows an image loaded from the app's assets and refreshes Umeng online
 * configuration. It then calls guide(), which posts a delayed task on mHandler that opens the next
 * screen and finishes this one. onDestroy clears that handler so the task does not run once the
 * activity is gone.
 */
package com.bridedex.tingba;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.utils.AssetsUtils;

public class WelcomeActivity extends BaseActivity{
    public static final String TAG = "WelcomeActivity";
    SharedPreferences mSpre;// 申请SharedPreferences对象
    /**
     * Created on the main thread, so the posted task runs there too, and it is kept in a field so
     * onDestroy can remove what was posted.
     */
    private final Handler mHandler = new Handler();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        MobclickAgent.updateOnlineConfig(this);
        
        AssetsUtils.viewSetImage(this, findViewById(R.id.img), "img/guide/img_guide_04.jpg");
        
        // 首次启动显示引导页，之后直接进入主界面
        guide();
    }
    
    /**
     * After a 3 s splash, shows GuideActivity while "GuideVersion_1" is unset (default true). It
     * then stores false, so later launches go to MainActivity.
     */
    public void guide() {
        // Mode 0 is MODE_PRIVATE, so the preference file is visible only to this app.
        mSpre = getSharedPreferences("isFirstUse", 0);// 申请SharedPreferences对象

        mHandler.postDelayed(new Runnable() {
            public void run() {
            	Intent intent;
            	if (mSpre.getBoolean("GuideVersion_1", true)) {
                    Editor editor = mSpre.edit();
                    editor.putBoolean("GuideVersion_1", false); // 向SharedPreferences对象中存入键为GuideVersion_1，值为false的布尔类型数据。
                    // commit writes the flag synchronously, so it is stored before the next screen
                    // starts.
                    editor.commit();
                    
                    intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            	
            	// Must follow startActivity so that the fade applies to this transition.
            	overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);// 淡入淡出动画
            	// Finishing removes the splash from the back stack, so pressing back on the next
            	// screen does not return here.
            	finish();
            }

        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // 闪屏期间离开时不再打开下一页
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
