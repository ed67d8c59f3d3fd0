/*
 * Node subtype that adds no members beyond those of Node.
 */
package com.zenvolor.cycle.core;

public class JoinNode extends Node {
}
