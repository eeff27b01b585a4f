/*
 * Shows a fixed notice dialog in the app's dialog theme with a fade window animation, and its
 * single confirm button closes it.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bridedex.tingba.R;

public class NotNewVersionDialog extends Dialog implements View.OnClickListener{

	public NotNewVersionDialog(Context context) {
		super(context, R.style.app_loadingdialog);
		init();
	}
	
	private void init() {
		View contextView = View.inflate(getContext(), R.layout.dialog_update_version_not_new, null);
		setContentView(contextView);
		contextView.findViewById(R.id.text_BtnSure).setOnClickListener(this);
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

	@Override
	public void onClick(View view) {
		// Any click closes the dialog; in init the listener is bound only to the confirm button.
		super.dismiss();
	}

}
