package com.branerix.fourglstudio.ui.script.actions;

/**
 * One line of a selection that a comment action rewrites.
 */
public class SelectionText {

	private String mText;

	/**
	 * @param text the line without its line delimiter
	 */
	public SelectionText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
