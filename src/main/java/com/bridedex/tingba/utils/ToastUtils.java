/*
 * Shows messages through one reused custom Toast, so a new message replaces the text of the
 * current one instead of queuing behind it.
 */
package com.bridedex.tingba.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridedex.tingba.R;

@SuppressLint("ShowToast")
public class ToastUtils {

    private static Toast mToast;
    private static TextView mTvToast;

    /**
     * 仅需一个吐司即可实现多个吐司间切换
     * 
     * @param context
     *            传递一个上下文
     * @param text
     *            吐司显示的内容
     */
    public static void showToast(Context context, String text) {
        if (context == null) { // 上下文为空，直接返回
            return;
        }
        // The Toast is built once, from the first non-null context, and kept. Later calls only
        // swap the text and show it again.
        if (mToast == null) {
            mToast = new Toast(context); // 实例化mToast
            View view = View.inflate(context, R.layout.layout_toast, null);
            mTvToast = (TextView) view.findViewById(R.id.text_Toast);
            mToast.setView(view);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mTvToast.setText(text);
        mToast.show();
    }

}
