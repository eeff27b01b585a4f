/*
 * Camera button handler: closes the photo popup, then posts GRAPH to the handler stored by
 * showPhotoPopupWindow.
 */
package com.bridedex.tingba.utils;

import android.view.View;

class PhotoGraphClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        PopupUtils.dismissPhotoPopupWindow();
        PopupUtils.photoCallBackHandler.sendEmptyMessage(PopupUtils.GRAPH);
    }
}
