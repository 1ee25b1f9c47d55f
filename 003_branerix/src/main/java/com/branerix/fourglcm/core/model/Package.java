package com.branerix.fourglcm.core.model;

import java.util.ArrayList;
import java.util.List;

public class Package extends Container implements IPackage {

	private List<IContainer> m_componentTypes = new ArrayList<IContainer>();

	public Package(String name, String description) {
		super(name, description);
	}

	public void addComponentType(IComponentType componentType) {
		// the type gets this package as parent, but is not one of its modules
		setParent(componentType, this);
		m_componentTypes.add(componentType);
	}

	public void removeComponentTypes() {
		m_componentTypes.clear();
	}

	public List<IContainer> getComponentTypes() {
		return m_componentTypes;
	}
}
