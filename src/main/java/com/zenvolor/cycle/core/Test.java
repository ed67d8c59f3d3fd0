/*
 * Builds a storage holding one interval timer (type 0, every 60000 ms) that starts node ftp of
 * batch.cyc. It serializes this into a timmer.dat of the kind TimmerThread reads.
 */
package com.zenvolor.cycle.core;

import java.io.File;

public class Test {
	public static void main(String[] args) {
		TimmerStorage storage = new TimmerStorage();
	
		TimmerObject timmer = new TimmerObject();
		timmer.setId("bestseller");
		timmer.setTimmerType(0);
		timmer.setInterval(String.valueOf(60 * 1000));	// 1min interval
		timmer.setCycle("batch.cyc");
		timmer.setAccNode("ftp");

		storage.addTimmerObject(timmer);
		
      Utils.writeObject(new File("d:/","timmer.dat"), storage);
	}
}
