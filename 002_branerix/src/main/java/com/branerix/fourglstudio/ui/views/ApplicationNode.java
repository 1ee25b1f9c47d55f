package com.branerix.fourglstudio.ui.views;

/**
 * The "Applications" item below an environment; SwApplicationProvider adds the environment's
 * applications to it.
 */
public class ApplicationNode extends SwTreeObject {

	public ApplicationNode(String name) {
		super(name);
	}
}
