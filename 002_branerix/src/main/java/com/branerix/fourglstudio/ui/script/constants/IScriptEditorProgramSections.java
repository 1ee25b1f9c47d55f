package com.branerix.fourglstudio.ui.script.constants;

/**
 * Program sections of sessions and reports, from the scanner's master list (IPatternMatch).
 */
public interface IScriptEditorProgramSections {

	/** one row per word; column 0 holds the word */
	String[][] programSections = {
		{ "declaration:" }, { "before.program:" }, { "after.program:" }, { "after.update.db.commit:" },
		{ "before.display.object:" }, { "before.new.object:" }, { "on.display.total.line:" }, { "on.error:" },
		{ "functions:" }
	};
}
