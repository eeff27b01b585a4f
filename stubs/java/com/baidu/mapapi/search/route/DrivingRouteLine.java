/*
 * Stand-in for the Baidu search SDK's DrivingRouteLine: one driving route with its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine {

	public static class DrivingStep {
		private final String instructions;

		DrivingStep(String instructions) {
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}

	RouteNode starting;
	RouteNode terminal;
	int distance;
	int duration;
	final List<DrivingStep> steps = new ArrayList<DrivingStep>();

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}
}
