/*
 * Runs a point-picking panel used during route guidance. The constructor inflates the panel into
 * the caller's container, adds the view of pointMarker and wires the back button to f() and the
 * confirm button to h(). d() registers mapObserver and shows the panel, e() hides it, and c()
 * detaches it and unregisters the observer. Between d() and c(), a map click reaches
 * a(MotionEvent), which converts the touch to a map point, gives it to pointMarker with a label
 * chosen by RGCacheStatus.sPickPointType and sets pointPicked. Confirm then runs g(), which
 * forwards the point for pick types 1 and 2.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 选点小窗
 */
public class u extends h implements View.OnClickListener {

    private Activity hostActivity;
    private View pickPointView;
    /**
     * Receives both the panel and the marker view. The button and title lookups in the constructor
     * search it, and c() removes only the panel from it.
     */
    private ViewGroup containerView;
    private ImageButton backButton;//返回按钮
    private RelativeLayout titleLayout;
    private TextView titleText; //标题
    private ImageButton confirmButton;
    private com.baidu.navisdk.ui.routeguide.subview.widget.b pointMarker;
    /**
     * Stays true once set, so confirming is ignored only until the first map click has placed a
     * point.
     */
    private boolean pointPicked = false;
    /**
     * Registered in d() and removed in c(); map clicks and the confirm event reach a(MotionEvent)
     * and g() only through this observer.
     */
    private BNMapObserver mapObserver = new x(this);

    /**
     * 构造函数
     *
     * @param activity 调用的activity
     * @param viewGroup 用来做子view容器的子容器
     * @param listener h的自定义回调接口
     */
    public u(
            Activity activity, ViewGroup viewGroup, b listener) {
        this.hostActivity = activity;
        this.a = listener;
        containerView = viewGroup;
        pickPointView = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);
        // The inflated layout must be in the container before the lookups below, because they
        // search containerView rather than pickPointView and would return null otherwise.
        containerView.addView(pickPointView);
        // The marker view goes into the same container right after the panel, and pointMarker is
        // given the shared map controller before its view is added.
        pointMarker = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
        pointMarker.a(false);
        pointMarker.a(BNMapController.getInstance().getMapController());
        containerView.addView(pointMarker.d());
        titleLayout = (RelativeLayout) containerView.findViewById(R.id.pickpoint_title_layout);
        titleText = (TextView) containerView.findViewById(R.id.pickpoint_title_tv);
        backButton = (ImageButton) containerView.findViewById(R.id.btn_pickpoint_back);
        // Back never depends on pointPicked. Confirm goes through h(), which ignores presses until
        // a map click has happened.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                f();
            }
        });
        confirmButton = (ImageButton) containerView.findViewById(R.id.btn_confirm_pickpoint);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                h();
            }
        });
    }

    @Override
    protected void d() {
        super.d();
        // Map events are routed here only after this registration.
        BNMapController.getInstance().addObserver(mapObserver);
        if (pickPointView != null) {
            pickPointView.setVisibility(View.VISIBLE);
        }
        com.baidu.navisdk.ui.routeguide.a.a.b().b(4);
    }

    @Override
    protected void e() {
        // Hiding does not unregister mapObserver, so map clicks still reach a(MotionEvent) and can
        // move the marker while the panel is invisible. Only c() stops them.
        super.e();
        if (pickPointView != null) {
            pickPointView.setVisibility(View.INVISIBLE);
        }
        com.baidu.navisdk.ui.routeguide.a.a.b().b(3);
    }

    /**
     * Detaches and drops the view, so later d() and e() calls skip their visibility changes. The
     * observer is removed even when the view was already gone.
     */
    public void c() {
        if (containerView != null) {
            if (pickPointView != null) {
                containerView.removeView(pickPointView);
                pickPointView = null;
            }
        }
        BNMapController.getInstance().deleteObserver(mapObserver);
    }

    /**
     * The buttons get their own anonymous listeners in the constructor, so this method is attached
     * to no view here and does nothing if called.
     */
    @Override
    public void onClick(View v) {

    }

    public void a(boolean day) {
        // Nothing is restyled until all four views have been found. True selects the day colours
        // and drawables, false the night ones.
        if (backButton == null
                || confirmButton == null
                || titleLayout == null
                || titleText == null) {
            return;
        }
        // Both colours are opaque ARGB values: dark grey by day, a light grey-blue at night.
        titleText.setTextColor(day ? 0xFF333333 : 0xFFB2BDC1);
        // Each call loads new drawables from JarUtils resources. The back button, confirm button
        // and title bar share the same day selector and night background pair, and only the back
        // icon has its own pair.
        backButton.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
        backButton.setImageDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_back)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_back_night));
        confirmButton.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
        titleLayout.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector)
                : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
    }

    /**
     * 点击地图取点
     *
     * @param event CLICK事件
     */
    void a(MotionEvent event) {
        LogUtil.e("RouteGuide", "handleSingleClick START");
        // A touch at (120.7, 305.2) is converted as the pixel (120, 305).
        GeoPoint geoPt;
        // Screen coordinates are truncated to whole pixels before conversion.
        geoPt = BNMapController.getInstance().getGeoPosByScreenPos(
                (int) event.getX(), (int) event.getY());
        ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel"))
                .getPointSelectNode().setFrom(4);
        // The generic label is the default. Only pick types 1 and 2 replace it, and any other
        // value keeps it.
        String address = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
        if (RGCacheStatus.sPickPointType == 1) {
            address = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
        } else if (RGCacheStatus.sPickPointType == 2) {
            address = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
        }
        // With no pointMarker the marker update is skipped but pointPicked is still set. g() then
        // stops at its own null check, so confirming still does nothing.
        if (pointMarker != null) {
            pointMarker.a(geoPt, address, null, 0, true, null);
        }
        // Set after the point is handed to pointMarker, which is the only thing that lets h()
        // confirm.
        pointPicked = true;
    }

    /**
     * 确定选中的点
     */
    final void g() {
        LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
        if (pointMarker == null) {
            return;
        }
        // Nothing happens unless pointMarker.b() holds. In that case pointMarker.c() runs before
        // the point is read.
        // Pick types other than 1 or 2 read the point and pass it nowhere.
        if (pointMarker.b()) {
            pointMarker.c();
            GeoPoint nPoint = pointMarker.a();
            // Both handled types go to the same singleton, type 1 through a(GeoPoint) and type 2
            // through b(GeoPoint). The type is read again at confirm time, so a change after the
            // click changes where the point goes, while the label chosen in a(MotionEvent) stays.
            switch (RGCacheStatus.sPickPointType) {
                case 1:
                    com.baidu.navisdk.ui.routeguide.a.b.a().a(nPoint);
                    LogUtil.e("RouteGuide", "PICK_VIA_POINT");
                    break;
                case 2:
                    com.baidu.navisdk.ui.routeguide.a.b.a().b(nPoint);
                    LogUtil.e("RouteGuide", "PICK_END_POINT ");
                    break;
            }
        }
    }

    final void h() {
        // Confirming before any map click does nothing.
        if (pointPicked) {
            g();
        }
    }

    public void f() {
        // The state machine runs the back step first. pointMarker.c() runs last, and only when
        // pointMarker.b() holds.
        RouteGuideFSM.getInstance().run("[返回]按钮点击");
        // These two calls run on every back press, whether or not a point was picked.
        com.baidu.navisdk.ui.routeguide.a.c.a().l();
        com.baidu.navisdk.ui.routeguide.a.c.a().m();
        if (pointMarker != null && pointMarker.b()) {
            pointMarker.c();
        }
    }
}
