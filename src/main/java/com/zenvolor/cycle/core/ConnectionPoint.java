package com.zenvolor.cycle.core;

/**
 * A ConnectionPoint represents a control point upon a
 * {@link Connection}.
 */
public class ConnectionPoint extends Element {
	
	/**
	 * The weight used to influence the position of the bend point between source
	 * and target connections.
	 */
	private float weight = 0.5f;

	/**
	 * The RelativeDimension represented as a 2*int array.
	 */
	private int[] firstRelativeDimension = new int[2];

	/**
	 * The RelativeDimension represented as a 2*int array.
	 */
	private int[] secondRelativeDimension = new int[2];

	/**
	 * Returns the RelativeDimension towards the source side.
	 * 
	 * @return Represented as a 2*int array.
	 */
	public int[] getFirstRelativeDimension() {
		// Returns the internal array, so writing to it changes this point directly.
		return firstRelativeDimension;
	}
	
	/**
	 * Returns the RelativeDimension towards the target side.
	 * 
	 * @return Represented as a 2*int array.
	 */
	public int[] getSecondRelativeDimension() {
		// Returns the internal array, so writing to it changes this point directly.
		return secondRelativeDimension;
	}
	
	/**
	 * Returns the weight used to influence the position of the bend point between source
	 * and target connections. 
	 * 
	 * @see  #setWeight(float)
	 * @return the weight.
	 */
	public float getWeight() {
		return weight;
	}
	
	/**
	 * Convenience method to set the relative dimensions of this ConnectionPoint.
	 * 
	 * @param x1 first relative dimension value int[0]
	 * @param y1 first relative dimension value int[1]
	 * @param x2 second relative dimension value int[0]
	 * @param y2 second relative dimension value int[1]
	 */
	public void setRelativeDimensions(int x1, int y1, int x2, int y2) {
		// The arrays are reused, so references returned earlier see these new values.
		firstRelativeDimension[0] = x1;
		firstRelativeDimension[1] = y1;
		secondRelativeDimension[0] = x2;
		secondRelativeDimension[1] = y2;
	}
	
	/**
	 * Used to influence the position of the bend point between source and target connectors.
	 * Defaults to 0.5.
	 * 
	 * @param w
	 *            The weight
	 */
	public void setWeight(final float w) {
		// No range check is applied to the weight.
		this.weight = w;
	}
}
