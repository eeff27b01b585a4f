/*
 * Keeps at most one live instance of each app dialog in static fields. Every show method first
 * dismisses the dialog of the same kind it still holds, then builds, configures and shows a new
 * one. The matching dismiss method closes the dialog and clears the field, so calling dismiss
 * twice, or without a prior show, does nothing. Each kind has its own field, so a loading dialog
 * and an update dialog can be up at the same time.
 */
package com.bridedex.tingba.utils;

import android.content.Context;

import com.bridedex.tingba.dialog.LoadingDialog;
import com.bridedex.tingba.dialog.NotNewVersionDialog;
import com.bridedex.tingba.dialog.RegisterSuccessDialog;
import com.bridedex.tingba.dialog.UpdateVersionDialog;

public class DialogUtils {
    public static final String TAG = "DialogUtils";
    
    private static NotNewVersionDialog newVerDialog;
    /**
     * Cancelling this dialog by Back or an outside touch does not go through dismissLoadingDialog.
     * The field therefore keeps pointing at that dialog until the next show or dismiss call.
     */
    private static LoadingDialog loadingDialog;
    private static UpdateVersionDialog updateVerDialog;
    private static RegisterSuccessDialog regSuccDialog;
    
    public static void showLoadingDialog(Context activity) {
        if (loadingDialog != null) {
            // Dialogs are replaced, not stacked: a second call while one is showing closes the
            // first before the new one opens.
            dismissLoadingDialog();
        }
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(true); // 设置在点击Dialog外是否取消Dialog进度条
        loadingDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
        loadingDialog.show();
    }
    
    /**
     * 显示带有提示信息的加载对话框
     * @param activity 上下文环境
     * @param title 提示信息字符串，若为null或空字符串""则不设置标题
     */
    public static void showLoadingDialog(Context activity, String title) {
        if (loadingDialog != null) {
            dismissLoadingDialog();
        }
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(true); // 设置在点击Dialog外是否取消Dialog进度条
        loadingDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
        if (title != null && !"".equals(title)) { // 如果参数title为null或空字符串中的一个，则不设置标题
            loadingDialog.setTitle(title);
        }
        loadingDialog.show();
    }
    
    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference is what makes later dismiss calls no-ops and lets the next
            // show skip its dismiss step.
            loadingDialog = null;
        }
    }

    /**
     * 注册成功后显示提示信息
     * @param point 传递用户注册赠送的整数值
     */
    public static void showRegisterSuccessDialog(Context context, int point) {
        if (regSuccDialog != null) {
            dismissRegisterSuccessDialog();
        }
        regSuccDialog = new RegisterSuccessDialog(context, point);
        // Neither outside touches nor Back close this dialog, so nothing in this class closes it
        // except dismissRegisterSuccessDialog or a further show call.
        regSuccDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
        regSuccDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
        regSuccDialog.show();
    }
    
    public static void dismissRegisterSuccessDialog() {
        if (regSuccDialog != null) {
            regSuccDialog.dismiss();
            regSuccDialog = null;
        }
    }
    
    /**
     * 显示更新提示窗口
     * @param isForce 是否强制更新，若true则不可取消，否则为可以取消
     */
    public static void showUpdateVersionDialog(Context context, boolean isForce, UpdateVersionDialog.UpdateClickListener l) {
        if (updateVerDialog != null) {
            dismissUpdateVersionDialog();
        }
        updateVerDialog = new UpdateVersionDialog(context, isForce, l);
        // isForce is used twice: it is passed to the dialog itself, and here it locks the dialog
        // so a forced update cannot be closed by Back or an outside touch.
        if (isForce) { // 如果是强制更新
            updateVerDialog.setCanceledOnTouchOutside(false);
            updateVerDialog.setCancelable(false);
        } else {
            updateVerDialog.setCanceledOnTouchOutside(true);
            updateVerDialog.setCancelable(true);
        }
        updateVerDialog.show();
    }
    
    public static void dismissUpdateVersionDialog() {
        if (updateVerDialog != null) {
            updateVerDialog.dismiss();
            updateVerDialog = null;
        }
    }
    
    /**
     * 弹出提示：已经是最新版本号
     */
    public static void showVersionIsNewDialog(Context context) {
        if (newVerDialog != null) {
            dismissVersionIsNewDialog();
        }
        newVerDialog = new NotNewVersionDialog(context);
        newVerDialog.setCanceledOnTouchOutside(true);
        newVerDialog.setCancelable(true);
        newVerDialog.show();
    }
    
    public static void dismissVersionIsNewDialog() {
        if (newVerDialog != null) {
            newVerDialog.dismiss();
            newVerDialog = null;
        }
    }
}
