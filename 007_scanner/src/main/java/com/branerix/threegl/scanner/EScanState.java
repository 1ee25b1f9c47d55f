package com.branerix.threegl.scanner;

/**
 * The start states of the scanner, in the order of EJFlexState without eNull. Each state has its
 * own pattern table, EPatternMatchua4 followed by the state name without its leading 'e'.
 */
public enum EScanState
{
	eLineBegin,
	eInLine,
	eLineBeginDllUsage,
	eInLineDllUsage,
	eLineBeginFunctionUsage,
	eInLineFunctionUsage,
	e_command_tail,
	e_define,
	e_include,
	e_macro_arguments,
	e_macro_body,
	e_pragma,
	e_pragma_tail,
	e_runtime_expression,
	e_sql,
	e_undef,
	e_used
}
