package com.branerix.fourglcm.ui.actions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the CM and Task Explorer actions (bundle com.branerix.fourglcm.ui.actions.messages).
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.branerix.fourglcm.ui.actions.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the text of the key, or '!key!' when the bundle has no such key.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
