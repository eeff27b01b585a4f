/*
 * Plain stand-in for the Baidu navigation SDK's route-guide panel controller: l() and m() bring
 * back the guidance panels hidden while a point was picked.
 */
package com.baidu.navisdk.ui.routeguide.a;

public class c {

	private static final c INSTANCE = new c();

	public static c a() {
		return INSTANCE;
	}

	public void l() {
	}

	public void m() {
	}
}
