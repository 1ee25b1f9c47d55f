package com.branerix.fourglstudio.core.ast.model;

/**
 * An identifier as it occurs in a script.
 */
public class Identifier {

	private String name;

	private int offset;

	/**
	 * @param aName identifier
	 * @param aOffset offset in the script
	 */
	public Identifier(String aName, int aOffset) {
		name = aName;
		offset = aOffset;
	}

	public String getName() {
		return name;
	}

	public int getOffset() {
		return offset;
	}
}
