package org.our.cycle.utils;

import java.util.Dictionary;

import com.zenvolor.cycle.core.CycleLogic;

/**
 * Adds the logic node's "Key"/"Value" pair to the dictionary. CycleInvokers puts the pair itself
 * when it meets this class; the logic only lets the flow go on.
 */
public class AddToDictionary implements CycleLogic {

	public int invoker(Dictionary dict) {
		return NEXT;
	}
}
