/*
 * Plain stand-in for the Baidu navigation SDK's route-guide state machine: run(event) records
 * the events it is given, in order.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import java.util.ArrayList;
import java.util.List;

public class RouteGuideFSM {

	private static final RouteGuideFSM INSTANCE = new RouteGuideFSM();
	private final List<String> events = new ArrayList<String>();

	public static RouteGuideFSM getInstance() {
		return INSTANCE;
	}

	public void run(String event) {
		events.add(event);
	}

	public List<String> getEvents() {
		return events;
	}
}
