/*
 * Forwards map events to the owning u instance: when what is 2 and arg1 is 514 it passes the
 * MotionEvent to u.a, and when what is 1 and arg1 is 263 it calls u.g.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

/**
 * 地图操作监听
 */
class x implements BNMapObserver {

    final u pickPointWindow;

    x(u owner) {
        this.pickPointWindow = owner;
    }

    @Override
    public void update(BNSubject subject, int what, int arg1, Object obj) {
        if (2 == what) {
            switch (arg1) {
                case 514:
                    // Relies on obj being a MotionEvent for this event code; any other type throws
                    // ClassCastException.
                    MotionEvent event = (MotionEvent) obj;
                    pickPointWindow.a(event);
                    break;
            }
        }
        if (1 == what) {
            switch (arg1) {
                case 263:
                    pickPointWindow.g();
                    break;
            }
        }
    }
}
