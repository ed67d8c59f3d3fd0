package com.zenvolor.cycle.core;

import java.util.HashMap;

public class LogicNode extends Node{
	public static final String 	PROP_CLASS	= "Class";
	public static final String PROP_DICTIONARY_IN = "DICTIONARY.IN";
	public static final String PROP_DICTIONARY_OUT = "DICTIONARY.OUT";

	public static final String PROP_ERRTRANSITION = "ERORR.TRANSITION";

	private String className = "";
	// HashMap: key-> local variable name, value-> dictionary item name
	// HashMap: key-> dictionary item name, value-> local variable name
	private HashMap dictionaryIn = new HashMap();
	/**
	 * Both maps are held by reference. The setters replace them without copying.
	 */
	private HashMap dictionaryOut = new HashMap();
	private boolean errorTransiation = false;

	public String getClassName(){
		return className;
	}

	/**
	 * The display name is the part after the last dot, so "a.b.Foo" shows as "Foo". A name without
	 * a dot shows as empty.
	 */
	public void setClassName(final String _className){
		this.className = _className;

		int i = className.lastIndexOf(".");
		if(i>-1){
			setDisplayName(className.substring(i+1));
		}else{
			setDisplayName("");
		}
	}

	public HashMap getDictionaryIn() {
		return dictionaryIn;
	}

	public void setDictionaryIn(HashMap dictionaryIn) {
		this.dictionaryIn = dictionaryIn;
	}

	public HashMap getDictionaryOut() {
		return dictionaryOut;
	}

	public void setDictionaryOut(HashMap dictionaryOut) {
		this.dictionaryOut = dictionaryOut;
	}

	public boolean isErrorTransiation() {
		return errorTransiation;
	}
	/**
	 * Any call, true or false, removes every input and output connection before the change event
	 * fires.
	 */
	public void setErrorTransiation(boolean errorTransiation) {
		this.errorTransiation = errorTransiation;

		// clear all connections of this node whenever the error transition flag is set
		clearConnections();

		firePropertyChange(PROP_ERRTRANSITION, null, errorTransiation );
	}
}
