package com.branerix.fourglstudio.ui.script.constants;

/**
 * Macros every script has, from the scanner's master list (IPatternMatch).
 */
public interface IScriptEditorStandardDefines {

	/** one row per word; column 0 holds the word */
	String[][] standardDefines = {
		{ "__date__" }, { "__file__" }, { "__function__" }, { "__line__" }, { "__object__" }, { "__time__" }
	};
}
