package com.branerix.fourglstudio.ui.script.constants;

/**
 * SQL keywords for code assist: the keywords of the scanner's master list (IPatternMatch) that
 * stand only in embedded SQL.
 */
public interface IScriptEditorSQLKeywords {

	/** one row per word; column 0 holds the word */
	String[][] sqlKeyWords = {
		{ "_compnr" }, { "alike" }, { "all" }, { "array" }, { "as" }, { "asc" }, { "avg" }, { "between" },
		{ "both" }, { "buffer" }, { "by" }, { "cast" }, { "clear" }, { "clearunref" }, { "count" }, { "cross" },
		{ "current_date" }, { "current_timestamp" }, { "date" }, { "date.num" }, { "date.to.num" }, { "desc" },
		{ "distinct" }, { "enum_description" }, { "escape" }, { "exists" }, { "fetching" }, { "first" },
		{ "from" }, { "full" }, { "group" }, { "having" }, { "hint" }, { "hints" }, { "index" }, { "inner" },
		{ "inrange" }, { "integer" }, { "is" }, { "join" }, { "last" }, { "leading" }, { "left" }, { "like" },
		{ "max" }, { "min" }, { "no" }, { "null" }, { "order" }, { "ordered" }, { "outer" }, { "path" },
		{ "prepared" }, { "raw" }, { "real" }, { "refers" }, { "retry" }, { "right" }, { "row" }, { "rows" },
		{ "set" }, { "setunref" }, { "size" }, { "skip" }, { "subhint" }, { "substring" }, { "sum" },
		{ "text_content" }, { "timestamp" }, { "trailing" }, { "trim" }, { "union" }, { "unref" }, { "use" },
		{ "when" }, { "where" }, { "with" }
	};
}
