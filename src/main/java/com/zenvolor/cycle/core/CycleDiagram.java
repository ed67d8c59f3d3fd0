package com.zenvolor.cycle.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A cycle: its nodes, stored with Java serialization in a .cyc file. The name is the file's key
 * under WEB-INF/cycle, set when the file is loaded.
 */
public class CycleDiagram implements Serializable {

	private List nodes = new ArrayList();
	private String cycleName = "";

	public List getNodes() {
		return nodes;
	}

	public String getCycleName() {
		return cycleName;
	}

	public void setCycleName(String cycleName) {
		this.cycleName = cycleName;
	}
}
