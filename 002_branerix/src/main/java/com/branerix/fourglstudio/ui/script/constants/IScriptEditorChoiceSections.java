package com.branerix.fourglstudio.ui.script.constants;

/**
 * Choice label and the sections of a choice, from the scanner's master list (IPatternMatch).
 */
public interface IScriptEditorChoiceSections {

	/** one row per word; column 0 holds the word */
	String[][] choiceSections = {
		{ "choice." }, { "before.choice:" }, { "on.choice:" }, { "after.choice:" }
	};
}
