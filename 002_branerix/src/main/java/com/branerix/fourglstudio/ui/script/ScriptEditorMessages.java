package com.branerix.fourglstudio.ui.script;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the script editor, from ScriptEditorMessages.properties.
 */
public class ScriptEditorMessages {

	private static final String BUNDLE_NAME = "com.branerix.fourglstudio.ui.script.ScriptEditorMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ScriptEditorMessages() {
	}

	/**
	 * @return the text of the key, or the key between '!' when there is none
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
