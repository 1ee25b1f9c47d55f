package com.branerix.fourglstudio.ui.script.constants;

/**
 * 4GL keywords for code assist: the keywords of the scanner's master list (IPatternMatch) that
 * stand in code, and the preprocessor commands.
 */
public interface IScriptEditorKeywords {

	/** one row per word; column 0 holds the word */
	String[][] KeyWords = {
		{ "__disable_yacc_debug" }, { "__enable_yacc_debug" }, { "__extended_symbol" }, { "and" }, { "at" },
		{ "base" }, { "based" }, { "bindinput" }, { "boolean" }, { "break" }, { "bset" }, { "btol" }, { "case" },
		{ "common" }, { "const" }, { "continue" }, { "default" }, { "delete" }, { "deleteempty" },
		{ "deleteerror" }, { "dim" }, { "dllusage" }, { "domain" }, { "domainof" }, { "double" }, { "else" },
		{ "empty" }, { "end" }, { "endcase" }, { "enddelete" }, { "enddllusage" }, { "endfor" },
		{ "endfunctionusage" }, { "endif" }, { "endselect" }, { "endupdate" }, { "endwhile" }, { "eq" },
		{ "etol" }, { "extern" }, { "false" }, { "fixed" }, { "for" }, { "function" }, { "functionusage" },
		{ "ge" }, { "global" }, { "goto" }, { "gt" }, { "if" }, { "in" }, { "input" }, { "le" }, { "long" },
		{ "lt" }, { "ltob" }, { "ltoe" }, { "mb" }, { "multibyte" }, { "ne" }, { "not" }, { "on" }, { "or" },
		{ "print" }, { "prompt" }, { "ref" }, { "reference" }, { "repeat" }, { "return" }, { "select" },
		{ "selectbind" }, { "selectdo" }, { "selectempty" }, { "selecteos" }, { "selecterror" }, { "selectid" },
		{ "static" }, { "step" }, { "stop" }, { "string" }, { "table" }, { "then" }, { "to" }, { "true" },
		{ "until" }, { "update" }, { "updateempty" }, { "updateerror" }, { "void" }, { "wherebind" },
		{ "whereused" }, { "while" }, { "#context_off" }, { "#context_on" }, { "#define" }, { "#elif" },
		{ "#else" }, { "#endif" }, { "#ident" }, { "#if" }, { "#ifdef" }, { "#ifndef" }, { "#include" },
		{ "#pragma" }, { "#undef" }
	};
}
