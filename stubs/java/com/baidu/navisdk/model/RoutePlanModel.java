/*
 * Stand-in for the Baidu navigation SDK's route-plan model: the node being picked, with where
 * its point came from (setFrom).
 */
package com.baidu.navisdk.model;

public class RoutePlanModel {

	public static class Node {
		private int from;

		public void setFrom(int from) {
			this.from = from;
		}

		public int getFrom() {
			return from;
		}
	}

	private final Node pointSelectNode = new Node();

	public Node getPointSelectNode() {
		return pointSelectNode;
	}
}
