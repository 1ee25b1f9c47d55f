package com.branerix.fourglstudio.proxy;

/**
 * Small string helpers shared by the proxy and the editors.
 */
public class CommonFunctions {

	/**
	 * Returns the folder name used for a module: the trimmed name, or null for a null or blank
	 * name (the component then has no module folder).
	 */
	public static String convertModuleName(String moduleName) {
		if (moduleName == null || moduleName.trim().length() == 0) {
			return null;
		}
		return moduleName.trim();
	}

	/**
	 * Returns the package of a component code: its first two characters ("tcibd001" gives "tc").
	 * A shorter code is returned as it is.
	 */
	public static String getErpPackage(String componentCode) {
		if (componentCode == null || componentCode.length() < 2) {
			return componentCode;
		}
		return componentCode.substring(0, 2);
	}

	/**
	 * Removes trailing white space only; null gives "".
	 */
	public static String rtrim(String text) {
		if (text == null) {
			return "";
		}
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(0, end);
	}

	/**
	 * Converts the trimmed text to an int; null or text that is not a number gives -1.
	 */
	public static int string2Int(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
