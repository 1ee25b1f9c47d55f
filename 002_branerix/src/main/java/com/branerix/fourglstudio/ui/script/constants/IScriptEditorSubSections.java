package com.branerix.fourglstudio.ui.script.constants;

/**
 * Field, form, group and zoom labels and their sections, from the scanner's master list
 * (IPatternMatch).
 */
public interface IScriptEditorSubSections {

	/** one row per word; column 0 holds the word */
	String[][] subSections = {
		{ "field." }, { "field.all:" }, { "field.other:" }, { "init.field:" }, { "before.field:" },
		{ "after.field:" }, { "before.input:" }, { "on.input:" }, { "after.input:" }, { "check.input:" },
		{ "before.checks:" }, { "before.display:" }, { "after.display:" }, { "ref.display:" }, { "ref.input:" },
		{ "domain.error:" }, { "selection.filter:" }, { "when.field.changes:" }, { "before.zoom:" },
		{ "after.zoom:" }, { "on.entry:" }, { "on.exit:" }, { "form." }, { "form.all:" }, { "form.other:" },
		{ "init.form:" }, { "before.form:" }, { "after.form:" }, { "after.form.read:" }, { "group." },
		{ "group.all:" }, { "group.other:" }, { "init.group:" }, { "before.group:" }, { "after.group:" },
		{ "zoom.from." }, { "zoom.from.all:" }, { "zoom.from.other:" }
	};
}
