package com.branerix.fourglcm.core.model;

import java.util.List;

/**
 * A package of the application. Its containers are its modules; its component types are kept
 * apart (the tree with type level).
 */
public interface IPackage extends IContainer {

	public void addComponentType(IComponentType componentType);

	public void removeComponentTypes();

	public List<IContainer> getComponentTypes();
}
