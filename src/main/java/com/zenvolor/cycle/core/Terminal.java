package com.zenvolor.cycle.core;

/**
 * Integer codes for connection terminals. getTeminal maps each code to its short name.
 */
public class Terminal {
	// available for all stmt
	public final static int TERMINAL_I  = 1;

	// whem more than one TERMINAL_O exists in a cycle node, the system
	// search in turn for a suitable TERMINAL_O to start executting from in the next step.
	// TERMINAL_O can be any star-node in the cycle, but must be in the same cycle.
	public final static int TERMINAL_O  = 2;

	// available only for doubleUntil stmt
	public final static int TERMINAL_DO  = 3;

	// available for all node,representing as the right terminal.
	// when the logic class execute successfully, the output list from this terminal.
	public final static int TERMINAL_OK  = 4;

	// only for </forBegin> stmt
	public final static int TERMINAL_FOR  = 5;

	// only for </ifStart> stmt
	public final static int TERMINAL_IF  = 6;
	/**
	 * Outcomes of the if branch.
	 */
	public final static int TERMINAL_NO  = 7;
	public final static int TERMINAL_YES  = 8;

	// available for all node,representing as the bottom terminal.
	// when the logic class occured exception, the use can catch this exception and route
	// to view identified with this terminal.
	public final static int TERMINAL_ERROR  = 9;

	// join node inputs, both mapped to "i"
	public final static int TERMINAL_JOIN_L  = 10;
	public final static int TERMINAL_JOIN_R  = 11;

	/**
	 * Unknown codes give the empty string. TERMINAL_I and both join inputs all give "i", so the
	 * name alone cannot tell them apart.
	 */
	public static String getTeminal(int type){
		String str = "";
		switch (type) {
		case TERMINAL_I:
			str = "i";
			break;
		case TERMINAL_O:
			str = "o";
			break;
		case TERMINAL_DO:
			str = "do";
			break;
		case TERMINAL_OK:
			str = "ok";
			break;
		case TERMINAL_FOR:
			str = "for";
			break;
		case TERMINAL_IF:
			str = "if";
			break;
		case TERMINAL_NO:
			str = "no";
			break;
		case TERMINAL_YES:
			str = "yes";
			break;
		case TERMINAL_ERROR:
			str = "error";
			break;
		case TERMINAL_JOIN_L:
			str = "i";
			break;
		case TERMINAL_JOIN_R:
			str = "i";
			break;
		default:
			break;
		}
		return str;
	}
}
