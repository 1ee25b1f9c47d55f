package com.branerix.fourglstudio.help;

import java.util.ArrayList;

/**
 * Help information of one 4GL function: a standard function, a function of the edited script or a
 * function of a related library or function component. Proposals and hovers are built from it.
 */
public class FunctionInfo {

	/** name of the function */
	public String m_name;

	/** offset of the body, for a function of the edited script */
	public int m_OffsetBody;

	/** length of the body, for a function of the edited script */
	public int m_BodyLength;

	private String mReturnValue = "";
	private String mSyntax = "";
	private String mDescription = "";
	private ArrayList<String> mArguments = new ArrayList<String>();

	public FunctionInfo() {
	}

	public void setReturnValue(String returnValue) {
		mReturnValue = returnValue == null ? "" : returnValue;
	}

	/**
	 * @param syntax the declaration, e.g. "function extern long f(long i)", or a signature such as
	 *            "f(a, b[, c])" whose bracketed arguments are optional
	 */
	public void setSyntax(String syntax) {
		mSyntax = syntax == null ? "" : syntax;
	}

	/**
	 * @param arguments the argument names, in order
	 */
	public void setArguments(ArrayList<String> arguments) {
		mArguments = arguments == null ? new ArrayList<String>() : arguments;
	}

	void setDescription(String description) {
		mDescription = description == null ? "" : description;
	}

	/**
	 * @return "name(a, b)" from the argument names
	 */
	public String getReplaceTextLocalFunctions() {
		return m_name + "(" + String.join(", ", mArguments) + ")";
	}

	/**
	 * With argument names the text is the same as getReplaceTextLocalFunctions. Without them it is
	 * the signature in the syntax: "f(a, b[, c])" from "function long f(a, b[, c])".
	 * 
	 * @return the signature a proposal inserts
	 */
	public String getProposalReplaceText() {
		int start = mSyntax.indexOf(m_name + "(");
		if (!mArguments.isEmpty() || start < 0) {
			return getReplaceTextLocalFunctions();
		}
		int end = mSyntax.lastIndexOf(')');
		return end > start ? mSyntax.substring(start, end + 1) : getReplaceTextLocalFunctions();
	}

	/**
	 * @return HTML: the declaration (with the return type) in bold, then the description
	 */
	public String getHoverText() {
		String declaration = mSyntax.length() > 0 ? mSyntax : getReplaceTextLocalFunctions();
		if (!declaration.startsWith("function") && mReturnValue.length() > 0 && !mReturnValue.equals("void")) {
			declaration = mReturnValue + " " + declaration;
		}
		StringBuilder text = new StringBuilder("<b>").append(escape(declaration)).append("</b>");
		if (mDescription.length() > 0) {
			text.append("<br>").append(escape(mDescription));
		}
		return text.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
