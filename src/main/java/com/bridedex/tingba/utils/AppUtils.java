package com.bridedex.tingba.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppUtils {
    public static final String TAG = "AppUtils";

    /** dp转px */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /** 保存AutoScrollViewPager的高度，单位为像素 */
    public static void saveAutoScrollViewPagerHeight(Context context, int height) {
        context.getSharedPreferences("my_setting", Context.MODE_PRIVATE).edit()
                .putInt("autoScrollViewPagerHeight", height).commit();
    }

    /** 获取AutoScrollViewPager的高度，未保存时返回0 */
    public static int getAutoScrollViewPagerHeight(Context context) {
        return context.getSharedPreferences("my_setting", Context.MODE_PRIVATE)
                .getInt("autoScrollViewPagerHeight", 0);
    }

    /** 获取应用的版本号(versionCode) */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            return 1;
        }
    }
}
