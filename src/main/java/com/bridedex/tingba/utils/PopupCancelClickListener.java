/*
 * Cancel button handler: only closes the photo popup and sends no message.
 */
package com.bridedex.tingba.utils;

import android.view.View;

class PopupCancelClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        PopupUtils.dismissPhotoPopupWindow();
    }
}
