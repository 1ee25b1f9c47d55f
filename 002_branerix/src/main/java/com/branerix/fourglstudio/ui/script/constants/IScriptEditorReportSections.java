package com.branerix.fourglstudio.ui.script.constants;

/**
 * Layout labels and report sections, from the scanner's master list (IPatternMatch).
 */
public interface IScriptEditorReportSections {

	/** one row per word; column 0 holds the word */
	String[][] reportSections = {
		{ "before." }, { "after." }, { "header." }, { "detail." }, { "footer." }, { "before.layout:" },
		{ "after.layout:" }, { "before.print:" }, { "after.receive.data:" }
	};
}
