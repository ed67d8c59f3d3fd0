/*
 * Serializable map of timers keyed by id; adding a timer with an existing id replaces the old one.
 */
package com.zenvolor.cycle.core;

import java.io.Serializable;
import java.util.HashMap;

public class TimmerStorage implements Serializable {
	private HashMap map = new HashMap();
	public void addTimmerObject(TimmerObject obj){
			map.put(obj.getId(), obj);
	}
	
	public HashMap getTimmerStorage(){
		return map;
	}
}
