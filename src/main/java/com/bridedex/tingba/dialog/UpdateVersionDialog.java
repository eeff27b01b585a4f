/*
 * Upgrade prompt whose two buttons report the user's choice to a caller-supplied
 * UpdateClickListener: commit calls onBegin and cancel calls onWait. The force flag, fixed at
 * construction, only changes the cancel button's label. Neither click closes the dialog, so the
 * listener decides whether to dismiss it.
 */
package com.bridedex.tingba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridedex.tingba.R;

public class UpdateVersionDialog extends Dialog  implements View.OnClickListener{

	private boolean isForce=false;
	/**
	 * Must be non-null, because onClick calls it without a check.
	 */
	private UpdateClickListener clickCallBack;
	
	
	public interface UpdateClickListener{
		public void onBegin();      //开始升级
		public void onWait();       //暂不升级
	}
	
	public UpdateVersionDialog(Context context,boolean isForce,UpdateClickListener callBack){
		super(context, R.style.app_loadingdialog);
		this.isForce=isForce;
		this.clickCallBack=callBack;
		init();
	}
	
	private void init() {
		View contextView = View.inflate(getContext(), R.layout.dialog_update_version, null);
		setContentView(contextView);
		contextView.findViewById(R.id.layout_btn_cancel).setOnClickListener(this);
		contextView.findViewById(R.id.layout_btn_commit).setOnClickListener(this);
		// In forced mode the cancel button still delivers onWait; only its text changes.
		if(isForce){
			((TextView)contextView.findViewById(R.id.textCancel)).setText("退出停吧");
		}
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
	  switch(view.getId()){
	     case R.id.layout_btn_cancel:
	    	 clickCallBack.onWait();
	    	 break;
	     case R.id.layout_btn_commit:
	    	 clickCallBack.onBegin();
	    	 break;
	  }
	}

}
