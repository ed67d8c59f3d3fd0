package org.our.cycle.common;

/**
 * The helper object that every Velocity view sees as $Utils.
 */
public class Utils {

	private static final Utils INSTANCE = new Utils();

	public static Utils instance() {
		return INSTANCE;
	}
}
