package com.branerix.fourglcm.core.model;

import java.util.List;

/**
 * A module: the components of one component type in it.
 */
public interface IModule extends IContainer {

	public List<IContainer> getComponents();

	public void addComponent(IComponent component);

	public void removeComponents();
}
