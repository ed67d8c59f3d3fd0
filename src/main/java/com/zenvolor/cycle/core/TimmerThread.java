/*
 * Singleton thread that reads the serialized TimmerStorage from WEB-INF/lib/timmer.dat and starts
 * one daemon timer thread per entry. Each timer shares the application's cycleMap and servlet
 * context. Type 1 entries get a ThreadATTime and type 0 entries a ThreadInterval; type 2 and other
 * values start nothing. Started threads are kept in threadGroup by id, and run ends once all of
 * them are started.
 */
package com.zenvolor.cycle.core;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;

public class TimmerThread extends Thread {
	private HashMap cycleMap = null;
	private String appBase = null;
	private static TimmerThread timeThread = null;
	private HashMap threadGroup = new HashMap();
	private ServletContext context = null;

	
	public ServletContext getContext() {
		return context;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}

	private TimmerThread(HashMap cycleMap,String appBase){
		this.cycleMap = cycleMap;
		this.appBase = appBase;
	}

	/**
	 * The arguments count only on the first call; later calls return that same thread.
	 */
	public static TimmerThread instance(HashMap cycleMap, String appBase){
		if(timeThread==null){
			timeThread = new TimmerThread(cycleMap,appBase);
		}
		return timeThread;
	}

	public void run(){
		// If the read gives null or anything other than a TimmerStorage, no timers start.
		Object obj = Utils.readObjec(new File(appBase, "WEB-INF/lib/timmer.dat"));
		if (obj!=null && obj instanceof TimmerStorage){
			TimmerStorage storage = (TimmerStorage)obj;
			HashMap map = storage.getTimmerStorage();
			Iterator value = map.values().iterator();
			while(value.hasNext()){
				TimmerObject timmerObj = (TimmerObject)value.next();
				// type 1: run at a fixed time of day
				if (timmerObj.getTimmerType() == 1){
					BaseTimmerThread th = new ThreadATTime(timmerObj.getTime());
					th.setDaemon(true);
					th.setTimerObj(timmerObj);
					// The context is handed on here, so setContext must be called before start.
					th.setContext(context);
					th.setCycleMap(cycleMap);

					th.start();
					threadGroup.put(timmerObj.getId(), th);
				}else if(timmerObj.getTimmerType() == 2){
					// not implemented
				}else if(timmerObj.getTimmerType() == 0){
					// type 0: run repeatedly at a fixed interval
					BaseTimmerThread th = new ThreadInterval(timmerObj.getInterval());
					th.setDaemon(true);
					th.setTimerObj(timmerObj);
					th.setContext(context);
					th.setCycleMap(cycleMap);

					th.start();
					threadGroup.put(timmerObj.getId(), th);
				}
			}
		}
	}
	
}
