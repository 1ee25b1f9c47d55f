package com.branerix.fourglstudio.ui.views;

import java.util.ArrayList;
import java.util.List;

/**
 * Item of the Administrator view's tree: a name, a parent and children.
 */
public class SwTreeObject {

	private String name;
	private SwTreeObject parent;
	private List<SwTreeObject> children = new ArrayList<SwTreeObject>();

	public SwTreeObject(String name) {
		this.name = name;
	}

	public SwTreeObject getParent() {
		return parent;
	}

	public void setParent(SwTreeObject parent) {
		this.parent = parent;
	}

	/**
	 * Adds a child; the caller sets the child's parent.
	 */
	public void addChild(SwTreeObject child) {
		children.add(child);
	}

	public SwTreeObject[] getChildren() {
		return children.toArray(new SwTreeObject[children.size()]);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * The name; for an environment item it is the environment whose administrator connection point
	 * ("&lt;name&gt;_admin") the providers use.
	 */
	public String toString() {
		return name;
	}
}
