/*
 * Entry node of a cycle. Its access string, Public by default, decides whether
 * CycleRequestDispatch lets a URL start it, and setAccess fires a PRIV change.
 */
package com.zenvolor.cycle.core;

public class StartNode extends Node{
	public static final String 	PROP_PRIV	= "PRIV";
	
	public static final String 	ACC_PUBLIC	= "Public";
	public static final String 	ACC_INTERNAL= "Internal";
	
	private String access	= ACC_PUBLIC;
	
	public void setAccess(String acc){
		access = acc;
		firePropertyChange(PROP_PRIV, null, acc);
	}
	
	public String getAccess(){
		return access;
	}
}
