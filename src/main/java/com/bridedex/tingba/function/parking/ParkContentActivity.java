/*
 * Shows the details screen for one car park. onCreate reads the park id from the Intent, and
 * initData fetches the park record. On success it fills the text views, starts one image download
 * per photo and fetches the top two replies. Downloads finish in any order into a shared TreeMap,
 * and once every one has reported, mShowAdPagerHandler builds the auto-scrolling pager. Likes,
 * favourite toggling and new replies each go through mBaseFinalHttp and update mParkContent or
 * mArrReplys before redrawing, while screens that need the park record do nothing until it has
 * loaded.
 */
package com.bridedex.tingba.function.parking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bridedex.tingba.Cons;
import com.bridedex.tingba.R;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.adapter.parking.ParkContentReplyListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.base.BaseAdPagerChangeListener;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.bean.ReplyBean;
import com.bridedex.tingba.user.login.LoginActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.JsonUtils;
import com.bridedex.tingba.utils.ShareHelper;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.utils.net.AjaxRequestImage;
import com.bridedex.tingba.widget.AutoViewPager.AutoScrollViewPager;
import com.bridedex.tingba.widget.AutoViewPager.ImagePagerAdapter;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.InScrollViewOfListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the click listener for the share popup's items and as the share callback passed to every
 * ShareHelper call, so share results come back to onComplete, onError and onCancel.
 */
public class ParkContentActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Log tag used by every Log.d call in this class.
     */
    public static final String TAG = "ParkContentActivity";

    // 分享工具
    private PopupWindow mPopupShare;
    // 车场内容
    ParkBean mParkContent;
    // 车场Id
    private String mParkId;
    // 车场内容顶2条评论
    ArrayList<ReplyBean> mArrReplys;
    // 车场图片相关
    List<Bitmap> mParkBitmaps = new ArrayList<Bitmap>();
    /**
     * Replaced in getParkImg by the park record's description list, then handed with mParkBitmaps
     * to ImagePagerAdapter; the two lists are read side by side.
     */
    List<String> mParkImgDesc = new ArrayList<String>();
    /**
     * Taken from the application context in onCreate and used both by the reply handler and by
     * btnKeypadOnClick to toggle the soft keyboard.
     */
    InputMethodManager mInputManager;

    /**
     * Spinner over the image area; it is shown until the last image download reports and is hidden
     * in mShowAdPagerHandler.
     */
    @ViewInject(id = R.id.progressBar)
    ProgressBar mViewPagerProgressBar;

    /**
     * Dim overlay shown behind the share popup and hidden again on every dismissal.
     */
    @ViewInject(id = R.id.text_Shadow)
    View mViewShadow;

    @ViewInject(id = R.id.layout_Ad)
    View mLayoutAd;

    @ViewInject(id = R.id.autoviewpager_ad)
    AutoScrollViewPager mAutoViewPager;

    @ViewInject(id = R.id.layout_indicator)
    LinearLayout mLayoutPagerIndicator;

    @ViewInject(id = R.id.text_ParkName)
    TextView mTextParkName;

    @ViewInject(id = R.id.text_Address)
    TextView mTextAddress;

    @ViewInject(id = R.id.text_Type)
    TextView mTextType;

    @ViewInject(id = R.id.text_TotalPark)
    TextView mTextTotalPark;

    @ViewInject(id = R.id.text_ParkTime)
    TextView mTextParkTime;

    @ViewInject(id = R.id.text_Price)
    TextView mTextPrice;

    @ViewInject(id = R.id.text_Supply)
    TextView mTextSupply;

    @ViewInject(id = R.id.text_Landmark)
    TextView mTextLandmark;

    @ViewInject(id = R.id.list_Reply)
    InScrollViewOfListView mListReply;

    /**
     * The click value names btnMorReplyOnClick as a string, so renaming that method means changing
     * this annotation too; the same holds for every click-bound field below.
     */
    @ViewInject(click = "btnMorReplyOnClick", id = R.id.btn_MoreReply)
    Button mBtnMoreReply;
    // listview adapter相关
    private ParkContentReplyListAdapter mListReplyAdapter;

    @ViewInject(id = R.id.cedit_Reply)
    ClearEditText mCeditReply;

    @ViewInject(click = "btnReplyCommitOnClick", id = R.id.btn_ReplyCommit)
    Button mBtnReplyCommit;

    @ViewInject(click = "btnCollectOnClick", id = R.id.imgbtn_Collect)
    ImageButton mImgbtnCollect;

    @ViewInject(click = "btnKeypadOnClick", id = R.id.img_Keypad)
    ImageView mImgKeypad;

    @ViewInject(click = "btnEntranceOnClick", id = R.id.img_Entrance)
    ImageView mImgEntrance;

    @ViewInject(click = "btnNavigationOnClick", id = R.id.img_Navigation)
    ImageView mImgNavigation;

    @ViewInject(click = "btnOtherContentOnClick", id = R.id.btn_OtherContent)
    Button mBtnOtherContent;

    @ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
    ImageButton mImgbtnReturn;

    @ViewInject(click = "btnShareOnClick", id = R.id.imgbtn_Share)
    ImageButton mImgbtnShare;

    /**
     * Given to the reply list adapter in updateReplyList. msg.obj must be the replier's name as a
     * String. The handler prefills the box with a reply prefix, puts the cursor after it and
     * toggles the keyboard.
     */
    @SuppressLint("HandlerLeak")
    private Handler mReplyToSbHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String replierName = (String) msg.obj;
            mCeditReply.setText("回复 @" + replierName + ":  ");
            mCeditReply.setFocusable(true);
            mCeditReply.setFocusableInTouchMode(true);
            mCeditReply.requestFocus();
            // 光标移动到末尾
            mCeditReply.setSelection(mCeditReply.getText().length());
            // 弹出键盘
            mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            super.handleMessage(msg);
        }
    };

    /**
     * Also given to the reply list adapter. msg.what is the row position in mArrReplys, which is
     * used to look up the reply id before upReply sends the like.
     */
    @SuppressLint("HandlerLeak")
    private Handler mReplyGoodHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int position = msg.what;
            // 从列表中获取此评论id
            String rid = mArrReplys.get(position).getId();
            upReply(position, rid);
        }
    };
    // flag: 广告图片是否完成下载
    boolean isAdImagesFinishDown = false;
    /**
     * Runs only once getParkImg has collected a result for every image. It wires the adapter, the
     * dot indicator and the auto scroll to mParkBitmaps.
     */
    @SuppressLint("HandlerLeak")
    Handler mShowAdPagerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.d(TAG, "handleMessage");
            isAdImagesFinishDown = true;
            mViewPagerProgressBar.setVisibility(View.GONE);
            mAutoViewPager.setAdapter(new ImagePagerAdapter(ParkContentActivity.this, mParkBitmaps, mParkImgDesc,
                    mAdItemClickHandler).setInfiniteLoop(true));
            mAutoViewPager.setOnPageChangeListener(new BaseAdPagerChangeListener(ParkContentActivity.this,
                    mLayoutPagerIndicator, mParkBitmaps));
            // Starts far from item 0 at a multiple of the image count; for example, 3 images give
            // item 60000, leaving room to swipe backwards in the infinite loop.
            mAutoViewPager.setCurrentItem(mParkBitmaps.size() * 20000);
            // Auto scroll advances every 5500 ms, and 1.5 scales the speed of the slide animation
            // itself.
            mAutoViewPager.setInterval(5500);
            mAutoViewPager.setAutoScrollDurationFactor(1.5);
            mAutoViewPager.startAutoScroll();

            super.handleMessage(msg);
        };
    };

    /**
     * Passed into ImagePagerAdapter; msg.what is the tapped page's position. It opens
     * TouchImageActivity with the full URL list so the viewer can page from that position.
     */
    @SuppressLint("HandlerLeak")
    Handler mAdItemClickHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int position = msg.what;
            // A park with no image paths opens nothing; mParkContent is non-null here because the
            // pager is only built after the park record has loaded.
            if (mParkContent.getArrParkImgs() != null && !mParkContent.getArrParkImgs().isEmpty()) {
                Intent i = new Intent(ParkContentActivity.this, TouchImageActivity.class);
                i.putExtra("URL", mParkContent.getArrParkImgs());
                i.putExtra("currentPosition", position);
                startActivity(i);
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_content);
        // The caller must supply "parkId". It is used in every request URL and share link, so a
        // missing extra leaves null in those URLs.
        mParkId = getIntent().getStringExtra("parkId");
        mInputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // initData only starts the request; the response arrives later on the callback, by which
        // point initUi has already sized the views.
        initData();
        initUi();
    }

    @Override
    protected void onDestroy() {
        // The list can hold null entries for downloads that failed in getParkImg, so each entry is
        // checked before recycling.
        for (Bitmap bitmap : mParkBitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        super.onDestroy();
    }

    private void initUi() {
        // The ad frame and the pager inside it get the same computed height, using the
        // LayoutParams type of each view's parent.
        int height = AppUtils.getAutoScrollViewPagerHeight(ParkContentActivity.this);
        mLayoutAd.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mAutoViewPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mCeditReply.addTextChangedListener(new CeditReplyTextChangeListener());
    }

    /**
     * Keeps the commit button enabled only while the box holds non-blank text. For example, "  "
     * trims to empty and disables it, while " a" enables it. Before the first edit, the button
     * keeps its layout state.
     */
    class CeditReplyTextChangeListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0 && !"".equals(s.toString().trim())) {
                resetReplyCommitClicked();
            } else {
                setReplyCommitBtnUnclicked();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    // 设置“没有评论”Ui
    private void setNotMoreReply() {
        // Disabling the button also stops it from opening ParkReplyActivity, so the screen shows
        // no way to read more replies after an empty or failed fetch.
        mBtnMoreReply.setText("暂无评论");
        mBtnMoreReply.setEnabled(false);
    }

    // 重置“更多评论”Ui
    private void resetMoreReply() {
        mBtnMoreReply.setText("更多评论");
        mBtnMoreReply.setEnabled(true);
    }

    // 设置提交按钮为不可点击状态
    private void setReplyCommitBtnUnclicked() {
        mBtnReplyCommit.setBackgroundResource(R.drawable.shape_activity_park_content_btn_reply_unclicked);
        mBtnReplyCommit.setEnabled(false);
    }

    // 重置EditText提交按钮的状态
    private void resetReplyCommitClicked() {
        mBtnReplyCommit.setBackgroundResource(R.drawable.selector_activity_park_content_btn_reply);
        mBtnReplyCommit.setEnabled(true);
    }

    // <--start 网络请求相关--

    // 更新车场内容的UI
    private void updateUi() {
        // Called only after mParkContent has been parsed. The values are passed to setText as the
        // getters return them.
        mTextParkName.setText(mParkContent.getParkName());
        mTextAddress.setText(mParkContent.getAddr());
        mTextType.setText(mParkContent.getType());
        mTextTotalPark.setText(mParkContent.getTotalParkNum());
        mTextParkTime.setText(mParkContent.getParkingTime());
        mTextPrice.setText(mParkContent.getCost());
        mTextSupply.setText(mParkContent.getSupply());
        mTextLandmark.setText(mParkContent.getLandmark());
        // 根据收藏状态设置图标
        int imgId = mParkContent.isCollected() ? R.drawable.ic_parkcontent_collected
                : R.drawable.ic_parkcontent_uncollected;
        mImgbtnCollect.setImageResource(imgId);
    }

    /** 更新评论列表顶2数据 */
    private void getParkTop2Reply() {
        // Shows its own loading dialog; when called from initData's callback, the park dialog has
        // already been dismissed just before this runs.
        showLoadingDialog("获取评论");
        mBaseFinalHttp.get(UrlUtils.buildGetUrl("getParkTop2Reply", mParkId),
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d(TAG, t);
                        dismissLoadingDialog();
                        // Outcomes: an unparsable body shows the connection toast; status 0 parses
                        // the replies; any other status disables "more replies" and shows the
                        // server message, except for status -2.
                        if (JsonUtils.getJsonObj(t) == null) {
                            ToastUtils.showToast(ParkContentActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                        } else if (JsonUtils.hasStatusAndIsZero(t)) {
                            // Replaces the whole list, so positions sent by the adapter's handlers
                            // refer to this latest fetch.
                            mArrReplys = JsonUtils.getReplys(t);
                            if (mArrReplys == null) {
                                ToastUtils.showToast(ParkContentActivity.this,
                                        getString(R.string.toast_json_exception));
                                setNotMoreReply();
                            } else {
                                updateReplyList();
                            }
                        } else {
                            setNotMoreReply();
                            if (JsonUtils.getStatus(t) != -2) { // 状态-2时不提示
                                ToastUtils.showToast(ParkContentActivity.this, JsonUtils.getMsg(t));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d(TAG, strMsg + "");
                        dismissLoadingDialog();
                        // The connection-failure toast is shown only when
                        // AppUtils.isConnectedIfNotToToast returns true; "more replies" is
                        // disabled either way.
                        if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
                            ToastUtils.showToast(ParkContentActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                        }
                        setNotMoreReply();
                    }
                });
    }

    /**
     * 更新评论列表
     */
    private void updateReplyList() {

        // The adapter is created once with both handlers and then only given new data, so the list
        // view keeps the same adapter across refreshes.
        if (mListReplyAdapter != null) {
            mListReplyAdapter.updateReplysAndUi(mArrReplys);
        } else {
            mListReplyAdapter = new ParkContentReplyListAdapter(this, mArrReplys, mBaseFinalBitmap, mReplyToSbHandler,
                    mReplyGoodHandler);
            mListReply.setAdapter(mListReplyAdapter);
        }
        // Any successful load, even of an empty list, turns the button back into an enabled "more
        // replies" entry.
        resetMoreReply();
    }

    /**
     * init数据
     */
    private void initData() {
        showLoadingDialog();
        // Guests are sent as user "0"; the response's collected flag, which updateUi turns into
        // the favourite icon, depends on this user id.
        String userId = isStateLogined() ? getLoginUserId() : "0";
        mBaseFinalHttp.get(UrlUtils.buildGetUrl("getParkInfo", mParkId, userId),
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d(TAG, t);
                        dismissLoadingDialog();
                        if (JsonUtils.getJsonObj(t) == null) {
                            ToastUtils.showToast(ParkContentActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                        } else if (JsonUtils.hasStatusAndIsZero(t)) {
                            // Parsing failure leaves mParkContent null, which keeps every button
                            // that depends on the park record inactive.
                            mParkContent = JsonUtils.getParkContentFromJson(t);
                            if (mParkContent == null) {
                                ToastUtils
                                .showToast(ParkContentActivity.this, getString(R.string.toast_json_exception));
                            } else {
                                // updateUi and getParkImg both read mParkContent, so they must
                                // follow the null check; the reply fetch needs only mParkId.
                                updateUi();
                                getParkImg();
                                getParkTop2Reply();
                            }
                        } else {
                            ToastUtils.showToast(ParkContentActivity.this, JsonUtils.getMsg(t));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d(TAG, strMsg + "");
                        dismissLoadingDialog();
                        if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
                            ToastUtils.showToast(ParkContentActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                        }
                    }
                });
    }

    /** 获取车场图片 */
    private void getParkImg() {
        // 图片序号bitmap键值对，为下载完成的图片设置
        final TreeMap<Integer, Bitmap> map = new TreeMap<Integer, Bitmap>();
        // Each path's index plus one becomes that request's tag, which the callbacks receive back
        // as ob and use as the TreeMap key.
        ArrayList<String> arrList = mParkContent.getArrParkImgs();
        // 设置图片描述
        mParkImgDesc = mParkContent.getArrParkImgsDesc();
        // The expected count is fixed before any request starts; each callback compares the map
        // size with it. With no paths, no callback runs, so the pager is never built and the
        // spinner stays visible.
        final int size = arrList.size();
        Log.d(TAG, "size:" + size);
        for (int i = 0; i < arrList.size(); i++) {
            AjaxRequestImage ari = new AjaxRequestImage();
            // Each path is URL-encoded with "/" left unescaped, so directory separators stay
            // intact in the query value.
            ari.ajaxRequestImage(this, i + 1,
                    "http://203.0.113.10:8081/app/m/CallAction!downloadImg.action?path=" + Uri.encode(arrList.get(i), "/"),
                    mBaseFinalBitmap,
                    new AjaxRequestImage.ImageCallBack() {

                        @Override
                        public void onSuccess(Bitmap t, Object ob) {
                            Log.d(TAG, "onSuccess:" + ob);
                            // Tags are unique per request, so each download adds exactly one key
                            // whether it succeeds or fails.
                            map.put((Integer) ob, t);
                            judgeShowViewPager();
                        }

                        @Override
                        public void onFail(Object ob) {
                            Log.d(TAG, "onFail:" + ob);
                            // A failed download still occupies its slot as null, so the count can
                            // reach size and the pager shows even when some images fail.
                            map.put((Integer) ob, null);
                            judgeShowViewPager();
                        }

                        // TreeMap values come out in key order, so bitmaps follow the original
                        // path order whatever order the downloads finished in. For example,
                        // finishing 2, 3, 1 still yields the bitmaps for 1, 2, 3.
                        public void judgeShowViewPager() {
                            if (map.size() == size) {
                                mParkBitmaps.addAll(map.values());
                                // Sends an empty message rather than touching the pager directly;
                                // mShowAdPagerHandler does the pager setup.
                                mShowAdPagerHandler.sendEmptyMessage(0);
                            }
                        };
                    });
        }

    }

    /**
     * 赞同
     *
     * @param rid
     *            评论ID
     */
    private void upReply(final int position, String rid) {
        showLoadingDialog("请稍候");
        mBaseFinalHttp.get(UrlUtils.buildGetUrl("upReply", rid), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Log.d(TAG, t);
                dismissLoadingDialog();
                if (JsonUtils.getJsonObj(t) == null) {
                    ToastUtils.showToast(ParkContentActivity.this, getString(R.string.toast_services_connect_fail));
                } else if (JsonUtils.hasStatusAndIsZero(t)) {
                    // Updates the count locally instead of refetching; for example, a reply at 4
                    // likes shows 5 after success. The position was captured when the like was
                    // sent.
                    ReplyBean item = mArrReplys.get(position);
                    item.setGood(item.getGood() + 1);
                    mArrReplys.set(position, item);
                    updateReplyList();
                } else {
                    ToastUtils.showToast(ParkContentActivity.this, JsonUtils.getMsg(t));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d(TAG, strMsg + "");
                dismissLoadingDialog();
                if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
                    ToastUtils.showToast(ParkContentActivity.this, getString(R.string.toast_services_connect_fail));
                }
            }
        });
    }

    /**
     * Marks the park as a favourite for the given user and keeps mParkContent's flag and the icon
     * in step with the server result.
     */
    private void addCollectPark(String userId, String parkId) {
        showLoadingDialog();
        mBaseFinalHttp.get(UrlUtils.buildGetUrl("addCollectPark", userId, parkId),
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d(TAG, t);
                        dismissLoadingDialog();
                        if (JsonUtils.getJsonObj(t) == null) {
                            ToastUtils.showToast(ParkContentActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                        } else if (JsonUtils.hasStatusAndIsZero(t)) {
                            // Success updates the model flag before the icon, because
                            // btnCollectOnClick picks add or delete from that flag on the next
                            // tap.
                            mParkContent.setCollected(true);
                            mImgbtnCollect.setImageResource(R.drawable.ic_parkcontent_collected);
                            // 发送车场收藏记录改变广播
                            sendBroadcast(new Intent(Cons.ACTION.PARK_COLLECT_CHANGE));
                        } else if (JsonUtils.hasStatus(t)) {
                            // Status -3 also sets the park as collected locally, with no toast and
                            // no broadcast; any other non-zero status only shows the server
                            // message.
                            if (JsonUtils.getStatus(t) == -3) {
                                mParkContent.setCollected(true);
                                mImgbtnCollect.setImageResource(R.drawable.ic_parkcontent_collected);
                            } else {
                                ToastUtils.showToast(ParkContentActivity.this, JsonUtils.getMsg(t));
                            }
                        } else {
                            ToastUtils.showToast(ParkContentActivity.this, JsonUtils.getMsg(t));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d(TAG, strMsg + "");
                        dismissLoadingDialog();
                        if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
                            ToastUtils.showToast(ParkContentActivity.this, "收藏失败，请重试");
                        }
                    }
                });
    }

    /**
     * Mirror of addCollectPark: on status 0 it clears the flag, switches the icon and broadcasts
     * the change; every other status shows the server message.
     */
    private void delCollectPark(String userId, String parkId) {
        showLoadingDialog();
        mBaseFinalHttp.get(UrlUtils.buildGetUrl("delCollectPark", userId, parkId),
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d(TAG, t);
                        dismissLoadingDialog();
                        if (JsonUtils.getJsonObj(t) == null) {
                            ToastUtils
                            .showToast(ParkContentActivity.this, getString(R.string.toast_services_connect_fail));
                        } else if (JsonUtils.hasStatusAndIsZero(t)) {
                            mParkContent.setCollected(false);
                            mImgbtnCollect.setImageResource(R.drawable.ic_parkcontent_uncollected);
                            // 发送车场收藏记录改变广播
                            sendBroadcast(new Intent(Cons.ACTION.PARK_COLLECT_CHANGE));
                        } else {
                            ToastUtils.showToast(ParkContentActivity.this, JsonUtils.getMsg(t));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d(TAG, strMsg + "");
                        dismissLoadingDialog();
                        if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
                            ToastUtils.showToast(ParkContentActivity.this, "操作失败，请重试");
                        }
                    }
                });
    }

    // --end 网络请求相关-

    @Override
    protected void onPause() {
        // Before the images finish, the pager has no adapter and auto scrolling was never started,
        // so the flag guards both lifecycle calls.
        if (isAdImagesFinishDown) {
            mAutoViewPager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (isAdImagesFinishDown) {
            mAutoViewPager.startAutoScroll();
        }
        super.onResume();
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    public void btnShareOnClick(View v) {
        // 显示分享pop
        showSharePopup();
    }

    // 分享popup样式
    private void showSharePopup() {
        // Built once on first use and reused. The fourth constructor argument makes the popup
        // focusable so it receives Back, and this activity handles all five item clicks.
        if (mPopupShare == null) {
            View contentView = View.inflate(this, R.layout.popup_share, null);
            contentView.findViewById(R.id.popup_SinaWeibo).setOnClickListener(this);
            contentView.findViewById(R.id.popup_WechatFriend).setOnClickListener(this);
            contentView.findViewById(R.id.popup_WechatMoments).setOnClickListener(this);
            contentView.findViewById(R.id.popup_Cancel).setOnClickListener(this);
            contentView.findViewById(R.id.popup_Hide).setOnClickListener(this);
            mPopupShare = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupShare.setAnimationStyle(R.style.popupWindowStyle);
            // Back dismisses the popup directly, so the shadow goes with every dismissal.
            mPopupShare.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mViewShadow.setVisibility(View.GONE);
                }
            });
        }
        // 第一个参数：父view, 第二个参数：居中, 第三四个参数：x,y轴偏移
        mPopupShare.showAtLocation((View) findViewById(R.id.layout), Gravity.CENTER, 0, 0);
        // 显示阴影
        mViewShadow.setVisibility(View.VISIBLE);
    }

    /** 隐藏分享pop */
    private void hideSharePopup() {
        if (mPopupShare != null) {
            mPopupShare.dismiss();
        }
        // Runs even if the popup was never built; dismiss also fires the listener, which hides the
        // shadow again without harm.
        mViewShadow.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every branch hides the popup first, so it closes whether or not a share follows.
        switch (v.getId()) {
            case R.id.popup_SinaWeibo:
                hideSharePopup();
                // Weibo shares only the park link built from mParkId, so it can run before the
                // park record loads.
                ShareHelper.shareToSinaWeibo(ParkContentActivity.this, true,
                        "http://parking.example/app/m/ParkAction!park.action?id=" + mParkId,
                        this);
                break;
            case R.id.popup_WechatFriend:
                hideSharePopup();
                // The WeChat shares use the park name and address, so they wait until mParkContent
                // is loaded. The Weibo share needs only mParkId.
                if (mParkContent == null) {
                    break;
                }
                ShareHelper.shareToWechat(ParkContentActivity.this, true,
                        ShareHelper.buildFoundSpotMessage(mParkContent.getParkName()),
                        ShareHelper.buildInviteMessage(mParkContent.getAddr()),
                        "http://parking.example/app/m/ParkAction!park.action?id=" + mParkId, this);
                break;
            case R.id.popup_WechatMoments:
                hideSharePopup();
                if (mParkContent == null) {
                    break;
                }
                ShareHelper.shareToWechatMoments(ParkContentActivity.this, true,
                        ShareHelper.buildFoundSpotMessage(mParkContent.getParkName()),
                        ShareHelper.buildInviteMessage(mParkContent.getAddr()),
                        "http://parking.example/app/m/ParkAction!park.action?id=" + mParkId, this);
                break;
            case R.id.popup_Cancel:
                hideSharePopup();
                break;
            case R.id.popup_Hide:
                hideSharePopup();
                break;
        }
    }

    /**
     * Guests get a toast and the login screen; nothing is stored for retrying the favourite
     * afterwards.
     */
    public void btnCollectOnClick(View v) {
        if (!isStateLogined()) {
            ToastUtils.showToast(this, "请先登录");
            startActivity(new Intent(ParkContentActivity.this, LoginActivity.class));
        } else {
            // This needs mParkContent to be loaded. Before initData succeeds, the field is null
            // and the tap does nothing.
            if (mParkContent == null) {
                return;
            }
            // The current flag picks the request: collected sends delete, otherwise add. The icon
            // changes only when the server responds.
            if (mParkContent.isCollected()) {
                // 取消收藏
                delCollectPark(getLoginUserId(), mParkId);
            } else {
                addCollectPark(getLoginUserId(), mParkId);
            }
        }
    }

    public void btnNavigationOnClick(View v) {
        // 车场信息未载入时无处可去
        if (mParkContent == null) {
            return;
        }
        CoordInfoBean startCoord = new CoordInfoBean();
        CoordInfoBean endCoord = new CoordInfoBean();
        // The start point comes from the location that getMyLocation returns at tap time, labelled
        // as the current position; the end point carries the park's coordinates, name and id.
        startCoord.setLatitude(getMyLocation().getLatitude());
        startCoord.setLongitude(getMyLocation().getLontitude());
        startCoord.setDesc("当前位置");
        endCoord.setLatitude(mParkContent.getLatitude());
        endCoord.setLongitude(mParkContent.getLongitude());
        endCoord.setDesc(mParkContent.getParkName());
        endCoord.setParkId(mParkId);
        Intent intent = new Intent(ParkContentActivity.this, PathPlanningActivity.class);
        intent.putExtra("start", startCoord);
        intent.putExtra("end", endCoord);
        startActivity(intent);
    }

    public void btnEntranceOnClick(View v) {
        // 车场信息未载入时无处可去
        if (mParkContent == null) {
            return;
        }
        Intent intent = new Intent(ParkContentActivity.this, EntranceMapActivity.class);
        // Passes the whole park record as an extra, so the target screen reads it from "park".
        intent.putExtra("park", mParkContent);
        startActivity(intent);
    }

    public void btnOtherContentOnClick(View v) {
        // 车场信息未载入时无处可去
        if (mParkContent == null) {
            return;
        }
        Intent intent = new Intent(ParkContentActivity.this, OtherContentActivity.class);
        intent.putExtra("park", mParkContent);
        startActivity(intent);
    }

    /**
     * Opens the full reply list with request code 0; onActivityResult refreshes the top two only
     * when that screen returns result code 1.
     */
    public void btnMorReplyOnClick(View v) {
        Intent intent = new Intent(ParkContentActivity.this, ParkReplyActivity.class);
        intent.putExtra("parkId", mParkId);
        startActivityForResult(intent, 0);
    }

    // 更多评论有评论的回调结果，更新顶2条评论
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any screen this activity starts for a result and
        // that returns 1 triggers the refresh.
        if (resultCode == 1) {
            // 更新顶2条评论
            getParkTop2Reply();
            Log.d(TAG, "update park top 2 reply!");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void btnReplyCommitOnClick(View v) {
        if (!isStateLogined()) {
            ToastUtils.showToast(this, "请先登录");
            startActivity(new Intent(ParkContentActivity.this, LoginActivity.class));
        } else {
            // Sends only when a login user id is present, since it is part of the request.
            if (getLoginUserId() != null) {
                // 隐藏键盘
                AppUtils.hideInputMethod(this);
                // The text is trimmed and then encoded by AppUtils.getUTF8String before going into
                // the post URL; the text watcher has already blocked blank input.
                String replyContent = mCeditReply.getText().toString().trim();
                showLoadingDialog();
                mBaseFinalHttp.post(
                        UrlUtils.buildPostUrl("addParkReply", mParkId,
                                AppUtils.getUTF8String(replyContent), getLoginUserId()), new AjaxCallBack<String>() {

                            @Override
                            public void onSuccess(String t) {
                                Log.d(TAG, t);
                                dismissLoadingDialog();
                                if (JsonUtils.getJsonObj(t) == null) {
                                    ToastUtils.showToast(ParkContentActivity.this,
                                            getString(R.string.toast_services_connect_fail));
                                } else {
                                    // A non-zero status shows the server message and keeps the
                                    // typed reply so that it can be sent again.
                                    if (JsonUtils.getStatus(t) != 0) {
                                        ToastUtils.showToast(ParkContentActivity.this, JsonUtils.getMsg(t));
                                        return;
                                    }
                                    // On status 0, clearing the box fires the text watcher, which
                                    // disables the commit button; the refreshed top two should
                                    // then include the new reply.
                                    mCeditReply.setText("");
                                    getParkTop2Reply();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                Log.d(TAG, strMsg + "");
                                dismissLoadingDialog();
                                // A transport failure clears the typed reply, unlike a non-zero
                                // server status, which keeps it.
                                mCeditReply.setText("");
                                if (AppUtils.isConnectedIfNotToToast(ParkContentActivity.this)) {
                                    ToastUtils.showToast(ParkContentActivity.this,
                                            getString(R.string.toast_reply_fail));
                                }
                            }
                        });
            }
        }
    }

    // 切换软键盘
    public void btnKeypadOnClick(View v) {
        // Either branch makes the same toggle call, so a tap opens the keyboard when hidden and
        // hides it when shown.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            // 切换软键盘
            mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // 切换软键盘
            mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {

    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // Called for any platform that reports completion, so the toast names no platform.
        ToastUtils.showToast(this, "分享成功");
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable throwable) {
        try {
            // The WeChat errors are matched on the exception's simple class name only; any other
            // error shows the generic share-failed toast.
            String uname = throwable.getClass().getSimpleName();
            if ("WechatClientNotExistException".equals(uname)) {
                ToastUtils.showToast(this, "您还未安装微信，分享失败");
            } else if ("WechatTimelineNotSupportedException".equals(uname)) {
                ToastUtils.showToast(this, "微信版本过低，分享失败");
            } else {
                ToastUtils.showToast(this, "分享失败");
            }
        } catch (Exception e) {
        }
    }

}
