package com.branerix.fourglcm.core.model;

import java.util.List;

/**
 * A component type within a package, with the modules its components are listed by.
 */
public interface IComponentType extends IContainer {

	/**
	 * @return true when the components of this type are listed per module.
	 */
	public boolean supportsModules();

	/**
	 * @return true when the modules follow from the components of this type (e.g. name ranges
	 *         of labels) instead of being the modules of the package.
	 */
	public boolean supportsDynamicModules();

	public void addModule(IModule module);

	public void removeModules();

	public List<IContainer> getModules();
}
