package com.branerix.fourglcm.core.model;

import java.util.List;

/**
 * A component type (item type name, e.g. "library") within a package. Labels and domains have
 * dynamic modules; the other types are listed by the modules of the package.
 */
public class ComponentType extends Container implements IComponentType {

	public ComponentType(String name, String description) {
		super(name, description);
	}

	public boolean supportsModules() {
		return true;
	}

	public boolean supportsDynamicModules() {
		return "label".equalsIgnoreCase(getName()) || "domain".equalsIgnoreCase(getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void addModule(IModule module) {
		addContainer(module);
	}

	public void removeModules() {
		removeContainers();
	}

	public List<IContainer> getModules() {
		return getContainers();
	}
}
