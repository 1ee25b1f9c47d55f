package com.branerix.fourglstudio.ui.script.constants;

/**
 * Main table and workflow sections of sessions, from the scanner's master list (IPatternMatch).
 */
public interface IScriptEditorOther {

	/** one row per word; column 0 holds the word */
	String[][] otherKeyWords = {
		{ "main.table.io:" }, { "before.read:" }, { "after.read:" }, { "read.view:" }, { "before.select:" },
		{ "before.write:" }, { "after.write:" }, { "after.skip.write:" }, { "before.rewrite:" },
		{ "after.rewrite:" }, { "after.skip.rewrite:" }, { "before.delete:" }, { "after.delete:" },
		{ "after.skip.delete:" }, { "before.restart:" }, { "after.restart:" }, { "before.workflow:" },
		{ "after.workflow:" }, { "abort.workflow:" }, { "before.suspend.workflow:" },
		{ "after.suspend.workflow:" }
	};
}
