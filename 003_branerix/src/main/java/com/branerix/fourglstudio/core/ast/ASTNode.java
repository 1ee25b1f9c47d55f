package com.branerix.fourglstudio.core.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a script's model: a section or a function with the part of the text it covers, and
 * the nodes below it.
 */
public class ASTNode {

	/** name as written in the script */
	private String name;

	/** offset of the node in the script */
	private int offset;

	/** number of characters the node covers, from its offset */
	private int length;

	/** nodes below this one */
	private final List<ASTNode> children = new ArrayList<ASTNode>();

	/**
	 * @param aName name
	 * @param aOffset offset in the script
	 * @param aLength number of characters covered
	 */
	public ASTNode(String aName, int aOffset, int aLength) {
		name = aName;
		offset = aOffset;
		length = aLength;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return offset in the script
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @return number of characters the node covers, from its offset
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @return the nodes below this one; the list itself, so nodes can be added to it
	 */
	public List<ASTNode> getChildren() {
		return children;
	}

	/**
	 * @return true if there are nodes below this one
	 */
	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** The name, which the outline shows as the node's label. */
	@Override
	public String toString() {
		return name;
	}
}
