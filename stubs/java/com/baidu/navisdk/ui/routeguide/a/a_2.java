/*
 * Plain stand-in for the Baidu navigation SDK's route-guide view controller: b(state) puts the
 * guidance screen in a state (4 while a pick-point window shows, 3 after), which nothing here draws.
 */
package com.baidu.navisdk.ui.routeguide.a;

public class a_2 {

	private static final a_2 INSTANCE = new a_2();

	public static a_2 b() {
		return INSTANCE;
	}

	public void b(int state) {
	}
}
