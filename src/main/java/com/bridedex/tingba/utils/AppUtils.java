/*
 * Static helpers for the app: unit conversion, a stored pager height, package version lookup,
 * network and keyboard handling, checks on phone numbers, passwords and codes, text formatting,
 * and intents for the browser and dialer. None of them keeps state; the pager height lives in the
 * MY_SETTING preferences.
 */
package com.bridedex.tingba.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class AppUtils {
    public static final String TAG = "AppUtils";

    /** dp转px */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    /** 保存AutoScrollViewPager的高度，单位为像素 */
    public static void saveAutoScrollViewPagerHeight(Context context, int height) {
        context.getSharedPreferences(Cons.SP.MY_SETTING, Context.MODE_PRIVATE).edit()
                .putInt("autoScrollViewPagerHeight", height).commit();
    }

    /** 获取AutoScrollViewPager的高度，未保存时返回0 */
    public static int getAutoScrollViewPagerHeight(Context context) {
        return context.getSharedPreferences(Cons.SP.MY_SETTING, Context.MODE_PRIVATE)
                .getInt("autoScrollViewPagerHeight", 0);
    }

    /** 获取应用的版本号(versionCode) */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            // Falls back to 1 here, and to "1.0" below, when the package lookup fails.
            return 1;
        }
    }

    /** 获取应用的版本名(versionName) */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            return "1.0";
        }
    }

    /** 网络是否已连接，未连接时提示用户 */
    public static boolean isConnectedIfNotToToast(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // The toast appears on every failed check, so repeated calls repeat it.
        ToastUtils.showToast(context, context.getString(R.string.toast_isnot_connected));
        return false;
    }

    /** 隐藏虚拟键盘 */
    public static void hideInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 是否为11位手机号码 */
    public static boolean phoneNumberIsTrue(String phone) {
        // matches() must cover the whole string: a 1, a digit from 3 to 9, then nine more digits,
        // eleven in all. 12345678901 fails on its second digit.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 密码长度是否为6到32位（记住的密码以32位编码形式显示，也须通过） */
    public static boolean passwordIsTrue(String password) {
        // Checks length only, counted in chars. Both bounds are inclusive, so lengths 6 and 32
        // pass.
        return password != null && password.length() >= 6 && password.length() <= 32;
    }

    /** 是否含有空格 */
    public static boolean hasKongGe(String text) {
        return text != null && text.contains(" ");
    }

    /** 是否为4位数字验证码 */
    public static boolean verificationCodeIsTrue(String code) {
        return code != null && code.matches("\\d{4}");
    }

    /** 将文字转为UTF-8编码的字符串 */
    public static String getUTF8String(String text) {
        try {
            // Encoding and then decoding with the same charset gives back equal text for
            // well-formed strings. UTF-8 is always supported, so the catch does not fire in
            // practice.
            return new String(text.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** 隐藏手机号码中间4位，如138****0001 */
    public static String buildSecretBindPhone(String phone) {
        // Null, or any length other than 11, comes back unchanged. 12345678901 becomes
        // 123****8901, keeping the first three and last four digits.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** 注册页的标语，含已注册的用户数 */
    public static String buildRegisterSlogan(int count) {
        return "已有" + count + "位车主加入停吧";
    }

    /** 用浏览器打开网页，地址为空时不做处理 */
    public static void intentToWebView(Context context, String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** 打开拨号界面 */
    public static void phoneTo(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer; the user still has to place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** 目录不存在时创建，返回目录下的文件 */
    public static File buildFilePathAndName(String dir, String fileName) {
        File folder = new File(dir);
        // The result of mkdirs() is not checked, and the returned File is not created here.
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /** 以当前时间生成图片文件名 */
    public static String buildImgFileName() {
        // Two calls within the same millisecond give the same name.
        return System.currentTimeMillis() + ".jpg";
    }
}
