package com.branerix.fourglstudio.core.ast.model;

import com.branerix.fourglstudio.core.ast.ASTNode;

/**
 * A section or label of a script (e.g. "before.program", "field.tccom001.bpid"), or a #define. The
 * name is written without the closing colon. Sections that belong to a label, a *.all or *.other
 * section or main.table.io are its children.
 */
public class FourglSection extends ASTNode {

	/** icon kind in the outline */
	private int outlineType;

	/**
	 * @param aName name without the closing colon
	 * @param aOffset offset of the section in the script
	 * @param aLength number of characters up to the next section
	 * @param aOutlineType 0 program, 2 choice, 3 field, 4 form, 5 group, 6 main table, 7 report,
	 *            8 zoom from
	 */
	public FourglSection(String aName, int aOffset, int aLength, int aOutlineType) {
		super(aName, aOffset, aLength);
		outlineType = aOutlineType;
	}

	/**
	 * Same as getOffset.
	 * 
	 * @return offset of the section in the script
	 */
	public int GetOffset() {
		return getOffset();
	}

	/**
	 * @return offset of the name, which is where the section starts
	 */
	public int getNameOffset() {
		return getOffset();
	}

	/**
	 * @return length of the name
	 */
	public int getNameLenght() {
		return getName().length();
	}

	/**
	 * @return icon kind in the outline
	 */
	public int getOutlineType() {
		return outlineType;
	}
}
