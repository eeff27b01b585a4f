/*
 * Shows a full-screen popup for choosing a photo source and reports the choice through a Handler
 * the caller supplies. showPhotoPopupWindow stores the handler and the window in static fields,
 * and the four package-private listener classes read them. The camera and album buttons dismiss
 * the window and then send GRAPH or ALBUM; the exit and cancel buttons only dismiss it.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.bridedex.tingba.R;

public class PopupUtils {
    public static final String TAG = "PopupUtils";
    
    /**
     * These are the what codes of the empty messages the caller's handler receives.
     */
    public static final int GRAPH = 12301; // 拍照
    public static final int ALBUM = 12302; // 相册
    
    private static PopupWindow mPopupWindowPhoto;
    /**
     * Package-private so the listener classes can send to it. Each show call overwrites it.
     */
    static Handler photoCallBackHandler;
    
    /**
     * 弹出选择照片的popupwindow弹框
     */
    public static void showPhotoPopupWindow(Context activity, View parent, Handler callBackHandler) {
        photoCallBackHandler = callBackHandler;
        // A window that is already showing is not closed here; only the reference is replaced, so
        // later dismiss calls reach the newest window.
        mPopupWindowPhoto = null;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_photo, null);
        // 退出按钮
        view.findViewById(R.id.popup_TextExit).setOnClickListener(new PopupDismissClickListener());
        // 拍一张
        view.findViewById(R.id.popup_BtnPhotoGraph).setOnClickListener(new PhotoGraphClickListener());
        // 从相册中选取
        view.findViewById(R.id.popup_BtnPhotoAlbum).setOnClickListener(new PhotoAlbumClickListener());
        // 取消弹框
        view.findViewById(R.id.popup_BtnCancel).setOnClickListener(new PopupCancelClickListener());
        // 实例化一个popupwindow父窗口
        mPopupWindowPhoto = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 设置弹出动画
        mPopupWindowPhoto.setAnimationStyle(R.style.popupWindowStyle);
        mPopupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        // 居中显示
        mPopupWindowPhoto.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    static void dismissPhotoPopupWindow() {
        // Needs a prior showPhotoPopupWindow call: until then the field is null and this throws
        // NullPointerException.
        mPopupWindowPhoto.dismiss();
    }
    
}
