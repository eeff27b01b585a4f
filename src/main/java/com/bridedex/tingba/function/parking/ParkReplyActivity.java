/*
 * Shows the replies for one park, whose id comes from the "parkId" intent extra, and lets a
 * logged-in user post a reply or up-vote one. Every list change goes through getParkReply or
 * upReply. Their callbacks edit the shared mArrReplys and then call updateReplyList to push it
 * into the adapter. Pull-down fetches from the first loaded id and puts the results at the head,
 * while the bottom footer fetches from the last id and appends. A successful post re-runs the head
 * fetch, and a vote, post or pull-down sets HAS_RESULT so the calling screen knows to refresh.
 */
package com.bridedex.tingba.function.parking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedex.tingba.R;
import com.bridedex.tingba.adapter.parking.ParkContentReplyListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.ReplyBean;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class ParkReplyActivity extends BaseActivity {
	/**
	 * Log tag for every response body and failure message written by the callbacks below.
	 */
	public static final String TAG = "ParkReplyActivity";

	// 给上个页面返回一个有东西添加，比如回复，或者点击喜欢的结果码
	public static final int HAS_RESULT = 1;

	/**
	 * Taken from the application context in onCreate; the reply-to handler and the keypad button
	 * use it to force the soft keyboard.
	 */
	InputMethodManager mInputManager;

	@ViewInject(id = R.id.titlebar)
	View mTitlebar;
	@ViewInject(id = R.id.title)
	TextView mTextTitle;
	/**
	 * The click attribute names a public method of this class that takes a View, so renaming
	 * btnReturnOnClick, btnReplyCommitOnClick or btnKeypadOnClick breaks the binding.
	 */
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	ImageButton mImgbtnReturn;

	@ViewInject(click = "btnReplyCommitOnClick", id = R.id.btn_ReplyCommit)
	Button mBtnReplyCommit;
	@ViewInject(id = R.id.cedit_Reply)
	ClearEditText mCeditReply;
	@ViewInject(click = "btnKeypadOnClick", id = R.id.img_Keypad)
	ImageView mImgKeypad;

	@ViewInject(id = R.id.dropDownListView)
	DropDownListView mListReply;

	/**
	 * One list shared by the adapter, both handlers and all callbacks; index 0 is the head used by
	 * pull-down and post refresh, and the last element is the tail used by load-more.
	 */
	ArrayList<ReplyBean> mArrReplys = new ArrayList<ReplyBean>();
	/**
	 * Built on the first successful fetch and reused afterwards.
	 */
	private ParkContentReplyListAdapter mListReplyAdapter;

	private String mParkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_reply);

		// Passed unchanged into every getParkReply and addParkReply URL.
		mParkId = getIntent().getStringExtra("parkId");

		mInputManager = (InputMethodManager) ParkReplyActivity.this
				.getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// This only sends the request; its callback runs later, after initUi has attached the
		// listeners. With all flags false, the first page may switch off load-more.
		getParkReply("0", "N", false, false, false);
		initUi();
	}

	private void initUi() {
		mTextTitle
				.setText(getString(R.string.activity_park_reply_titlebar));

		mCeditReply.addTextChangedListener(new CeditReplyTextChangeListener());
		mListReply.setOnDropDownListener(new ReplyListDropDownListener());
		mListReply.setOnBottomListener(new ReplyListBottomListener());
	}

	/**
	 * 获取车场评论
	 * 
	 * @param startId
	 *            起始评论id,"0"表示从头获取
	 * @param forward
	 *            为"O"时追加到列表末尾,否则插入到列表开头
	 * @param isDropDown
	 *            是否为下拉刷新
	 * @param isBottom
	 *            是否为上滑加载更多
	 * @param isMyReply
	 *            是否为发表评论后的刷新
	 */
	private void getParkReply(String startId, final String forward,
			final boolean isDropDown, final boolean isBottom, final boolean isMyReply) {
		showLoadingDialog("获取评论");

		mBaseFinalHttp.get(UrlUtils.buildGetUrl("getParkReply", mParkId,
				startId, forward), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(TAG, t);
				dismissLoadingDialog();
				// Stops any pull-down or bottom indicator, whatever the response turns out to be.
				recoverDropDownListView();

				if (JsonUtils.getJsonObj(t) == null) {
					ToastUtils.showToast(ParkReplyActivity.this,
							getString(R.string.toast_services_connect_fail));
				} else if (JsonUtils.hasStatusAndIsZero(t)) {
					ArrayList<ReplyBean> arrReplys = JsonUtils
							.getReplys(t);
					if (arrReplys == null) {
						ToastUtils.showToast(ParkReplyActivity.this,
								getString(R.string.toast_json_exception));
					} else {
						// Only a plain load checks the page size, so a first page of 9 replies,
						// fewer than 15, switches bottom loading off; pull-down, load-more and
						// post refresh skip this check.
						if (!(isBottom || isDropDown || isMyReply) && arrReplys.size() < 15) {
							removeDropDownListViewOnBottom();
						}
						// Load-more uses "O" and appends; "N" inserts the batch at index 0 in its
						// own order, so a list [5,4] with a batch [7,6] becomes [7,6,5,4].
						if ("O".equals(forward)) {
							mArrReplys.addAll(arrReplys);
						} else {
							mArrReplys.addAll(0, arrReplys);
						}
						// 通知上个页面更新标签数据
						if(isDropDown || isMyReply){
							setResult(HAS_RESULT);
						}
						updateReplyList();
					}
				} else if (JsonUtils.getStatus(t) == -2) {
					if (isDropDown) {
						ToastUtils
								.showToast(
										ParkReplyActivity.this,
										getString(R.string.drop_down_list_header_already_new));
						recoverDropDownListView();
					}
					if (isBottom) {
						ToastUtils
								.showToast(
										ParkReplyActivity.this,
										getString(R.string.drop_down_list_footer_no_more_text));
						removeDropDownListViewOnBottom();
					}
				} else {
					ToastUtils.showToast(ParkReplyActivity.this,
							JsonUtils.getMsg(t));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d(TAG, strMsg + "");
				dismissLoadingDialog();
				recoverDropDownListView();
				// The reply-fail toast appears only when the helper reports a connection.
				if (AppUtils.isConnectedIfNotToToast(ParkReplyActivity.this)) {
					ToastUtils.showToast(ParkReplyActivity.this,
							getString(R.string.toast_get_reply_fail));
				}
			}
		});
	}

	/**
	 * 设置评论listView adapter 监听事件,并更新标签列表
	 */
	private void updateReplyList() {
		// The first call builds the adapter around mArrReplys and both handlers; later calls hand
		// the same list object to updateReplysAndUi.
		if (mListReplyAdapter == null) {
			mListReplyAdapter = new ParkContentReplyListAdapter(this,
					mArrReplys, mBaseFinalBitmap, mReplyToSbHandler, mReplyGoodHandler);
			mListReply.setAdapter(mListReplyAdapter);
		} else {
			mListReplyAdapter.updateReplysAndUi(mArrReplys);
		}
		recoverDropDownListView();
	}

	/*=======================================up reply good=============================*/
	/**
	 * 点赞评论,msg.what为评论在列表中的位置
	 */
	@SuppressLint("HandlerLeak")
	private Handler mReplyGoodHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the row position, and it is read against mArrReplys as it stands
			// when the message is handled.
			final int position = msg.what;
			String parkReplyId = mArrReplys.get(position).getId();
			upReply(position, parkReplyId);
		}
	};

	private void upReply(final int position, String replyId) {
		showLoadingDialog("请稍候");

		mBaseFinalHttp.get(UrlUtils.buildGetUrl("upReply", replyId),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d(TAG, t);
						dismissLoadingDialog();
						if (JsonUtils.getJsonObj(t) == null) {
							ToastUtils
									.showToast(
											ParkReplyActivity.this,
											getString(R.string.toast_services_connect_fail));
						} else if (JsonUtils.hasStatusAndIsZero(t)) {
							ReplyBean replyBean = mArrReplys.get(position);
							// The count is raised locally by one instead of being fetched again,
							// so 3 becomes 4, and the list is then redrawn.
							replyBean.setGood(replyBean.getGood() + 1);
							mArrReplys.set(position, replyBean);
							updateReplyList();
							// 当赞或者评论的时候，告诉上个界面，让上个界面刷新数据
							setResult(HAS_RESULT);
						} else {
							ToastUtils.showToast(ParkReplyActivity.this,
									JsonUtils.getMsg(t));
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.d(TAG, strMsg + "");
						dismissLoadingDialog();
						// Failure also resets the list indicators, the same as the other requests.
						recoverDropDownListView();
						if (AppUtils
								.isConnectedIfNotToToast(ParkReplyActivity.this)) {
							ToastUtils
									.showToast(
											ParkReplyActivity.this,
											getString(R.string.toast_services_connect_fail));
						}
					}
				});
	}

	/*=======================================reply to someboy=============================*/
	@SuppressLint("HandlerLeak")
	private Handler mReplyToSbHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj must be a String. The prefix leaves the cursor after "回复 @replierName:  " so the
			// user types the reply text.
			final String replierName = (String) msg.obj;
			mCeditReply.setText("回复 @" + replierName + ":  ");
			// Making the field focusable in touch mode lets requestFocus take effect before the
			// cursor is placed.
			mCeditReply.setFocusable(true);
			mCeditReply.setFocusableInTouchMode(true);
			mCeditReply.requestFocus();
			mCeditReply.setSelection(mCeditReply.getText().length()); // 定位光标到最后

			// Toggling with SHOW_FORCED opens the keyboard so the user can type after the prefix.
			mInputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			super.handleMessage(msg);
		}
	};

	/*=======================================return=========================================*/
	/**
	 * 返回上一个Activity
	 * 
	 * @param v
	 */
	public void btnReturnOnClick(View v) {
		// Any HAS_RESULT set earlier stays with the closing activity.
		finish();
	}

	/*=======================================reply commit=============================*/

	private void setReplyCommitBtnUnclicked() {
		// Grey style and disabled state, used while the input holds only blanks.
		mBtnReplyCommit
				.setBackgroundResource(R.drawable.shape_activity_park_content_btn_reply_unclicked);
		mBtnReplyCommit.setEnabled(false);
	}

	private void resetReplyCommitClicked() {
		mBtnReplyCommit
				.setBackgroundResource(R.drawable.selector_activity_park_content_btn_reply);
		mBtnReplyCommit.setEnabled(true);
	}

	class CeditReplyTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {
			// Enables only when the trimmed text is non-empty, so "   " keeps the button disabled
			// while the reply-to prefix enables it.
			if (editable.length() > 0 && !"".equals(editable.toString().trim())) {
				resetReplyCommitClicked();
			} else {
				setReplyCommitBtnUnclicked();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	public void btnReplyCommitOnClick(View v) {
		// A logged-in user whose getLoginUserId() is null gets neither a request nor a message.
		if (!isStateLogined()) {
			ToastUtils.showToast(ParkReplyActivity.this, "请先登录");
			Intent intent = new Intent(ParkReplyActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else if (getLoginUserId() != null) {
			// 隐藏软键盘
			AppUtils.hideInputMethod(ParkReplyActivity.this);
			// The trimmed text is UTF-8 encoded by AppUtils and passed with the park id and user
			// id to buildPostUrl.
			String strReply = mCeditReply.getText().toString().trim();
			showLoadingDialog();

			mBaseFinalHttp.post(UrlUtils.buildPostUrl("addParkReply",
					mParkId, AppUtils.getUTF8String(strReply), getLoginUserId()),
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Log.d(TAG, t);
							dismissLoadingDialog();
							if (JsonUtils.getJsonObj(t) == null) {
								ToastUtils
										.showToast(
												ParkReplyActivity.this,
												getString(R.string.toast_services_connect_fail));
							} else {
								// A non-zero status only shows the server message, and keeps the
								// typed reply so that it can be sent again.
								if (JsonUtils.getStatus(t) != 0) {
									// 获取Json的msg
									ToastUtils.showToast(
											ParkReplyActivity.this,
											JsonUtils.getMsg(t));
									return;
								}
								// Clearing the field also disables the commit button through the
								// text watcher.
								mCeditReply.setText("");
								// isMyReply is true, so new rows go to the head, the 15-item check
								// is skipped and HAS_RESULT is set.
								if (mArrReplys.size() == 0) {
									getParkReply("0", "N", false, false, true);
								} else {
									getParkReply(mArrReplys.get(0).getId(),
											"N", false, false, true);
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Log.d(TAG, strMsg + "");
							dismissLoadingDialog();
							recoverDropDownListView();
							if (AppUtils
									.isConnectedIfNotToToast(ParkReplyActivity.this)) {
								ToastUtils
										.showToast(
												ParkReplyActivity.this,
												getString(R.string.toast_reply_fail));
							}
							// Unlike a non-zero status, a network failure clears the typed reply.
							mCeditReply.setText("");
						}
					});
		}
	}

	public void btnKeypadOnClick(View v) {
		// Each press toggles the soft keyboard with SHOW_FORCED, whatever the window's
		// softInputMode is.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			mInputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		} else {
			mInputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		}
	}

	/*=======================================others=============================*/

	private void recoverDropDownListView() {
		// Called after responses and list updates so that neither the header nor the footer
		// indicator keeps spinning.
		mListReply.onDropDownComplete();
		mListReply.onBottomComplete();
	}

	private void removeDropDownListViewOnBottom() {
		// Nothing here sets this back to true, so once it is off the footer stays off for this
		// screen.
		mListReply.setHasMore(false);
		mListReply.setOnBottomStyle(false);
	}

	/*=======================================listener=============================*/
	class ReplyListDropDownListener implements DropDownListView.OnDropDownListener {

		@Override
		public void onDropDown() {
			// With nothing loaded there is no head id, so the fetch starts from "0".
			if (mArrReplys.size() == 0) {
				getParkReply("0", "N", true, false, false);
			} else {
				getParkReply(mArrReplys.get(0).getId(),
						"N", true, false, false);
			}
		}

	}

	class ReplyListBottomListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mArrReplys.size() == 0) {
				getParkReply("0", "N", false, true, false);
			} else {
				// The last reply's id with "O" asks for the page after the tail and appends it.
				getParkReply(mArrReplys.get(mArrReplys.size() - 1).getId(),
						"O", false, true, false);
			}
		}
	}
}
