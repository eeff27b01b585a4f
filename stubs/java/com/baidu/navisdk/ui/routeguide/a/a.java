/*
 * Plain stand-in for the Baidu navigation SDK's route-guide view controller: b(state) puts the
 * guidance screen in a state (4 while a pick-point window shows, 3 after), which nothing here draws.
 */
package com.baidu.navisdk.ui.routeguide.a;

public class a {

	private static final a INSTANCE = new a();

	public static a b() {
		return INSTANCE;
	}

	public void b(int state) {
	}
}
