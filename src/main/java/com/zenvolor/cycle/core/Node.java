package com.zenvolor.cycle.core;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Diagram element with location, rotation and its incoming and outgoing connections. Every setter
 * fires a property change except setCycle and setNodeId.
 */
public class Node extends Element {
	public static final String  PROP_NAME  = "NAME";
	public static final String  PROP_ROTATE  = "ROTATE";
	public static final String  PROP_INPUTS = "INPUTS";
	public static final String  PROP_OUTPUTS = "OUTPUTS";
	public static final String  PROP_LOCATION  = "LOCATION";

	/*
	 * A collection of outgoing Connection objects.
	 */
	protected Vector		outputs	= new Vector(5);

	/*
	 * A collection of incoming Connection objects.
	 */
	protected Vector		inputs	= new Vector(5);

	/*
	 * The location of this <code>Node</code> (x, y)
	 */
	int[]		loc = new int[2];

	// xml id
	private String nodeId = "";
	private String displayName = "";
	// reference to parent cycle diagram
	private CycleDiagram cycle = null;
	// rotate angle- 0,90,180,270,-90,-180,-270
	private int rotate = 0;

	public int getRotate() {
		return rotate;
	}

	public void setCycle(CycleDiagram cyc){
		cycle = cyc;
	}

	public CycleDiagram getCycle(){
		return cycle;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void setRotate(int ratate) {
		this.rotate = ratate;
		firePropertyChange(PROP_ROTATE, null, ratate);
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
		firePropertyChange(PROP_NAME, null, displayName);
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setLocation(int x, int y) {
		loc[0] = x;
		loc[1] = y;
		// The same loc array is sent in the event and returned by getLocation, so holders see
		// later moves through it.
		firePropertyChange(PROP_LOCATION, null, loc);
	}

	public int[] getLocation() {
		return loc;
	}

	/*
	 * Adds the Connection as an input.
	 */
	public void addInput(Connection connection) {
		inputs.add(connection);
		fireStructureChange(PROP_INPUTS, connection);
	}

	/*
	 * Adds the Connection as an output.
	 */
	public void addOutput(Connection connection) {
		outputs.add(connection);
		fireStructureChange(PROP_OUTPUTS, connection);
	}

	/*
	 * Returns the incoming connections to this node.
	 */
	public List getIncomingConnections() {
		// Returns the live Vector, not a copy. Changes made through it fire no structure event.
		return inputs;

	}

	/*
	 * Returns the outgoing connections to this node.
	 */
	public List getOutgoingConnections() {
		return outputs;
	}

	/*
	 * Removes the Connection from this Node.
	 */
	public void removeInput(Connection connection) {
		// Removes only the first matching entry, and fires even if the connection was absent.
		inputs.remove(connection);
		fireStructureChange(PROP_INPUTS, connection);
	}

	/*
	 * Removes the Connection from this Node.
	 */
	public void removeOutput(Connection connection) {
		outputs.remove(connection);
		fireStructureChange(PROP_OUTPUTS, connection);
	}

	/*
	 * Returns all connections for this Node.
	 */
	public Vector getConnections() {
		// A new Vector with outputs first, then inputs. A connection held in both lists appears
		// twice.
		Vector v = (Vector) outputs.clone();
		Enumeration ins=inputs.elements();
		while(ins.hasMoreElements()){
			v.addElement(ins.nextElement());
		}
		return v;
	}

	/*
	 * Clears the connections into and out of this Node.
	 */
	public void clearConnections() {
		// Unlike add and remove, clearing fires no structure change.
		outputs.clear();
		inputs.clear();
	}

}
