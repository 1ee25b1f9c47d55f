package com.branerix.fourglcm.core.model;

/**
 * A node of the CM tree: application server, package, component type, module, component.
 */
public interface IModel {

	/**
	 * @return the node this one was added to, null for a root.
	 */
	public IModel getParent();

	public String getName();
}
