package com.branerix.fourglcm.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named node with a description and child nodes, kept in the order they were added.
 */
public class Container implements IContainer {

	private String m_name;
	private String m_description;
	private IModel m_parent = null;
	private List<IContainer> m_containers = new ArrayList<IContainer>();

	public Container(String name, String description) {
		m_name = name;
		m_description = description;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public IModel getParent() {
		return m_parent;
	}

	public List<IContainer> getContainers() {
		return m_containers;
	}

	public void addContainer(IContainer container) {
		setParent(container, this);
		m_containers.add(container);
	}

	/**
	 * Makes parent the parent of a node of this package's classes.
	 */
	static void setParent(IModel node, IModel parent) {
		if (node instanceof Container) {
			((Container) node).m_parent = parent;
		}
	}

	/**
	 * Removes all child nodes.
	 */
	protected void removeContainers() {
		m_containers.clear();
	}

	@Override
	public String toString() {
		return m_name;
	}
}
