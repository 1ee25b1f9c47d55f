/*
 * Defines every pattern match the scanner can report in the eInLine scan state: keywords, one
 * annotation, punctuation tokens, literals, identifiers, whitespace, comments, unknown or
 * incomplete input and end of file. Each constant is a single instance with a fixed pattern id,
 * category and matched text, so the IPatternMatch methods return constant answers: status is
 * always eOK, nothing pushes, and equality is identity. After a match, SetNextScanState moves the
 * scanner to the constant's successor state, which the companion init assigns. RestoreScanState
 * always returns the scanner to eInLine. GetOrdinal shifts the enum ordinal by cOrdinalOffset to
 * give these matches their own range of numbers.
 */
package com.branerix.threegl.scanner

/**
 * Pattern ids rise in declaration order but have gaps, for example 100 then 104, so an id cannot
 * be turned into an ordinal by subtraction. mMatchedText is the exact spelling for fixed-text
 * patterns and the empty string for the rest.
 */
enum class EPatternMatchua4InLine(
        private val mPatternId: Int,
        private val mCategory: ECategory, private val mMatchedText: String) : IPatternMatch {
	`eKeyword$__date__`(92, ECategory.eKeyword, "__date__"),
	`eKeyword$__disable_yacc_debug`(93, ECategory.eKeyword, "__disable_yacc_debug"),
	`eKeyword$__enable_yacc_debug`(94, ECategory.eKeyword, "__enable_yacc_debug"),
	`eKeyword$__extended_symbol`(95, ECategory.eKeyword, "__extended_symbol"),
	`eKeyword$__file__`(96, ECategory.eKeyword, "__file__"),
	`eKeyword$__function__`(97, ECategory.eKeyword, "__function__"),
	`eKeyword$__line__`(98, ECategory.eKeyword, "__line__"),
	`eKeyword$__object__`(99, ECategory.eKeyword, "__object__"),
	`eKeyword$__time__`(100, ECategory.eKeyword, "__time__"),
	`eKeyword$and`(104, ECategory.eKeyword, "and"),
	`eKeyword$at`(108, ECategory.eKeyword, "at"),
	`eKeyword$base`(110, ECategory.eKeyword, "base"),
	`eKeyword$based`(111, ECategory.eKeyword, "based"),
	`eKeyword$bindinput`(113, ECategory.eKeyword, "bindinput"),
	`eKeyword$boolean`(114, ECategory.eKeyword, "boolean"),
	`eKeyword$break`(116, ECategory.eKeyword, "break"),
	`eKeyword$bset`(117, ECategory.eKeyword, "bset"),
	`eKeyword$btol`(118, ECategory.eKeyword, "btol"),
	`eKeyword$case`(121, ECategory.eKeyword, "case"),
	`eKeyword$common`(125, ECategory.eKeyword, "common"),
	`eKeyword$const`(126, ECategory.eKeyword, "const"),
	`eKeyword$continue`(127, ECategory.eKeyword, "continue"),
	`eKeyword$default`(135, ECategory.eKeyword, "default"),
	`eKeyword$delete`(136, ECategory.eKeyword, "delete"),
	`eKeyword$deleteempty`(137, ECategory.eKeyword, "deleteempty"),
	`eKeyword$deleteerror`(138, ECategory.eKeyword, "deleteerror"),
	`eKeyword$dim`(140, ECategory.eKeyword, "dim"),
	`eKeyword$dllusage`(142, ECategory.eKeyword, "dllusage"),
	`eKeyword$domain`(143, ECategory.eKeyword, "domain"),
	`eKeyword$domainof`(144, ECategory.eKeyword, "domainof"),
	`eKeyword$double`(145, ECategory.eKeyword, "double"),
	`eKeyword$else`(146, ECategory.eKeyword, "else"),
	`eKeyword$empty`(147, ECategory.eKeyword, "empty"),
	`eKeyword$end`(148, ECategory.eKeyword, "end"),
	`eKeyword$endcase`(149, ECategory.eKeyword, "endcase"),
	`eKeyword$enddelete`(150, ECategory.eKeyword, "enddelete"),
	`eKeyword$enddllusage`(151, ECategory.eKeyword, "enddllusage"),
	`eKeyword$endfor`(152, ECategory.eKeyword, "endfor"),
	`eKeyword$endfunctionusage`(153, ECategory.eKeyword, "endfunctionusage"),
	`eKeyword$endif`(154, ECategory.eKeyword, "endif"),
	`eKeyword$endselect`(155, ECategory.eKeyword, "endselect"),
	`eKeyword$endupdate`(156, ECategory.eKeyword, "endupdate"),
	`eKeyword$endwhile`(157, ECategory.eKeyword, "endwhile"),
	`eKeyword$eq`(159, ECategory.eKeyword, "eq"),
	`eKeyword$etol`(161, ECategory.eKeyword, "etol"),
	`eKeyword$extern`(163, ECategory.eKeyword, "extern"),
	`eKeyword$false`(164, ECategory.eKeyword, "false"),
	`eKeyword$fixed`(167, ECategory.eKeyword, "fixed"),
	`eKeyword$for`(168, ECategory.eKeyword, "for"),
	`eKeyword$function`(171, ECategory.eKeyword, "function"),
	`eKeyword$functionusage`(172, ECategory.eKeyword, "functionusage"),
	`eKeyword$ge`(173, ECategory.eKeyword, "ge"),
	`eKeyword$global`(174, ECategory.eKeyword, "global"),
	`eKeyword$goto`(175, ECategory.eKeyword, "goto"),
	`eKeyword$gt`(177, ECategory.eKeyword, "gt"),
	`eKeyword$if`(181, ECategory.eKeyword, "if"),
	`eKeyword$in`(182, ECategory.eKeyword, "in"),
	`eKeyword$input`(185, ECategory.eKeyword, "input"),
	`eKeyword$le`(191, ECategory.eKeyword, "le"),
	`eKeyword$long`(195, ECategory.eKeyword, "long"),
	`eKeyword$lt`(196, ECategory.eKeyword, "lt"),
	`eKeyword$ltob`(197, ECategory.eKeyword, "ltob"),
	`eKeyword$ltoe`(198, ECategory.eKeyword, "ltoe"),
	`eKeyword$mb`(200, ECategory.eKeyword, "mb"),
	`eKeyword$multibyte`(202, ECategory.eKeyword, "multibyte"),
	`eKeyword$ne`(203, ECategory.eKeyword, "ne"),
	`eKeyword$not`(205, ECategory.eKeyword, "not"),
	`eKeyword$on`(207, ECategory.eKeyword, "on"),
	`eKeyword$or`(208, ECategory.eKeyword, "or"),
	`eKeyword$print`(214, ECategory.eKeyword, "print"),
	`eKeyword$prompt`(215, ECategory.eKeyword, "prompt"),
	`eKeyword$ref`(218, ECategory.eKeyword, "ref"),
	`eKeyword$reference`(219, ECategory.eKeyword, "reference"),
	`eKeyword$repeat`(221, ECategory.eKeyword, "repeat"),
	`eKeyword$return`(223, ECategory.eKeyword, "return"),
	`eKeyword$select`(227, ECategory.eKeyword, "select"),
	`eKeyword$selectbind`(228, ECategory.eKeyword, "selectbind"),
	`eKeyword$selectdo`(229, ECategory.eKeyword, "selectdo"),
	`eKeyword$selectempty`(230, ECategory.eKeyword, "selectempty"),
	`eKeyword$selecteos`(231, ECategory.eKeyword, "selecteos"),
	`eKeyword$selecterror`(232, ECategory.eKeyword, "selecterror"),
	`eKeyword$selectid`(233, ECategory.eKeyword, "selectid"),
	`eKeyword$static`(238, ECategory.eKeyword, "static"),
	`eKeyword$step`(239, ECategory.eKeyword, "step"),
	`eKeyword$stop`(240, ECategory.eKeyword, "stop"),
	`eKeyword$string`(241, ECategory.eKeyword, "string"),
	`eKeyword$table`(245, ECategory.eKeyword, "table"),
	`eKeyword$then`(247, ECategory.eKeyword, "then"),
	`eKeyword$to`(249, ECategory.eKeyword, "to"),
	`eKeyword$true`(252, ECategory.eKeyword, "true"),
	`eKeyword$until`(255, ECategory.eKeyword, "until"),
	`eKeyword$update`(256, ECategory.eKeyword, "update"),
	`eKeyword$updateempty`(257, ECategory.eKeyword, "updateempty"),
	`eKeyword$updateerror`(258, ECategory.eKeyword, "updateerror"),
	`eKeyword$void`(260, ECategory.eKeyword, "void"),
	`eKeyword$wherebind`(263, ECategory.eKeyword, "wherebind"),
	`eKeyword$whereused`(264, ECategory.eKeyword, "whereused"),
	`eKeyword$while`(265, ECategory.eKeyword, "while"),
	/**
	 * The stored text includes the leading @. Any other annotation falls under
	 * eUnknown$UnknownAnnotation.
	 */
	`eAnnotation$trusted`(267, ECategory.eAnnotation, "@trusted"),
	/**
	 * Two-character operators such as ">=", "<=" and "<>" are separate constants from their
	 * one-character prefixes.
	 */
	`eToken$Ampersand`(317, ECategory.eToken, "&"),
	`eToken$Asterisk`(318, ECategory.eToken, "*"),
	`eToken$AtLeast`(319, ECategory.eToken, ">="),
	`eToken$AtMost`(320, ECategory.eToken, "<="),
	`eToken$Backslash`(321, ECategory.eToken, "\\"),
	`eToken$Colon`(322, ECategory.eToken, ":"),
	`eToken$Comma`(327, ECategory.eToken, ","),
	`eToken$Different`(328, ECategory.eToken, "<>"),
	`eToken$Ellipsis`(330, ECategory.eToken, "..."),
	`eToken$Equal`(331, ECategory.eToken, "="),
	`eToken$Greater`(332, ECategory.eToken, ">"),
	`eToken$Hash`(333, ECategory.eToken, "#"),
	`eToken$LeftCurlyBracket`(334, ECategory.eToken, "{"),
	`eToken$LeftParenthesis`(335, ECategory.eToken, "("),
	`eToken$LeftSquareBracket`(336, ECategory.eToken, "["),
	`eToken$Less`(337, ECategory.eToken, "<"),
	`eToken$Minus`(338, ECategory.eToken, "-"),
	`eToken$Plus`(341, ECategory.eToken, "+"),
	`eToken$QuestionMark`(342, ECategory.eToken, "?"),
	`eToken$RightCurlyBracket`(343, ECategory.eToken, "}"),
	`eToken$RightParenthesis`(344, ECategory.eToken, ")"),
	`eToken$RightSquareBracket`(345, ECategory.eToken, "]"),
	`eToken$Semicolon`(346, ECategory.eToken, ";"),
	`eToken$Slash`(347, ECategory.eToken, "/"),
	/**
	 * From here on, most constants use the two-argument constructor, so GetMatchedText returns ""
	 * for them rather than null.
	 */
	`eLiteral$DecimalInteger`(352, ECategory.eLiteral),
	`eLiteral$HexadecimalInteger`(355, ECategory.eLiteral),
	`eLiteral$Real`(359, ECategory.eLiteral),
	`eLiteral$String`(362, ECategory.eLiteral),
	`eIdentifier$Identifier`(368, ECategory.eIdentifier),
	`eWhiteSpace$WhiteSpace`(379, ECategory.eWhiteSpace),
	`eWhiteSpace$WhiteSpaceWithNewLines`(380, ECategory.eWhiteSpace),
	`eComment$EndOfLineComment`(383, ECategory.eComment),
	/**
	 * This is the only eUnknown constant with fixed text. It stores the two-dot form, separate
	 * from the three-dot eToken$Ellipsis.
	 */
	`eUnknown$IncompleteEllipsis`(384, ECategory.eUnknown, ".."),
	`eUnknown$IncompleteHexadecimalInteger`(385, ECategory.eUnknown),
	`eUnknown$IncompleteReal`(394, ECategory.eUnknown),
	`eUnknown$IncompleteString`(397, ECategory.eUnknown),
	`eUnknown$IncompleteStringWithNewLine`(398, ECategory.eUnknown),
	`eUnknown$UnknownAnnotation`(401, ECategory.eUnknown),
	`eUnknown$UnknownCharacter`(406, ECategory.eUnknown),
	`ePop$EndOfFile`(407, ECategory.ePop);
	/**
	 * Secondary constructor for patterns whose text varies per occurrence. It stores the empty
	 * string as the matched text.
	 */
	constructor(aPatternId: Int, aCategory: ECategory): this(aPatternId, aCategory, "") { }

	override fun GetPatternId(): Int { return mPatternId }
	override fun GetCategory(): ECategory { return mCategory }
	/**
	 * Returns eOK even for the eUnknown constants, so an error must be detected through
	 * GetCategory rather than through the status.
	 */
	override fun GetStatus(): IPatternMatch.EStatus { return IPatternMatch.EStatus.eOK }
	/**
	 * Declared nullable by the interface, but here it never returns null, only the stored text or
	 * "".
	 */
	override fun GetMatchedText(): String? { return mMatchedText }
	override fun GetScanState(): EScanState { return EScanState.eInLine }
	override fun IsPushing(): Boolean { return false }
	/**
	 * Both notifications do nothing, because each constant holds no index or parent that could
	 * change.
	 */
	override fun NotifyIndexChange() { }
	override fun NotifyParentChange() { }
	override fun NeedsExtraState(): Boolean { return false }
	/**
	 * Although NeedsExtraState returns false, this call still delegates to EJFlexState.eInLine. It
	 * passes this constant and the scanner, and returns whatever match that yields.
	 */
	override fun AddExtraState(aScanner: Scanner): IPatternMatch { return EJFlexState.eInLine.AddExtraState(this, aScanner) }
	/**
	 * Always sets eInLine, regardless of mSuccessor. For eKeyword$select, for example, restoring
	 * gives eInLine while SetNextScanState gives e_sql.
	 */
	override fun RestoreScanState(aScanner: Scanner) { aScanner.SetState(EScanState.eInLine) }
	/**
	 * Compares by reference. Enum constants are unique, so a match equals only the same constant.
	 */
	override fun CompareEqual(aPatternMatch: IPatternMatch): Boolean { if (aPatternMatch === this) { return true } ; return false }

    /**
     * Assigned for every constant in the companion init. Reading it before that init has run would
     * throw UninitializedPropertyAccessException.
     */
    protected lateinit var mSuccessor: EScanState
	override fun SetNextScanState(aScanner: Scanner) { aScanner.SetState(mSuccessor) }
	/**
	 * Example: eKeyword$__date__ has ordinal 0 and yields 245. ePop$EndOfFile has ordinal 138 and
	 * yields 383.
	 */
	override fun GetOrdinal(): Int { return cOrdinalOffset + this.ordinal }

    companion object {
		const val cOrdinalOffset = 245
		/**
		 * Equals the 139 constants declared above, so GetOrdinal covers 245 through 383. Adding or
		 * removing a constant requires updating this value.
		 */
		const val cCardinality = 139

		// Every match stays in eInLine, except the ones switching to another scan state
		init {
			// The loop sets the default first. The specific overrides must follow it, or the loop
			// would reset them to eInLine.
			for (e in values()) {
				e.mSuccessor = EScanState.eInLine
			}
			// Each of delete, select and update switches scanning to e_sql for the text that
			// follows.
			`eKeyword$delete`.mSuccessor = EScanState.e_sql
			// The two usage keywords each lead into their own line-begin state rather than the
			// plain eLineBegin.
			`eKeyword$dllusage`.mSuccessor = EScanState.eLineBeginDllUsage
			`eKeyword$functionusage`.mSuccessor = EScanState.eLineBeginFunctionUsage
			`eKeyword$select`.mSuccessor = EScanState.e_sql
			`eKeyword$update`.mSuccessor = EScanState.e_sql
			// These two matches move the scanner to eLineBegin, so the next match is scanned in
			// that state rather than in eInLine.
			`eWhiteSpace$WhiteSpaceWithNewLines`.mSuccessor = EScanState.eLineBegin
			`eUnknown$IncompleteStringWithNewLine`.mSuccessor = EScanState.eLineBegin
		}
	}
}
