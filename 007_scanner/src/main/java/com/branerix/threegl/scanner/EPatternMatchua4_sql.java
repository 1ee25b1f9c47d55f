/*
 * Lists the pattern matches the scanner can report in the e_sql state. These are keywords and
 * tokens with a fixed spelling, then literals, identifiers, whitespace, a comment,
 * incomplete-input errors and end of file. Each constant carries a pattern id, a category and, for
 * fixed spellings, its text, while the static block picks the state that SetNextScanState switches
 * to after the match. Most matches keep the scanner in e_sql, and only the fourteen keywords
 * listed in the static block send it to eInLine. GetOrdinal maps the 165 constants to 730 through
 * 894, between the ranges of the runtime expression and undef enums.
 */
package com.branerix.threegl.scanner;

public enum EPatternMatchua4_sql implements IPatternMatch {
   /**
    * Keyword constants are in alphabetical order of their text, and their pattern ids rise with
    * gaps. The id, not the ordinal, names the pattern, and the same id recurs in other states'
    * enums, for example 379 for whitespace. The ordinal is the declaration position, so inserting
    * a constant shifts GetOrdinal for every constant after it.
    */
   eKeyword$_compnr(101, ECategory.eKeyword, "_compnr"),
   eKeyword$alike(102, ECategory.eKeyword, "alike"),
   eKeyword$all(103, ECategory.eKeyword, "all"),
   eKeyword$and(104, ECategory.eKeyword, "and"),
   eKeyword$array(105, ECategory.eKeyword, "array"),
   eKeyword$as(106, ECategory.eKeyword, "as"),
   eKeyword$asc(107, ECategory.eKeyword, "asc"),
   eKeyword$avg(109, ECategory.eKeyword, "avg"),
   eKeyword$between(112, ECategory.eKeyword, "between"),
   eKeyword$bindinput(113, ECategory.eKeyword, "bindinput"),
   eKeyword$both(115, ECategory.eKeyword, "both"),
   eKeyword$buffer(119, ECategory.eKeyword, "buffer"),
   eKeyword$by(120, ECategory.eKeyword, "by"),
   eKeyword$case(121, ECategory.eKeyword, "case"),
   eKeyword$cast(122, ECategory.eKeyword, "cast"),
   eKeyword$clear(123, ECategory.eKeyword, "clear"),
   eKeyword$clearunref(124, ECategory.eKeyword, "clearunref"),
   eKeyword$count(128, ECategory.eKeyword, "count"),
   eKeyword$cross(129, ECategory.eKeyword, "cross"),
   eKeyword$current_date(130, ECategory.eKeyword, "current_date"),
   eKeyword$current_timestamp(131, ECategory.eKeyword, "current_timestamp"),
   eKeyword$date(132, ECategory.eKeyword, "date"),
   /**
    * A '.' in the keyword text is written '¤' in the constant name, since a Java identifier cannot
    * contain a dot: date¤num stands for "date.num".
    */
   eKeyword$date¤num(133, ECategory.eKeyword, "date.num"),
   eKeyword$date¤to¤num(134, ECategory.eKeyword, "date.to.num"),
   eKeyword$delete(136, ECategory.eKeyword, "delete"),
   eKeyword$deleteempty(137, ECategory.eKeyword, "deleteempty"),
   eKeyword$deleteerror(138, ECategory.eKeyword, "deleteerror"),
   eKeyword$desc(139, ECategory.eKeyword, "desc"),
   eKeyword$distinct(141, ECategory.eKeyword, "distinct"),
   eKeyword$else(146, ECategory.eKeyword, "else"),
   eKeyword$empty(147, ECategory.eKeyword, "empty"),
   eKeyword$end(148, ECategory.eKeyword, "end"),
   eKeyword$enddelete(150, ECategory.eKeyword, "enddelete"),
   eKeyword$endselect(155, ECategory.eKeyword, "endselect"),
   eKeyword$endupdate(156, ECategory.eKeyword, "endupdate"),
   eKeyword$enum_description(158, ECategory.eKeyword, "enum_description"),
   eKeyword$escape(160, ECategory.eKeyword, "escape"),
   eKeyword$exists(162, ECategory.eKeyword, "exists"),
   eKeyword$false(164, ECategory.eKeyword, "false"),
   eKeyword$fetching(165, ECategory.eKeyword, "fetching"),
   eKeyword$first(166, ECategory.eKeyword, "first"),
   eKeyword$for(168, ECategory.eKeyword, "for"),
   eKeyword$from(169, ECategory.eKeyword, "from"),
   eKeyword$full(170, ECategory.eKeyword, "full"),
   eKeyword$group(176, ECategory.eKeyword, "group"),
   eKeyword$having(178, ECategory.eKeyword, "having"),
   eKeyword$hint(179, ECategory.eKeyword, "hint"),
   eKeyword$hints(180, ECategory.eKeyword, "hints"),
   eKeyword$in(182, ECategory.eKeyword, "in"),
   eKeyword$index(183, ECategory.eKeyword, "index"),
   eKeyword$inner(184, ECategory.eKeyword, "inner"),
   eKeyword$inrange(186, ECategory.eKeyword, "inrange"),
   eKeyword$integer(187, ECategory.eKeyword, "integer"),
   eKeyword$is(188, ECategory.eKeyword, "is"),
   eKeyword$join(189, ECategory.eKeyword, "join"),
   eKeyword$last(190, ECategory.eKeyword, "last"),
   eKeyword$leading(192, ECategory.eKeyword, "leading"),
   eKeyword$left(193, ECategory.eKeyword, "left"),
   eKeyword$like(194, ECategory.eKeyword, "like"),
   eKeyword$max(199, ECategory.eKeyword, "max"),
   eKeyword$min(201, ECategory.eKeyword, "min"),
   eKeyword$no(204, ECategory.eKeyword, "no"),
   eKeyword$not(205, ECategory.eKeyword, "not"),
   eKeyword$null(206, ECategory.eKeyword, "null"),
   eKeyword$on(207, ECategory.eKeyword, "on"),
   eKeyword$or(208, ECategory.eKeyword, "or"),
   eKeyword$order(209, ECategory.eKeyword, "order"),
   eKeyword$ordered(210, ECategory.eKeyword, "ordered"),
   eKeyword$outer(211, ECategory.eKeyword, "outer"),
   eKeyword$path(212, ECategory.eKeyword, "path"),
   eKeyword$prepared(213, ECategory.eKeyword, "prepared"),
   eKeyword$raw(216, ECategory.eKeyword, "raw"),
   eKeyword$real(217, ECategory.eKeyword, "real"),
   eKeyword$refers(220, ECategory.eKeyword, "refers"),
   eKeyword$repeat(221, ECategory.eKeyword, "repeat"),
   eKeyword$retry(222, ECategory.eKeyword, "retry"),
   eKeyword$right(224, ECategory.eKeyword, "right"),
   eKeyword$row(225, ECategory.eKeyword, "row"),
   eKeyword$rows(226, ECategory.eKeyword, "rows"),
   eKeyword$select(227, ECategory.eKeyword, "select"),
   eKeyword$selectbind(228, ECategory.eKeyword, "selectbind"),
   eKeyword$selectdo(229, ECategory.eKeyword, "selectdo"),
   eKeyword$selectempty(230, ECategory.eKeyword, "selectempty"),
   eKeyword$selecteos(231, ECategory.eKeyword, "selecteos"),
   eKeyword$selecterror(232, ECategory.eKeyword, "selecterror"),
   eKeyword$set(234, ECategory.eKeyword, "set"),
   eKeyword$setunref(235, ECategory.eKeyword, "setunref"),
   eKeyword$size(236, ECategory.eKeyword, "size"),
   eKeyword$skip(237, ECategory.eKeyword, "skip"),
   eKeyword$string(241, ECategory.eKeyword, "string"),
   eKeyword$subhint(242, ECategory.eKeyword, "subhint"),
   eKeyword$substring(243, ECategory.eKeyword, "substring"),
   eKeyword$sum(244, ECategory.eKeyword, "sum"),
   eKeyword$text_content(246, ECategory.eKeyword, "text_content"),
   eKeyword$then(247, ECategory.eKeyword, "then"),
   eKeyword$timestamp(248, ECategory.eKeyword, "timestamp"),
   eKeyword$to(249, ECategory.eKeyword, "to"),
   eKeyword$trailing(250, ECategory.eKeyword, "trailing"),
   eKeyword$trim(251, ECategory.eKeyword, "trim"),
   eKeyword$true(252, ECategory.eKeyword, "true"),
   eKeyword$union(253, ECategory.eKeyword, "union"),
   eKeyword$unref(254, ECategory.eKeyword, "unref"),
   eKeyword$update(256, ECategory.eKeyword, "update"),
   eKeyword$updateempty(257, ECategory.eKeyword, "updateempty"),
   eKeyword$updateerror(258, ECategory.eKeyword, "updateerror"),
   eKeyword$use(259, ECategory.eKeyword, "use"),
   eKeyword$when(261, ECategory.eKeyword, "when"),
   eKeyword$where(262, ECategory.eKeyword, "where"),
   eKeyword$wherebind(263, ECategory.eKeyword, "wherebind"),
   eKeyword$with(266, ECategory.eKeyword, "with"),
   /**
    * Tokens carry their exact spelling. The # forms are patterns separate from plain >, <, >= and
    * <=, and the Backslash text is a single backslash written as a Java escape.
    */
   eToken$Ampersand(317, ECategory.eToken, "&"),
   eToken$Asterisk(318, ECategory.eToken, "*"),
   eToken$AtLeast(319, ECategory.eToken, ">="),
   eToken$AtMost(320, ECategory.eToken, "<="),
   eToken$Backslash(321, ECategory.eToken, "\\"),
   eToken$Colon(322, ECategory.eToken, ":"),
   eToken$CombinedAtLeast(323, ECategory.eToken, "#>="),
   eToken$CombinedAtMost(324, ECategory.eToken, "#<="),
   eToken$CombinedGreater(325, ECategory.eToken, "#>"),
   eToken$CombinedLess(326, ECategory.eToken, "#<"),
   eToken$Comma(327, ECategory.eToken, ","),
   eToken$Different(328, ECategory.eToken, "<>"),
   eToken$Dot(329, ECategory.eToken, "."),
   eToken$Equal(331, ECategory.eToken, "="),
   eToken$Greater(332, ECategory.eToken, ">"),
   eToken$LeftCurlyBracket(334, ECategory.eToken, "{"),
   eToken$LeftParenthesis(335, ECategory.eToken, "("),
   eToken$LeftSquareBracket(336, ECategory.eToken, "["),
   eToken$Less(337, ECategory.eToken, "<"),
   eToken$Minus(338, ECategory.eToken, "-"),
   eToken$NotEqual(339, ECategory.eToken, "!="),
   eToken$Plus(341, ECategory.eToken, "+"),
   eToken$QuestionMark(342, ECategory.eToken, "?"),
   eToken$RightCurlyBracket(343, ECategory.eToken, "}"),
   eToken$RightParenthesis(344, ECategory.eToken, ")"),
   eToken$RightSquareBracket(345, ECategory.eToken, "]"),
   eToken$Semicolon(346, ECategory.eToken, ";"),
   eToken$Slash(347, ECategory.eToken, "/"),
   /**
    * Literal and identifier patterns have no fixed spelling, so the two-argument constructor gives
    * them empty matched text. GetMatchedText returns this stored per-constant value, not text read
    * from the input.
    */
   eLiteral$DecimalInteger(352, ECategory.eLiteral),
   eLiteral$HexadecimalSqlString(356, ECategory.eLiteral),
   eLiteral$HexadecimalString(357, ECategory.eLiteral),
   eLiteral$SqlReal(360, ECategory.eLiteral),
   eLiteral$SqlString(361, ECategory.eLiteral),
   eLiteral$String(362, ECategory.eLiteral),
   eIdentifier$HostVariable(367, ECategory.eIdentifier),
   eIdentifier$PseudoVariable(371, ECategory.eIdentifier),
   eIdentifier$SqlIdentifier(372, ECategory.eIdentifier),
   eIdentifier$SqlIdentifierWithDot(373, ECategory.eIdentifier),
   eIdentifier$TableNameDotCompanyNumber(374, ECategory.eIdentifier),
   eIdentifier$SqlIdotifier(375, ECategory.eIdentifier),
   eIdentifier$SqlIdotifierWithDot(376, ECategory.eIdentifier),
   eWhiteSpace$WhiteSpace(379, ECategory.eWhiteSpace),
   eWhiteSpace$WhiteSpaceWithNewLines(380, ECategory.eWhiteSpace),
   eComment$EndOfLineComment(383, ECategory.eComment),
   /**
    * Incomplete literals are reported in the eUnknown category, yet GetStatus still returns eOK
    * for them, as it does for every constant. IncompleteNotEqual is the only one with fixed text:
    * the lone "!" that starts the NotEqual token "!=".
    */
   eUnknown$IncompleteHexadecimalSqlString(386, ECategory.eUnknown),
   eUnknown$IncompleteHexadecimalString(387, ECategory.eUnknown),
   eUnknown$IncompleteHexadecimalStringWithNewLine(388, ECategory.eUnknown),
   eUnknown$IncompleteNotEqual(393, ECategory.eUnknown, "!"),
   eUnknown$IncompleteReal(394, ECategory.eUnknown),
   eUnknown$IncompleteSqlString(395, ECategory.eUnknown),
   eUnknown$IncompleteSqlStringWithNewLine(396, ECategory.eUnknown),
   eUnknown$IncompleteString(397, ECategory.eUnknown),
   eUnknown$IncompleteStringWithNewLine(398, ECategory.eUnknown),
   eUnknown$UnknownCharacter(406, ECategory.eUnknown),
   /**
    * This last constant has ordinal 164, so its GetOrdinal is 730 + 164 = 894, one below the 895
    * offset of EPatternMatchua4_undef.
    */
   ePop$EndOfFile(407, ECategory.ePop);
   
   /**
    * cCardinality equals the number of constants here: 165, from eKeyword$_compnr at ordinal 0 to
    * ePop$EndOfFile at 164. The following enum's offset is this offset plus this count, 730 + 165
    * = 895.
    */
   final static int cOrdinalOffset = 730;
   final static int cCardinality = 165;
   
   /**
    * These per-constant fields are set once by the constructor. mSuccessor is the only one changed
    * afterwards, by the static block, and SetNextScanState reads it.
    */
   private int mPatternId;
   private ECategory mCategory;
   protected EScanState mSuccessor;
   private String mMatchedText;

   static {
      // Java runs this after constructing every constant, so values() holds all 165. Every match
      // first gets e_sql, so scanning stays in SQL, and then the fourteen keywords below are
      // switched to eInLine. Without the loop, every other constant would keep a null mSuccessor,
      // and SetNextScanState would pass null to the scanner.
      for (EPatternMatchua4_sql matchua4_sql : values())
         matchua4_sql.mSuccessor = EScanState.e_sql;
      eKeyword$bindinput.mSuccessor = EScanState.eInLine;
      eKeyword$deleteempty.mSuccessor = EScanState.eInLine;
      eKeyword$deleteerror.mSuccessor = EScanState.eInLine;
      eKeyword$enddelete.mSuccessor = EScanState.eInLine;
      eKeyword$endselect.mSuccessor = EScanState.eInLine;
      eKeyword$endupdate.mSuccessor = EScanState.eInLine;
      eKeyword$selectbind.mSuccessor = EScanState.eInLine;
      eKeyword$selectdo.mSuccessor = EScanState.eInLine;
      eKeyword$selectempty.mSuccessor = EScanState.eInLine;
      eKeyword$selecteos.mSuccessor = EScanState.eInLine;
      eKeyword$selecterror.mSuccessor = EScanState.eInLine;
      eKeyword$updateempty.mSuccessor = EScanState.eInLine;
      eKeyword$updateerror.mSuccessor = EScanState.eInLine;
      eKeyword$wherebind.mSuccessor = EScanState.eInLine;
   }
   
   /**
    * This three-argument form is for patterns with a fixed spelling; the two-argument form below
    * delegates to it with empty text.
    */
   EPatternMatchua4_sql(int aPatternId, ECategory aCategory, String aMatchedText) { mPatternId = aPatternId; mCategory = aCategory; mMatchedText = aMatchedText; }
   EPatternMatchua4_sql(int aPatternId, ECategory aCategory) { this(aPatternId, aCategory, ""); }

   public int GetPatternId() { return mPatternId; }
   public ECategory GetCategory() { return mCategory; }
   public EStatus GetStatus() { return EStatus.eOK; }
   public String GetMatchedText() { return mMatchedText; }
   public EScanState GetScanState() { return EScanState.e_sql; }
   /**
    * Switches the scanner to the successor chosen in the static block: for example, e_sql after
    * eToken$Comma and eInLine after eKeyword$endselect.
    */
   public void SetNextScanState(Scanner aScanner) { aScanner.SetState(mSuccessor); }
   /**
    * Example: eKeyword$as is declared sixth, so its ordinal is 5 and GetOrdinal returns 730 + 5 =
    * 735.
    */
   public int GetOrdinal() { return cOrdinalOffset + ordinal(); }
   public boolean IsPushing() { return false; }
   public void NotifyIndexChange() { }
   public void NotifyParentChange() { }

   // Static JFlex states are dynamically extended to distinguish scanner events in this state
   public boolean NeedsExtraState() { return false; }
   /**
    * Delegates to EJFlexState.e_sql, passing this match and the scanner. No constant overrides
    * this method, so every match in this enum shares it.
    */
   public IPatternMatch AddExtraState(Scanner aScanner) { return EJFlexState.e_sql.AddExtraState(this, aScanner); }
   /**
    * Unlike SetNextScanState, this ignores mSuccessor and always puts the scanner back in e_sql,
    * the state GetScanState reports for every match here.
    */
   public void RestoreScanState(Scanner aScanner) { aScanner.SetState(EScanState.e_sql); }
   /**
    * Compares by identity, so two matches are equal only if they are the same constant.
    * eWhiteSpace$WhiteSpace here therefore differs from the constant of the same name and pattern
    * id 379 in another state's enum.
    */
   public boolean CompareEqual(IPatternMatch aPatternMatch) { return aPatternMatch != this ? false : true; }
}
