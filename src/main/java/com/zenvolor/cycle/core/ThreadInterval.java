/*
 * While running holds, sleeps the given number of milliseconds and then calls invoker.
 */
package com.zenvolor.cycle.core;

public class ThreadInterval extends BaseTimmerThread{
	private String interval = null;
	private int intva = 1000;
	// 1 s default

	public ThreadInterval(String interval){
		this.interval = interval;
	}

	public void run(){
		while (running){
			try{
				try{
					// Parsed on each pass. A bad value clears running, yet this pass still sleeps
					// and invokes once.
					intva = Integer.parseInt(interval);
				}
				catch (Exception e){
					// interval time not supported
					running = false;
				}

				Thread.sleep(intva);
				this.invoker();
			}catch (InterruptedException e) {
				running = false;
				e.printStackTrace();
			}
		}
	}
}
