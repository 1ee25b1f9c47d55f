/*
 * Lists the patterns the scanner can report in the e_macro_body scan state as enum constants
 * implementing IPatternMatch: keywords, one annotation, punctuation tokens, literal, identifier,
 * whitespace, comment and unknown kinds, and end of file. Each constant carries a pattern id, a
 * category and, for fixed spellings, the exact matched text. After a match, SetNextScanState moves
 * the Scanner to the constant's successor, which the companion's init block sets up;
 * RestoreScanState instead always returns to e_macro_body. GetOrdinal places the constants in a
 * numbering that starts at cOrdinalOffset.
 */
package com.branerix.threegl.scanner

enum class EPatternMatchua4_macro_body : IPatternMatch {
    /**
     * Keyword ids run from 92 to 266, one apart with no gaps, in the same order as their matched
     * texts; all 175 of them use the three-argument constructor with category eKeyword.
     */
    `eKeyword$__date__`(92, ECategory.eKeyword, "__date__"),
    `eKeyword$__disable_yacc_debug`(93, ECategory.eKeyword, "__disable_yacc_debug"),
    `eKeyword$__enable_yacc_debug`(94, ECategory.eKeyword, "__enable_yacc_debug"),
    `eKeyword$__extended_symbol`(95, ECategory.eKeyword, "__extended_symbol"),
    `eKeyword$__file__`(96, ECategory.eKeyword, "__file__"),
    `eKeyword$__function__`(97, ECategory.eKeyword, "__function__"),
    `eKeyword$__line__`(98, ECategory.eKeyword, "__line__"),
    `eKeyword$__object__`(99, ECategory.eKeyword, "__object__"),
    `eKeyword$__time__`(100, ECategory.eKeyword, "__time__"),
    `eKeyword$_compnr`(101, ECategory.eKeyword, "_compnr"),
    `eKeyword$alike`(102, ECategory.eKeyword, "alike"),
    `eKeyword$all`(103, ECategory.eKeyword, "all"),
    `eKeyword$and`(104, ECategory.eKeyword, "and"),
    `eKeyword$array`(105, ECategory.eKeyword, "array"),
    `eKeyword$as`(106, ECategory.eKeyword, "as"),
    `eKeyword$asc`(107, ECategory.eKeyword, "asc"),
    `eKeyword$at`(108, ECategory.eKeyword, "at"),
    `eKeyword$avg`(109, ECategory.eKeyword, "avg"),
    `eKeyword$base`(110, ECategory.eKeyword, "base"),
    `eKeyword$based`(111, ECategory.eKeyword, "based"),
    `eKeyword$between`(112, ECategory.eKeyword, "between"),
    `eKeyword$bindinput`(113, ECategory.eKeyword, "bindinput"),
    `eKeyword$boolean`(114, ECategory.eKeyword, "boolean"),
    `eKeyword$both`(115, ECategory.eKeyword, "both"),
    `eKeyword$break`(116, ECategory.eKeyword, "break"),
    `eKeyword$bset`(117, ECategory.eKeyword, "bset"),
    `eKeyword$btol`(118, ECategory.eKeyword, "btol"),
    `eKeyword$buffer`(119, ECategory.eKeyword, "buffer"),
    `eKeyword$by`(120, ECategory.eKeyword, "by"),
    `eKeyword$case`(121, ECategory.eKeyword, "case"),
    `eKeyword$cast`(122, ECategory.eKeyword, "cast"),
    `eKeyword$clear`(123, ECategory.eKeyword, "clear"),
    `eKeyword$clearunref`(124, ECategory.eKeyword, "clearunref"),
    `eKeyword$common`(125, ECategory.eKeyword, "common"),
    `eKeyword$const`(126, ECategory.eKeyword, "const"),
    `eKeyword$continue`(127, ECategory.eKeyword, "continue"),
    `eKeyword$count`(128, ECategory.eKeyword, "count"),
    `eKeyword$cross`(129, ECategory.eKeyword, "cross"),
    `eKeyword$current_date`(130, ECategory.eKeyword, "current_date"),
    `eKeyword$current_timestamp`(131, ECategory.eKeyword, "current_timestamp"),
    `eKeyword$date`(132, ECategory.eKeyword, "date"),
    /**
     * A ¤ in a constant name stands for a dot in the matched text, so `eKeyword$date¤to¤num`
     * matches "date.to.num".
     */
    `eKeyword$date¤num`(133, ECategory.eKeyword, "date.num"),
    `eKeyword$date¤to¤num`(134, ECategory.eKeyword, "date.to.num"),
    `eKeyword$default`(135, ECategory.eKeyword, "default"),
    `eKeyword$delete`(136, ECategory.eKeyword, "delete"),
    `eKeyword$deleteempty`(137, ECategory.eKeyword, "deleteempty"),
    `eKeyword$deleteerror`(138, ECategory.eKeyword, "deleteerror"),
    `eKeyword$desc`(139, ECategory.eKeyword, "desc"),
    `eKeyword$dim`(140, ECategory.eKeyword, "dim"),
    `eKeyword$distinct`(141, ECategory.eKeyword, "distinct"),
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
    `eKeyword$enum_description`(158, ECategory.eKeyword, "enum_description"),
    `eKeyword$eq`(159, ECategory.eKeyword, "eq"),
    `eKeyword$escape`(160, ECategory.eKeyword, "escape"),
    `eKeyword$etol`(161, ECategory.eKeyword, "etol"),
    `eKeyword$exists`(162, ECategory.eKeyword, "exists"),
    `eKeyword$extern`(163, ECategory.eKeyword, "extern"),
    `eKeyword$false`(164, ECategory.eKeyword, "false"),
    `eKeyword$fetching`(165, ECategory.eKeyword, "fetching"),
    `eKeyword$first`(166, ECategory.eKeyword, "first"),
    `eKeyword$fixed`(167, ECategory.eKeyword, "fixed"),
    `eKeyword$for`(168, ECategory.eKeyword, "for"),
    `eKeyword$from`(169, ECategory.eKeyword, "from"),
    `eKeyword$full`(170, ECategory.eKeyword, "full"),
    `eKeyword$function`(171, ECategory.eKeyword, "function"),
    `eKeyword$functionusage`(172, ECategory.eKeyword, "functionusage"),
    `eKeyword$ge`(173, ECategory.eKeyword, "ge"),
    `eKeyword$global`(174, ECategory.eKeyword, "global"),
    `eKeyword$goto`(175, ECategory.eKeyword, "goto"),
    `eKeyword$group`(176, ECategory.eKeyword, "group"),
    `eKeyword$gt`(177, ECategory.eKeyword, "gt"),
    `eKeyword$having`(178, ECategory.eKeyword, "having"),
    `eKeyword$hint`(179, ECategory.eKeyword, "hint"),
    `eKeyword$hints`(180, ECategory.eKeyword, "hints"),
    `eKeyword$if`(181, ECategory.eKeyword, "if"),
    `eKeyword$in`(182, ECategory.eKeyword, "in"),
    `eKeyword$index`(183, ECategory.eKeyword, "index"),
    `eKeyword$inner`(184, ECategory.eKeyword, "inner"),
    `eKeyword$input`(185, ECategory.eKeyword, "input"),
    `eKeyword$inrange`(186, ECategory.eKeyword, "inrange"),
    `eKeyword$integer`(187, ECategory.eKeyword, "integer"),
    `eKeyword$is`(188, ECategory.eKeyword, "is"),
    `eKeyword$join`(189, ECategory.eKeyword, "join"),
    `eKeyword$last`(190, ECategory.eKeyword, "last"),
    `eKeyword$le`(191, ECategory.eKeyword, "le"),
    `eKeyword$leading`(192, ECategory.eKeyword, "leading"),
    `eKeyword$left`(193, ECategory.eKeyword, "left"),
    `eKeyword$like`(194, ECategory.eKeyword, "like"),
    `eKeyword$long`(195, ECategory.eKeyword, "long"),
    `eKeyword$lt`(196, ECategory.eKeyword, "lt"),
    `eKeyword$ltob`(197, ECategory.eKeyword, "ltob"),
    `eKeyword$ltoe`(198, ECategory.eKeyword, "ltoe"),
    `eKeyword$max`(199, ECategory.eKeyword, "max"),
    `eKeyword$mb`(200, ECategory.eKeyword, "mb"),
    `eKeyword$min`(201, ECategory.eKeyword, "min"),
    `eKeyword$multibyte`(202, ECategory.eKeyword, "multibyte"),
    `eKeyword$ne`(203, ECategory.eKeyword, "ne"),
    `eKeyword$no`(204, ECategory.eKeyword, "no"),
    `eKeyword$not`(205, ECategory.eKeyword, "not"),
    `eKeyword$null`(206, ECategory.eKeyword, "null"),
    `eKeyword$on`(207, ECategory.eKeyword, "on"),
    `eKeyword$or`(208, ECategory.eKeyword, "or"),
    `eKeyword$order`(209, ECategory.eKeyword, "order"),
    `eKeyword$ordered`(210, ECategory.eKeyword, "ordered"),
    `eKeyword$outer`(211, ECategory.eKeyword, "outer"),
    `eKeyword$path`(212, ECategory.eKeyword, "path"),
    `eKeyword$prepared`(213, ECategory.eKeyword, "prepared"),
    `eKeyword$print`(214, ECategory.eKeyword, "print"),
    `eKeyword$prompt`(215, ECategory.eKeyword, "prompt"),
    `eKeyword$raw`(216, ECategory.eKeyword, "raw"),
    `eKeyword$real`(217, ECategory.eKeyword, "real"),
    `eKeyword$ref`(218, ECategory.eKeyword, "ref"),
    `eKeyword$reference`(219, ECategory.eKeyword, "reference"),
    `eKeyword$refers`(220, ECategory.eKeyword, "refers"),
    `eKeyword$repeat`(221, ECategory.eKeyword, "repeat"),
    `eKeyword$retry`(222, ECategory.eKeyword, "retry"),
    `eKeyword$return`(223, ECategory.eKeyword, "return"),
    `eKeyword$right`(224, ECategory.eKeyword, "right"),
    `eKeyword$row`(225, ECategory.eKeyword, "row"),
    `eKeyword$rows`(226, ECategory.eKeyword, "rows"),
    `eKeyword$select`(227, ECategory.eKeyword, "select"),
    `eKeyword$selectbind`(228, ECategory.eKeyword, "selectbind"),
    `eKeyword$selectdo`(229, ECategory.eKeyword, "selectdo"),
    `eKeyword$selectempty`(230, ECategory.eKeyword, "selectempty"),
    `eKeyword$selecteos`(231, ECategory.eKeyword, "selecteos"),
    `eKeyword$selecterror`(232, ECategory.eKeyword, "selecterror"),
    `eKeyword$selectid`(233, ECategory.eKeyword, "selectid"),
    `eKeyword$set`(234, ECategory.eKeyword, "set"),
    `eKeyword$setunref`(235, ECategory.eKeyword, "setunref"),
    `eKeyword$size`(236, ECategory.eKeyword, "size"),
    `eKeyword$skip`(237, ECategory.eKeyword, "skip"),
    `eKeyword$static`(238, ECategory.eKeyword, "static"),
    `eKeyword$step`(239, ECategory.eKeyword, "step"),
    `eKeyword$stop`(240, ECategory.eKeyword, "stop"),
    `eKeyword$string`(241, ECategory.eKeyword, "string"),
    `eKeyword$subhint`(242, ECategory.eKeyword, "subhint"),
    `eKeyword$substring`(243, ECategory.eKeyword, "substring"),
    `eKeyword$sum`(244, ECategory.eKeyword, "sum"),
    `eKeyword$table`(245, ECategory.eKeyword, "table"),
    `eKeyword$text_content`(246, ECategory.eKeyword, "text_content"),
    `eKeyword$then`(247, ECategory.eKeyword, "then"),
    `eKeyword$timestamp`(248, ECategory.eKeyword, "timestamp"),
    `eKeyword$to`(249, ECategory.eKeyword, "to"),
    `eKeyword$trailing`(250, ECategory.eKeyword, "trailing"),
    `eKeyword$trim`(251, ECategory.eKeyword, "trim"),
    `eKeyword$true`(252, ECategory.eKeyword, "true"),
    `eKeyword$union`(253, ECategory.eKeyword, "union"),
    `eKeyword$unref`(254, ECategory.eKeyword, "unref"),
    `eKeyword$until`(255, ECategory.eKeyword, "until"),
    `eKeyword$update`(256, ECategory.eKeyword, "update"),
    `eKeyword$updateempty`(257, ECategory.eKeyword, "updateempty"),
    `eKeyword$updateerror`(258, ECategory.eKeyword, "updateerror"),
    `eKeyword$use`(259, ECategory.eKeyword, "use"),
    `eKeyword$void`(260, ECategory.eKeyword, "void"),
    `eKeyword$when`(261, ECategory.eKeyword, "when"),
    `eKeyword$where`(262, ECategory.eKeyword, "where"),
    `eKeyword$wherebind`(263, ECategory.eKeyword, "wherebind"),
    `eKeyword$whereused`(264, ECategory.eKeyword, "whereused"),
    `eKeyword$while`(265, ECategory.eKeyword, "while"),
    `eKeyword$with`(266, ECategory.eKeyword, "with"),
    /**
     * The matched text keeps the leading @, which the constant name leaves out.
     */
    `eAnnotation$trusted`(267, ECategory.eAnnotation, "@trusted"),
    /**
     * Token ids jump from 267 to 317 and then run one apart up to 347 for these 31 constants; ids
     * elsewhere in the list skip values, so a pattern id cannot be computed from an ordinal.
     */
    `eToken$Ampersand`(317, ECategory.eToken, "&"),
    `eToken$Asterisk`(318, ECategory.eToken, "*"),
    `eToken$AtLeast`(319, ECategory.eToken, ">="),
    `eToken$AtMost`(320, ECategory.eToken, "<="),
    /**
     * The Kotlin escape "\\" is a single backslash character, so this token is one character long.
     */
    `eToken$Backslash`(321, ECategory.eToken, "\\"),
    `eToken$Colon`(322, ECategory.eToken, ":"),
    /**
     * The four combined comparison tokens, Hash and Paste all begin with '#'; each is a separate
     * constant with its own id and text.
     */
    `eToken$CombinedAtLeast`(323, ECategory.eToken, "#>="),
    `eToken$CombinedAtMost`(324, ECategory.eToken, "#<="),
    `eToken$CombinedGreater`(325, ECategory.eToken, "#>"),
    `eToken$CombinedLess`(326, ECategory.eToken, "#<"),
    `eToken$Comma`(327, ECategory.eToken, ","),
    `eToken$Different`(328, ECategory.eToken, "<>"),
    `eToken$Dot`(329, ECategory.eToken, "."),
    `eToken$Ellipsis`(330, ECategory.eToken, "..."),
    `eToken$Equal`(331, ECategory.eToken, "="),
    `eToken$Greater`(332, ECategory.eToken, ">"),
    `eToken$Hash`(333, ECategory.eToken, "#"),
    `eToken$LeftCurlyBracket`(334, ECategory.eToken, "{"),
    `eToken$LeftParenthesis`(335, ECategory.eToken, "("),
    `eToken$LeftSquareBracket`(336, ECategory.eToken, "["),
    `eToken$Less`(337, ECategory.eToken, "<"),
    `eToken$Minus`(338, ECategory.eToken, "-"),
    `eToken$NotEqual`(339, ECategory.eToken, "!="),
    `eToken$Paste`(340, ECategory.eToken, "##"),
    `eToken$Plus`(341, ECategory.eToken, "+"),
    `eToken$QuestionMark`(342, ECategory.eToken, "?"),
    `eToken$RightCurlyBracket`(343, ECategory.eToken, "}"),
    `eToken$RightParenthesis`(344, ECategory.eToken, ")"),
    `eToken$RightSquareBracket`(345, ECategory.eToken, "]"),
    `eToken$Semicolon`(346, ECategory.eToken, ";"),
    `eToken$Slash`(347, ECategory.eToken, "/"),
    /**
     * Literal constants have no fixed text and use the two-argument constructor; their ids are not
     * consecutive (352, 355, 356, 357, 359 and on).
     */
    `eLiteral$DecimalInteger`(352, ECategory.eLiteral),
    `eLiteral$HexadecimalInteger`(355, ECategory.eLiteral),
    `eLiteral$HexadecimalSqlString`(356, ECategory.eLiteral),
    `eLiteral$HexadecimalString`(357, ECategory.eLiteral),
    `eLiteral$Real`(359, ECategory.eLiteral),
    `eLiteral$SqlReal`(360, ECategory.eLiteral),
    `eLiteral$SqlString`(361, ECategory.eLiteral),
    `eLiteral$String`(362, ECategory.eLiteral),
    `eIdentifier$Identifier`(368, ECategory.eIdentifier),
    `eWhiteSpace$NewLine`(378, ECategory.eWhiteSpace),
    `eWhiteSpace$WhiteSpace`(379, ECategory.eWhiteSpace),
    `eComment$ContinuationComment`(382, ECategory.eComment),
    `eComment$EndOfLineComment`(383, ECategory.eComment),
    /**
     * IncompleteEllipsis ".." is a prefix of Ellipsis "...", and IncompleteNotEqual "!" is a
     * prefix of NotEqual "!="; they are the only eUnknown constants with fixed text.
     */
    `eUnknown$IncompleteEllipsis`(384, ECategory.eUnknown, ".."),
    `eUnknown$IncompleteHexadecimalInteger`(385, ECategory.eUnknown),
    `eUnknown$IncompleteHexadecimalSqlString`(386, ECategory.eUnknown),
    `eUnknown$IncompleteHexadecimalString`(387, ECategory.eUnknown),
    `eUnknown$IncompleteHexadecimalStringWithNewLine`(388, ECategory.eUnknown),
    `eUnknown$IncompleteNotEqual`(393, ECategory.eUnknown, "!"),
    `eUnknown$IncompleteReal`(394, ECategory.eUnknown),
    `eUnknown$IncompleteSqlString`(395, ECategory.eUnknown),
    `eUnknown$IncompleteSqlStringWithNewLine`(396, ECategory.eUnknown),
    `eUnknown$IncompleteString`(397, ECategory.eUnknown),
    `eUnknown$IncompleteStringWithNewLine`(398, ECategory.eUnknown),
    `eUnknown$UnknownAnnotation`(401, ECategory.eUnknown),
    `eUnknown$UnknownCharacter`(406, ECategory.eUnknown),
    /**
     * Last constant, ordinal 233, so its GetOrdinal is 442 + 233 = 675.
     */
    `ePop$EndOfFile`(407, ECategory.ePop);

    /**
     * Used by the constants listed without text (literals, identifier, whitespace, comments, most
     * eUnknown ones, end of file); they keep mMatchedText at its field initializer value.
     */
    constructor(aPatternId: Int, aCategory: ECategory) {
        mPatternId = aPatternId;
        mCategory = aCategory;
    }

    /**
     * Used by keywords, the annotation, tokens and the two fixed-text eUnknown constants.
     */
    constructor(aPatternId: Int, aCategory: ECategory, aMatchedText: String) {
        mPatternId = aPatternId;
        mCategory = aCategory;
        mMatchedText = aMatchedText;
    }

    /**
     * The initial values of mPatternId and mCategory are replaced in both constructors, so neither
     * default is ever seen through the getters.
     */
    private var mPatternId: Int = 0;
    private var mCategory: ECategory = ECategory.eKeyword;
    /**
     * Lateinit with no constructor assignment: it is set only in the companion's init block, and
     * reading it before that block ran would throw UninitializedPropertyAccessException.
     */
    protected lateinit var mSuccessor: EScanState;
    private var mMatchedText: String = "";

    /**
     * The pattern id is the number given in the constant's declaration, not its position; for
     * `eKeyword$__date__` this is 92 while its ordinal is 0.
     */
    override fun GetPatternId(): Int { return mPatternId; };
    override fun GetCategory(): ECategory { return mCategory; }
    /**
     * Returns eOK for every constant, including the ones in category eUnknown.
     */
    override fun GetStatus(): IPatternMatch.EStatus { return IPatternMatch.EStatus.eOK; }
    override fun GetMatchedText(): String { return mMatchedText; }
    /**
     * Reports e_macro_body for all constants, even those whose successor is another state.
     */
    override fun GetScanState(): EScanState { return EScanState.e_macro_body; }
    /**
     * Applies the per-constant successor, so NewLine, the three WithNewLine constants and
     * EndOfFile leave e_macro_body while all others stay in it.
     */
    override fun SetNextScanState(aScanner: Scanner) {
        aScanner.SetState(mSuccessor);
    }
    /**
     * Adds the enum position to the fixed offset: `eKeyword$and` has ordinal 12 and yields 454;
     * the 234 constants cover 442 through 675.
     */
    override fun GetOrdinal(): Int { return cOrdinalOffset + ordinal; };
    /**
     * No constant here pushes a state; SetNextScanState only replaces the scanner's current state.
     */
    override fun IsPushing(): Boolean { return false; }

    /**
     * Nothing to update: a constant holds only its id, category, text and successor.
     */
    override fun NotifyIndexChange() {}

    override fun NotifyParentChange() {}

    /**
     * Returns false for every constant, yet AddExtraState remains callable and delegates.
     */
    override fun NeedsExtraState(): Boolean {
        return false;
    }
    /**
     * Passes this constant and the scanner to the e_macro_body entry of EJFlexState and returns
     * whatever match that call produces.
     */
    override fun AddExtraState(aScanner: Scanner): IPatternMatch {
        return EJFlexState.e_macro_body.AddExtraState(this, aScanner);
    }

    /**
     * Unlike SetNextScanState, ignores the successor and always sets e_macro_body, even for
     * NewLine or EndOfFile.
     */
    override fun RestoreScanState(aScanner: Scanner) {
        aScanner.SetState(EScanState.e_macro_body);
    }

    /**
     * Identity comparison only: since each enum constant exists once, two matches are equal only
     * when they are the same constant, and any other IPatternMatch with the same id or text
     * compares false.
     */
    override fun CompareEqual(aPatternMatch: IPatternMatch): Boolean {
        if (aPatternMatch === this) { return true; }
        return false;
    }
    companion object {
        /* constants */
        internal val cOrdinalOffset = 442;
        /**
         * Equals the number of constants declared above (175 keywords, 1 annotation, 31 tokens, 8
         * literals, 1 identifier, 2 whitespace, 2 comments, 13 unknown, 1 end of file); it must be
         * kept in step when constants are added or removed.
         */
        internal val cCardinality = 234;
        /* establish e_macro_body as successor */

        init {
            // The loop must run before the overrides below, since it writes e_macro_body into
            // every constant and would otherwise overwrite them.
            for (lThis in values()) { // set each successor as follows
                lThis.mSuccessor = EScanState.e_macro_body; // assume e_macro_body
            }
            // A line break ends the current line, so the scanner moves on to eLineBegin instead of
            // staying in e_macro_body.
            `eWhiteSpace$NewLine`.mSuccessor = EScanState.eLineBegin;
            // These incomplete strings also consumed a line break, so they take the same successor
            // as NewLine.
            `eUnknown$IncompleteStringWithNewLine`.mSuccessor = EScanState.eLineBegin;
            `eUnknown$IncompleteHexadecimalStringWithNewLine`.mSuccessor = EScanState.eLineBegin;
            `eUnknown$IncompleteSqlStringWithNewLine`.mSuccessor = EScanState.eLineBegin;
            // End of file is the only constant moved to eInLine; its category is ePop, but
            // IsPushing and SetNextScanState treat it like the others apart from the target state.
            `ePop$EndOfFile`.mSuccessor = EScanState.eInLine;
        }
    }
}
