package com.branerix.fourglstudio.ui.views;

/**
 * The "Localizations" item below an environment; LocalizationProvider adds the environment's
 * localizations to it.
 */
public class LocalizationNode extends SwTreeObject {

	public LocalizationNode(String name) {
		super(name);
	}
}
