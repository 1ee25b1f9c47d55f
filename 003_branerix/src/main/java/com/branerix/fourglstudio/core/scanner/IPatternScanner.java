package com.branerix.fourglstudio.core.scanner;

/**
 * Pattern Scanner interface for all the supported patterns for 4GL
 * 
 */
public interface IPatternScanner {
	/**
	 * The ids do not form one range per prefix: cCommand$define is 269, apart from the label block
	 * 82 to 91, so each constant is compared by its own value.
	 */
	int cCommand$define = 269;
	int cLabel$after_ = 82;
	int cLabel$before_ = 83;
	int cLabel$choice_ = 84;
	int cLabel$detail_ = 85;
	int cLabel$field_ = 86;
	int cLabel$footer_ = 87;
	int cLabel$form_ = 88;
	int cLabel$group_ = 89;
	int cLabel$header_ = 90;
	int cLabel$zoom_from_ = 91;
	int cIdentifier$Label = 366;
	int cLiteral$DecimalInteger = 349;
	int cLiteral$HexadecimalInteger = 352;
	int cLiteral$HexadecimalSqlString = 353;
	int cLiteral$HexadecimalString = 354;
	int cLiteral$MacroArgumentString = 355;
	int cLiteral$Real = 356;
	int cLiteral$SqlReal = 357;
	int cLiteral$String = 359;
	int cLiteral$DescriptionIdentifier = 350;
	int cLiteral$WhiteSpace = 360;
	int cLiteral$WhiteSpaceWithNewLines = 361;
	int cLiteral$UnknownCharacter = 362;
	int cLiteral$EndOfLineComment = 351;
	/**
	 * The colon-keyword ids run from 0 to 10 in name order, the only block here that starts at
	 * zero.
	 */
	int cKeywordWithColon$__date__ = 0;
	int cKeywordWithColon$__file__ = 1;
	int cKeywordWithColon$__function__ = 2;
	int cKeywordWithColon$__line__ = 3;
	int cKeywordWithColon$__object__ = 4;
	int cKeywordWithColon$__time__ = 5;
	int cKeywordWithColon$default = 6;
	int cKeywordWithColon$empty = 7;
	int cKeywordWithColon$false = 8;
	int cKeywordWithColon$selectid = 9;
	int cKeywordWithColon$true = 10;

	int cKeyword$extern = 163;
	int cKeyword$function = 171;
	int cKeyword$dllusage = 142;
	int cKeyword$enddllusage = 151;
	int cKeyword$functionusage = 172;
	int cKeyword$endfunctionusage = 153;

	int cPragma$bic_stdlib = 296;
	int cPragma$debug = 297;
	int cPragma$fatal = 298;
	int cPragma$nobic_stdlib = 300;
	int cPragma$nodebug = 301;
	int cPragma$notransactions = 302;
	int cPragma$nowarnings = 303;
	int cPragma$sticky = 304;
	int cPragma$strict_boolean = 305;
	int cPragma$Unknown = 317;
	int cPragma$variant0 = 306;
	int cPragma$variant1 = 307;
	int cPragma$variant2 = 308;
	int cPragma$variant3 = 309;
	int cPragma$variant4 = 310;
	int cPragma$variant5 = 311;
	int cPragma$variant6 = 312;
	int cPragma$variant7 = 313;
	int cPragma$variant8 = 314;
	int cPragma$variant9 = 315;
	int cPragma$warning = 316;
	int cPragma$warnings = 295;

	int cUsed$chart = 283;
	int cUsed$dll = 284;
	int cUsed$domain = 285;
	int cUsed$field = 286;
	int cUsed$include = 287;
	int cUsed$label = 288;
	int cUsed$menu = 289;
	int cUsed$message = 290;
	int cUsed$question = 291;
	int cUsed$session = 292;
	int cUsed$table = 293;
	int cUsed$Unknown = 294;

	int cToken$LeftCurlyBracket = 336;
	int cToken$RightCurlyBracket = 344;
	int cToken$LeftParenthesis = 337;
	int cToken$RightParenthesis = 345;

	/**
	 * Differs from cLiteral$WhiteSpaceWithNewLines (361) despite the same suffix, so the two ids
	 * are not equal.
	 */
	int cWhiteSpace$WhiteSpaceWithNewLines = 377;
}
