package com.branerix.fourglstudio.core.ast.model;

/**
 * A comment of a script ("| ..."). It is an in-line comment when code stands before it on its
 * line, otherwise a header line.
 */
public class CommentLine {

	/** offset of the comment in the script */
	private int offset = -1;

	/** line of the comment, as set by its user */
	private int lineNumber = -1;

	/** text of the comment */
	private String content = "";

	private boolean inLineComment;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int aOffset) {
		offset = aOffset;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int aLineNumber) {
		lineNumber = aLineNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String aContent) {
		content = aContent;
	}

	/**
	 * @return true when code stands before the comment on its line
	 */
	public boolean isInLineComment() {
		return inLineComment;
	}

	public void setInLineComment(boolean aInLineComment) {
		inLineComment = aInLineComment;
	}
}
