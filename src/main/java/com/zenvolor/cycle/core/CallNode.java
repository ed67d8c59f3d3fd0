package com.zenvolor.cycle.core;

/**
 * Call Node
 */
public class CallNode extends Node {
	
	public static final String PROP_CALL = "Call";

  private String call="";

 public CallNode() {
  super();
 }
 
    public String getCall() {
    	return call;
    }

    /**
     * Sets the call target and uses it as the display name.
     */
    public void setCall(String data) {
    	// The invoker splits the display name on "-" into cycle and start node, so "sub-main"
    	// calls start node "main" in "sub.cyc".
    	this.call = data;
    	setDisplayName(call);

    }
}
