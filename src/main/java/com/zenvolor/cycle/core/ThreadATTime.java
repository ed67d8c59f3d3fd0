/*
 * While running holds, checks the clock each second and calls invoker when the time of day is
 * within one second of the configured HHmmss time.
 */
package com.zenvolor.cycle.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadATTime extends BaseTimmerThread{
	private String time = null;
	
	public ThreadATTime(String time){
		this.time = time;
	}
	public void run() {
		while (running){
			try{
				Thread.sleep(1000);
				SimpleDateFormat sdf = new SimpleDateFormat("HHmmss.SSS");
				String nowtime =sdf.format(new Date());
				// Example: at 23:59:50.123, 235950.123 minus 235950 gives 0.123, which falls
				// inside the window.
				double distance = Double.parseDouble(nowtime) - Double.parseDouble(time);
				if (distance > -1 && distance < 1){
					this.invoker();
					Thread.sleep(2000);
				}
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		Thread t = new Thread(new ThreadATTime("112520"));
		t.run();
	}
}
