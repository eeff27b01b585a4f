/*
 * Stand-in for the Baidu navigation SDK's BNMapObserver: told of map events.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNMapObserver {

	void update(BNSubject subject, int what, int arg1, Object obj);
}
