/*
 * Marker type; reaching it resumes after the pending call node, or stops.
 */
package com.zenvolor.cycle.core;

/**
 * Break Node
 */
public class BreakNode extends Node {

	public BreakNode() {
		super();
	}
}
