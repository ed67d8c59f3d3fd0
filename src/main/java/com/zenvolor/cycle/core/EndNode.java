/*
 * Node that names the view to render; its view type defaults to VELOCITY (0), with JPS as 1, and
 * setting the view also makes it the display name.
 */
package com.zenvolor.cycle.core;

public class EndNode extends Node{
	public static final String 	PROP_VIEW	= "View";
	public static final String 	PROP_VIEW_TYPE	= "VIEW_TYPE";

	public final static int 	JPS  		= 1;
	public final static int 	VELOCITY  	= 0;

	private String view	= "";
	private int viewType = VELOCITY;

	public String getView(){
		return view;
	}

	public void setView(final String _view){
		this.view = _view;

		// set view as the display name of this node.
		setDisplayName(_view);
	}

	public int getViewType(){
		return viewType;
	}

	public void setViewType(int viewType){
		this.viewType = viewType;
	}
}
