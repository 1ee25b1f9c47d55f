package com.branerix.fourglstudio.core.ast.model;

import com.branerix.fourglstudio.core.ast.ASTNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A function of a script: "function [extern] [return type] name(arguments) { body }". The node
 * covers the text from "function" (or a leading "extern") to the closing brace of the body.
 */
public class FourglFunction extends ASTNode {

	private int nameOffset;

	private int nameLength;

	private int bodyOffset;

	/** return type as written, "" if none */
	private String returnType;

	/** the declaration up to the closing parenthesis, blanks and line breaks as single spaces */
	private String syntax;

	private boolean external;

	/** argument names, in order */
	private ArrayList<String> arguments;

	/** argument types as written (e.g. "ref string"), in order */
	private ArrayList<String> argumentTypes;

	/**
	 * @param aName function name
	 * @param aOffset offset of the declaration
	 * @param aLength number of characters up to the end of the body
	 * @param aNameOffset offset of the name
	 * @param aBodyOffset offset of the opening brace of the body
	 * @param aReturnType return type, "" if none
	 * @param aSyntax the declaration up to the closing parenthesis
	 * @param aExternal true for an extern function
	 * @param aArguments argument names
	 * @param aArgumentTypes argument types
	 */
	public FourglFunction(String aName, int aOffset, int aLength, int aNameOffset, int aBodyOffset, String aReturnType,
			String aSyntax, boolean aExternal, List<String> aArguments, List<String> aArgumentTypes) {
		super(aName, aOffset, aLength);
		nameOffset = aNameOffset;
		nameLength = aName.length();
		bodyOffset = aBodyOffset;
		returnType = aReturnType;
		syntax = aSyntax;
		external = aExternal;
		arguments = new ArrayList<String>(aArguments);
		argumentTypes = new ArrayList<String>(aArgumentTypes);
	}

	/**
	 * @return offset of the opening brace of the body
	 */
	public int getBodyOffset() {
		return bodyOffset;
	}

	/**
	 * @return length of the body, braces included: getBodyOffset() + getLenght() is the end of
	 *         the function
	 */
	public int getLenght() {
		return getOffset() + getLength() - bodyOffset;
	}

	public int getNameOffset() {
		return nameOffset;
	}

	public int getNameLenght() {
		return nameLength;
	}

	/**
	 * @return return type as written, "" if none
	 */
	public String getReturnType() {
		return returnType;
	}

	/**
	 * @return the declaration up to the closing parenthesis, e.g. "function extern long f(long i)"
	 */
	public String getSyntax() {
		return syntax;
	}

	/**
	 * @return argument names, in order
	 */
	public ArrayList<String> getArguments() {
		return arguments;
	}

	/**
	 * @return argument types as written, in order
	 */
	public List<String> getArgumentTypeList() {
		return argumentTypes;
	}

	public boolean isExternalFunction() {
		return external;
	}

	/**
	 * @return 1: a function (0 is used for nodes that group functions)
	 */
	public int getOutlineType() {
		return 1;
	}
}
