/*
 * Container whose components are its children: each component method forwards to the matching
 * Container method.
 */
package com.branerix.fourglcm.core.model;

import java.util.List;

public class Module extends Container implements IModule {

	public Module(String name, String description) {
		super(name, description);
	}

	public List<IContainer> getComponents() {
		return getContainers();
	}

	public void addComponent(IComponent component) {
		addContainer(component);
	}

	public void removeComponents() {
		removeContainers();
	}
}
