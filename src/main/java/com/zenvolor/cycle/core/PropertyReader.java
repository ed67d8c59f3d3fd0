/*
 * Lazily created singleton that holds the settings from classes/ini.properties under baseDir.
 * setBaseDir must be called before loadProperty reads the file, and CycleRequestDispatch.init does
 * both with the WEB-INF directory.
 */
package com.zenvolor.cycle.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertyReader {
	private static PropertyReader property = null;
	private String baseDir = "";
	private Properties p = new Properties();
	
	public String getBaseDir() {
		return baseDir;
	}
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}
	private PropertyReader(){
	}
	/**
	 * Until loadProperty has read the file, the set is empty and every key gives null.
	 */
	public String getProperty(String key){
		return p.getProperty(key);
	}
	public void loadProperty(){
		
		InputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(new File(baseDir, "classes/ini.properties")));
			// A fresh set replaces the old one only after the file has opened. A missing file
			// keeps the previous set, while a failing load leaves the new set partly filled or
			// empty.
			p = new Properties();
			try {
				p.load(in);
				Iterator iter = p.entrySet().iterator();
				// Every key and value is echoed to standard output.
				System.out.println("Application Base=" + baseDir);
				while (iter.hasNext()){
					Map.Entry entry = (Map.Entry)iter.next();
					System.out.println("key=" + entry.getKey());
					System.out.println("value=" + entry.getValue());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}
	
	public static PropertyReader getInstance(){
		if (property == null){
			property = new PropertyReader();
		}
		return property;
	}
}
