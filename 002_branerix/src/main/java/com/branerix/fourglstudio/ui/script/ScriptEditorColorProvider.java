package com.branerix.fourglstudio.ui.script;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Colours of the script editors. The colours are shared by all instances, so one colour exists
 * for each RGB value however many providers are made.
 */
public class ScriptEditorColorProvider {

	private static final Map<RGB, Color> sColors = new HashMap<RGB, Color>();

	/**
	 * @return the colour of the RGB value
	 */
	public Color getColor(RGB rgb) {
		synchronized (sColors) {
			Color color = sColors.get(rgb);
			if (color == null) {
				color = new Color(rgb);
				sColors.put(rgb, color);
			}
			return color;
		}
	}
}
