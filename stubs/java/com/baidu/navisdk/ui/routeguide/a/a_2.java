/*
 * Plain stand-in for the Baidu navigation SDK's route-guide view controller: b(state) records the
 * state the guidance screen is put in (4 while a pick-point window shows, 3 after).
 */
package com.baidu.navisdk.ui.routeguide.a;

public class a_2 {

	private static final a_2 INSTANCE = new a_2();
	private int state;

	public static a_2 b() {
		return INSTANCE;
	}

	public void b(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
