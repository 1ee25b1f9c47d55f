package com.branerix.fourglcm.core.model;

import java.util.List;

/**
 * A node of the CM tree that holds other nodes.
 */
public interface IContainer extends IModel {

	public List<IContainer> getContainers();

	/**
	 * Adds a child; the child's parent becomes this container.
	 */
	public void addContainer(IContainer container);

	public String getName();
}
