/*
 * Stand-in for the Baidu navigation SDK's BNSubject: something map observers watch. notify
 * tells each observer of an event (what, arg1, obj), as the SDK's map does for taps.
 */
package com.baidu.navisdk.comapi.base;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

import java.util.ArrayList;
import java.util.List;

public class BNSubject {

	private final List<BNMapObserver> observers = new ArrayList<BNMapObserver>();

	public void addObserver(BNMapObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void deleteObserver(BNMapObserver observer) {
		observers.remove(observer);
	}

	public void notify(int what, int arg1, Object obj) {
		for (BNMapObserver observer : new ArrayList<BNMapObserver>(observers)) {
			observer.update(this, what, arg1, obj);
		}
	}
}
