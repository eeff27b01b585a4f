package com.bridedex.tingba.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bridedex.tingba.R;
import com.bridedex.tingba.dialog.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUiTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void loadingDialogShowsItsTitleAndIsDismissed() {
		DialogUtils.showLoadingDialog(activity, "正在登录");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoadingDialog);
		assertTrue(dialog.isShowing());
		assertEquals("正在登录", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());

		DialogUtils.dismissLoadingDialog();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void registerSuccessDialogShowsTheNumberWithTheFade() {
		DialogUtils.showRegisterSuccessDialog(activity, 1024);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1024", ((TextView) dialog.findViewById(R.id.text_RegisteredNumber)).getText().toString());
		assertEquals(R.style.popupWindowAlphaStyle, dialog.getWindow().getAttributes().windowAnimations);
		DialogUtils.dismissRegisterSuccessDialog();
	}

	@Test
	public void toastShowsItsText() {
		ToastUtils.showToast(activity, "网络未连接");
		assertEquals("网络未连接",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_Toast)).getText().toString());
	}

	@Test
	public void photoPopupSendsTheChoiceAndCloses() {
		final List<Integer> received = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received.add(msg.what);
			}
		};
		int[] buttons = { R.id.popup_BtnPhotoGraph, R.id.popup_BtnPhotoAlbum, R.id.popup_BtnCancel };
		for (int button : buttons) {
			PopupUtils.showPhotoPopupWindow(activity, activity.getWindow().getDecorView(), handler);
			PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(popup.isShowing());
		}
		assertEquals(2, received.size());
		assertEquals(PopupUtils.GRAPH, (int) received.get(0));
		assertEquals(PopupUtils.ALBUM, (int) received.get(1));
	}
}
