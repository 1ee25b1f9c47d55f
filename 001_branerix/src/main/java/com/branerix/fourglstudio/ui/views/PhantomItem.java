package com.branerix.fourglstudio.ui.views;

/**
 * This class represents a non-selectable item in the tree that exists to
 * represent an empty tree (no selectable items).
 */
class PhantomItem extends SwTreeObject {
	
	/**
	 * Placeholder entry that keeps an empty tree visible; it is not meant to be selected.
	 */
	public PhantomItem(String name) {
		super(name);
	}
}
