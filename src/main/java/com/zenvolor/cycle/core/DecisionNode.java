/*
 * Holds a decision node's settings as three strings, each empty until set: the two dictionary keys
 * whose values are compared and the operator name. The class only stores them; it does no
 * comparing itself.
 */
package com.zenvolor.cycle.core;

/**
 * Compares the dictionary entries named by decisionKey and decisionValue with operater (equals,
 * ==, !=, >, <, >=, <=).
 */
public class DecisionNode extends Node {

	private String decisionKey = "";
	private String decisionValue = "";
	private String operater = "";

	public String getDecisionKey() {
		return decisionKey;
	}

	public void setDecisionKey(String decisionKey) {
		this.decisionKey = decisionKey;
	}

	public String getDecisionValue() {
		return decisionValue;
	}

	public void setDecisionValue(String decisionValue) {
		this.decisionValue = decisionValue;
	}

	public String getOperater() {
		return operater;
	}

	public void setOperater(String operater) {
		this.operater = operater;
	}
}
