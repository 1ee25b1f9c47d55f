package com.branerix.fourglstudio.ui.script.constants;

/**
 * Predefined variables for code assist. The scanner's master list (IPatternMatch) names none: they
 * are ordinary identifiers to it, so the list is empty.
 */
public interface IScriptEditorPredefinedVariables {

	/** one row per word; column 0 holds the word */
	String[][] predefinedVariables = {};
}
