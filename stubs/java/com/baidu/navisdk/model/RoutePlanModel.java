/*
 * Stand-in for the Baidu navigation SDK's route-plan model: the node being picked, told where its
 * point came from (setFrom).
 */
package com.baidu.navisdk.model;

public class RoutePlanModel {

	public static class Node {
		public void setFrom(int from) {
		}
	}

	private final Node pointSelectNode = new Node();

	public Node getPointSelectNode() {
		return pointSelectNode;
	}
}
