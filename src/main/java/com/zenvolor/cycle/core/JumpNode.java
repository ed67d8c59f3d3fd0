/*
 * Node holding a jump target; setJump also shows the target as the display name.
 */
package com.zenvolor.cycle.core;

public class JumpNode extends Node {
	public static final String 	PROP_JUMP		= "Jump";
	private String jump = "";

	public String getJump(){
		return jump;
	}

	public void setJump(String _jump){
		this.jump=_jump;

		setDisplayName(_jump);
	}
}
