/*
 * Stand-in for the Baidu navigation SDK's route-guide sub-view base: a window shown (d) and
 * hidden (e) during guidance, with the listener a it reports to.
 */
package com.baidu.navisdk.ui.routeguide.subview;

public class h {

	protected b a;

	protected void d() {
	}

	protected void e() {
	}
}
