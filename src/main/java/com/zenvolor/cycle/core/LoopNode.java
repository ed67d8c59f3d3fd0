package com.zenvolor.cycle.core;

/**
 * Walks the List under the dictionary key list, putting each element under the key element.
 */
public class LoopNode extends Node {

	private String list = "";
	private String element = "";

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}
}
