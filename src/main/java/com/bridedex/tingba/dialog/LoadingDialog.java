/*
 * Shows a loading dialog in the app's loading style. setTitle writes into the dialog's own text
 * view instead of a window title.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridedex.tingba.R;

/**
 * 加载对话框，标题显示在对话框内的文字中
 */
public class LoadingDialog extends Dialog {

    private TextView mTextView;

    public LoadingDialog(Context context) {
        super(context, R.style.app_loadingdialog);
        View contextView = View.inflate(getContext(), R.layout.layout_dialog_loading, null);
        setContentView(contextView);
        // Must be found before any setTitle call, because setTitle dereferences it.
        mTextView = (TextView) contextView.findViewById(R.id.tv);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTextView.setText(title);
    }
}
