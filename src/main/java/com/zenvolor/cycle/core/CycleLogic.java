package com.zenvolor.cycle.core;

import java.util.Dictionary;

/**
 * Logic step for logic nodes: NEXT takes the normal exit, anything else the error path.
 */
public interface CycleLogic {
    public static final int NEXT = 1;
    public static final int ERROR = 2;
	
	public abstract int invoker(Dictionary dict);

}
