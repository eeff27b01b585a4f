/*
 * Modal dialog that shows the number passed to its constructor in a layout text view, using the
 * app dialog theme and fade animation; it has no close button, so the caller dismisses it.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridedex.tingba.R;

public class RegisterSuccessDialog extends Dialog {

    private int registeredNumber = 0;

    public RegisterSuccessDialog(Context context, int registeredNumber) {
        super(context, R.style.app_loadingdialog);
        this.registeredNumber = registeredNumber;
        // init() must run after the field is assigned because it reads registeredNumber.
        init();
    }

    private void init() {
        View contextView = View.inflate(getContext(), R.layout.layout_dialog_register_success, null);
        setContentView(contextView);
        TextView numberTextView = (TextView) contextView.findViewById(R.id.text_RegisteredNumber);
        // Appending "" turns the int into a String; passing the bare int to setText would make
        // TextView treat it as a string resource id.
        numberTextView.setText(this.registeredNumber + "");
        getWindow().setWindowAnimations(R.style.popupWindowAlphaStyle);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
