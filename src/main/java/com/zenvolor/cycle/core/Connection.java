package com.zenvolor.cycle.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic way of connecting any nodes to any others. Follows a simple source
 * target model
 */
public class Connection extends Element {

    /**
     * Fired for every bendpoint change with null old and new values, so listeners must re-read the
     * list.
     */
    public static final String PROP_BENDPOINT = "BENDPOINT";//$NON-NLS-1$
    /**
     * The source of the connection
     */
    private Node source;

    /**
     * The target of the connection
     */
    private Node target;
    
    
    /**
     * Stored as text, but the invoker parses it with Integer.parseInt. A non-numeric value throws
     * NumberFormatException during a run.
     */
    protected String sourceTerminal;

    public String getSourceTerminal() {
    	return sourceTerminal;
    }

    public void setSourceTerminal(String data) {
    	this.sourceTerminal = data;
    }

    protected String targetTerminal;

    public String getTargetTerminal() {
    	return targetTerminal;
    }

    public void setTargetTerminal(String data) {
    	this.targetTerminal = data;
    }
    
	/**
	 * An ordered list of ConnectionPoint that define optional bend points
	 */
	protected List bendpoints = new ArrayList();

	/**
	 * Returns the ordered list of {@link ConnectionPoint}s of this connection.
	 */
	public List getBendpoints() {
		return bendpoints;
	}
	
	/**
	 * @param newBendPoints an ordered list of ConnectionPoints who represent the
	 * new routing bendpoints of this connection
	 */
	public void setBendpoints(List newBendPoints) {
		// Keeps the given list itself, so later edits to it show up here. No property change is
		// fired.
		this.bendpoints = newBendPoints;
	}
	
	/**
	 * @param index the index at which to add the new bendpoint
	 * @param p the new bendpoint
	 */
	public void addBendpoint(int index, ConnectionPoint p) {
		// The index must be in 0..size. An out-of-range index throws before any event fires.
		getBendpoints().add(index, p);		
		firePropertyChange(PROP_BENDPOINT, null, null);
	}
	
	/**
	 * @param index the index of the bendpoint to modify
	 * @param x1 its new first relative dimension value int[0]
	 * @param y1 its new first relative dimension value int[1]
	 * @param x2 its new second relative dimension value int[0]
	 * @param y2 its new second relative dimension value int[1]
	 */
	public void setBendpointRelativeDimensions(int index, int x1, int y1,
			int x2, int y2) {
		ConnectionPoint cbp = (ConnectionPoint) getBendpoints().get(index);
		// Changes the existing point in place. The cast fails if the list holds anything other
		// than ConnectionPoint.
		cbp.setRelativeDimensions(x1, y1, x2, y2);
		
		firePropertyChange(PROP_BENDPOINT, null, null);
	}
	
	/**
	 * @param index the index of the bendpoint to remove
	 */
	public void removeBendpoint(int index) {
		getBendpoints().remove(index);

		firePropertyChange(PROP_BENDPOINT, null, null);
	}
    
    
    /**
     * Sets the source of the connection
     */
    public void setSource(Node source) {
        this.source = source;
    }

    /**
     * Sets the target of the connection
     */
    public void setTarget(Node target) {
        this.target = target;
    }

    /**
     * Returns the target held by this connection
     */
    public Node getTarget() {
        return target;
    }

    /**
     * Returns the source held by this connection
     */
    public Node getSource() {
        return source;
    }
    
	/**
     * A connection is created with a source and destination.
     * 
     * @param source
     *            The source of the connection
     * @param target
     *            The target of the connection
     */
    public Connection(Node source, Node target) {
        // Constructing does not register with either node. attachSource and attachTarget must be
        // called for the nodes to see this connection.
        this.source = source;
        this.target = target;
    }
    public void attachSource() {
        // Throws NullPointerException if no source is set, unlike detachSource, which tolerates
        // null.
        source.addOutput(this);
    }
    public void attachTarget() {
        target.addInput(this);
    }
    public void detachSource() {
    	// The null guard lets a half-built connection be detached without error.
    	if (getSource() == null) {
			return;
		}
        getSource().removeOutput(this);
    }
    public void detachTarget() {
    	if (getTarget() == null) {
			return;
		}
        getTarget().removeInput(this);
    }
}
