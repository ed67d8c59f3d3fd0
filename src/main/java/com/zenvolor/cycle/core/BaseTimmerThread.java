/*
 * Runs one cycle from the timer's start node, outside any request. invoker reads the cycle name
 * and start node name from the TimmerObject. It puts the ServletContext into a new dictionary
 * under "ServletContext" and hands that dictionary and the shared cycle map to a new
 * CycleInvokers. setTimerObj and setCycleMap must be called before invoker.
 */
package com.zenvolor.cycle.core;

import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletContext;

public class BaseTimmerThread extends  Thread{

	protected boolean running=true;
	private TimmerObject timerObj=null;
	private ServletContext context=null;
	private HashMap cycleMap=null;
	public HashMap getCycleMap() {
		return cycleMap;
	}
	public void setCycleMap(HashMap cycleMap) {
		this.cycleMap = cycleMap;
	}
	public ServletContext getContext() {
		return context;
	}
	public void setContext(ServletContext context) {
		this.context = context;
	}
	public TimmerObject getTimerObj() {
		return timerObj;
	}
	public void setTimerObj(TimmerObject timerObj) {
		this.timerObj = timerObj;
	}
	public boolean isRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	public void invoker(){


			String cycleName=this.timerObj.getCycle();
			String accStart=this.timerObj.getAccNode();
			CycleInvokers invoker=new CycleInvokers();
			// Each call builds a fresh Hashtable, so no dictionary entries carry over from one run
			// to the next.
			Hashtable dictionary=new Hashtable();
			dictionary.put("ServletContext",context);

		    invoker.setCycleMap(this.cycleMap);
		    invoker.setDictionary(dictionary);
			invoker.invokerStartNode(cycleName,accStart,null);



	}

}
