package com.branerix.fourglstudio.ui.views;

/**
 * Localization item in the tree view.
 */
public class SwLocalization extends SwTreeObject {
	
	/**
	 * The name is the text of one localization from the server listing.
	 */
	public SwLocalization(String name) {
		super(name);
	}
}
