package com.branerix.fourglcm.core.model;

/**
 * A component in the CM store.
 */
public interface IComponent extends IContainer {

	public String getName();
}
