/*
 * Writes a timmer.dat holding two timers. sendsimsinterval (type 0) starts node start of
 * intval.cyc every 60000 ms, and taxconvert (type 1) starts node hz of batch.cyc once a day.
 */
package com.zenvolor.cycle.core;

import java.io.File;

public class Test2 {
	public static void main(String[] args) {
		TimmerStorage ts = new TimmerStorage();

		TimmerObject timmer = new TimmerObject();
		timmer.setId("sendsimsinterval");
		timmer.setTimmerType(0);
		timmer.setInterval(String.valueOf(60 * 1000));	// 1min interval
		timmer.setCycle("intval.cyc");
		timmer.setAccNode("start");

		 TimmerObject atTimmer = new TimmerObject();
		 atTimmer.setId("taxconvert");
		 atTimmer.setTimmerType(1);						// run at 23:59:50
		 // Given in HHmmss form, which ThreadATTime compares with the clock.
		 atTimmer.setTime("235950");
		 atTimmer.setCycle("batch.cyc");
		 atTimmer.setAccNode("hz");

		ts.addTimmerObject(timmer);
		ts.addTimmerObject(atTimmer);
		 Utils.writeObject(new File("e:/","timmer.dat"), ts);
	}
}
