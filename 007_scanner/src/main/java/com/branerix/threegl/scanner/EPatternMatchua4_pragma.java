/*
 * Lists the tokens the scanner can report while in the e_pragma state. There are 24 ePragma
 * keywords, 11 ePragmaUsed keywords, whitespace, a comment, three unknown patterns and end of
 * file. The static initializer defaults every constant to e_pragma_tail, then reroutes the fatal,
 * language and warning families to e_command_tail. It sends every ePragmaUsed keyword and
 * UnknownUsed to e_used. Whitespace, the comment, the unknown character and end of file get their
 * own successors. No constant overrides SetNextScanState, so every match is a plain SetState to
 * its successor.
 */
package com.branerix.threegl.scanner;

/**
 * The patterns for the ua4_pragma scanner.
 */
public enum EPatternMatchua4_pragma implements IPatternMatch {

    // returning patterns
    ePragma$bic_stdlib(282, ECategory.ePragma),
    ePragma$debug(283, ECategory.ePragma),
    ePragma$fatal(284, ECategory.ePragma),
    ePragma$fatal_with_tail(285, ECategory.ePragma),
    ePragma$language(286, ECategory.ePragma),
    ePragma$language_with_tail(287, ECategory.ePragma),
    ePragma$nobic_stdlib(288, ECategory.ePragma),
    ePragma$nodebug(289, ECategory.ePragma),
    ePragma$notransactions(290, ECategory.ePragma),
    ePragma$nowarnings(291, ECategory.ePragma),
    ePragma$sticky(292, ECategory.ePragma),
    ePragma$strict_boolean(293, ECategory.ePragma),
    ePragma$variant0(294, ECategory.ePragma),
    ePragma$variant1(295, ECategory.ePragma),
    ePragma$variant2(296, ECategory.ePragma),
    ePragma$variant3(297, ECategory.ePragma),
    ePragma$variant4(298, ECategory.ePragma),
    ePragma$variant5(299, ECategory.ePragma),
    ePragma$variant6(300, ECategory.ePragma),
    ePragma$variant7(301, ECategory.ePragma),
    ePragma$variant8(302, ECategory.ePragma),
    ePragma$variant9(303, ECategory.ePragma),
    ePragma$warning(304, ECategory.ePragma),
    ePragma$warning_with_tail(305, ECategory.ePragma),
    /**
     * These carry the ePragmaUsed category rather than ePragma, and all 11 continue in e_used.
     */
    ePragmaUsed$chart(306, ECategory.ePragmaUsed),
    ePragmaUsed$dll(307, ECategory.ePragmaUsed),
    ePragmaUsed$domain(308, ECategory.ePragmaUsed),
    ePragmaUsed$field(309, ECategory.ePragmaUsed),
    ePragmaUsed$include(310, ECategory.ePragmaUsed),
    ePragmaUsed$label(311, ECategory.ePragmaUsed),
    ePragmaUsed$menu(312, ECategory.ePragmaUsed),
    ePragmaUsed$message(313, ECategory.ePragmaUsed),
    ePragmaUsed$question(314, ECategory.ePragmaUsed),
    ePragmaUsed$session(315, ECategory.ePragmaUsed),
    ePragmaUsed$table(316, ECategory.ePragmaUsed),
    eWhiteSpace$WhiteSpace(379, ECategory.eWhiteSpace),
    eWhiteSpace$WhiteSpaceWithNewLines(380, ECategory.eWhiteSpace),
    eComment$EndOfLineComment(383, ECategory.eComment),

    // reporting patterns
    eUnknown$UnknownUsed(403, ECategory.eUnknown),
    eUnknown$UnknownPragma(405, ECategory.eUnknown),
    eUnknown$UnknownCharacter(406, ECategory.eUnknown),

    // finishing patterns
    ePop$EndOfFile(407, ECategory.ePop);

    /**
     * Ordinals run from 676 to 717, offset 676 plus positions 0 to 41. The ua4_pragma_tail range
     * starts right after, at 718, and cCardinality 42 matches the constant count.
     */
    static final int cOrdinalOffset = 676;
    static final int cCardinality = 42;

    private int mPatternId;
    private ECategory mCategory;
    private String mMatchedText;

    // the scanner accesses this member
    protected EScanState mSuccessor;

    static {
        // return to e_pragma_tail by default
        for (EPatternMatchua4_pragma pattern : EPatternMatchua4_pragma.values()) {
            // The defaults are assigned first, because the overrides that follow must not be
            // overwritten by this loop.
            pattern.mSuccessor = EScanState.e_pragma_tail;
        }

        // Each of these three keywords, with and without its _with_tail form, switches to
        // e_command_tail instead of e_pragma_tail.
        ePragma$fatal.mSuccessor = EScanState.e_command_tail;
        ePragma$fatal_with_tail.mSuccessor = EScanState.e_command_tail;
        ePragma$language.mSuccessor = EScanState.e_command_tail;
        ePragma$language_with_tail.mSuccessor = EScanState.e_command_tail;
        ePragma$warning.mSuccessor = EScanState.e_command_tail;
        ePragma$warning_with_tail.mSuccessor = EScanState.e_command_tail;

        // returning patterns
        ePragmaUsed$chart.mSuccessor = EScanState.e_used;
        ePragmaUsed$dll.mSuccessor = EScanState.e_used;
        ePragmaUsed$domain.mSuccessor = EScanState.e_used;
        ePragmaUsed$field.mSuccessor = EScanState.e_used;
        ePragmaUsed$include.mSuccessor = EScanState.e_used;
        ePragmaUsed$label.mSuccessor = EScanState.e_used;
        ePragmaUsed$menu.mSuccessor = EScanState.e_used;
        ePragmaUsed$message.mSuccessor = EScanState.e_used;
        ePragmaUsed$question.mSuccessor = EScanState.e_used;
        ePragmaUsed$session.mSuccessor = EScanState.e_used;
        ePragmaUsed$table.mSuccessor = EScanState.e_used;
        // Whitespace on one line loops back to e_pragma so another keyword can follow. Whitespace
        // that includes newlines goes to eLineBegin.
        eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_pragma;
        eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;
        // An end-of-line comment leaves to eInLine rather than to the e_pragma_tail default.
        eComment$EndOfLineComment.mSuccessor = EScanState.eInLine;

        // reporting patterns
        eUnknown$UnknownUsed.mSuccessor = EScanState.e_used;
        // An unknown character and end of file both fall back to eInLine.
        eUnknown$UnknownCharacter.mSuccessor = EScanState.eInLine;

        // finishing patterns
        ePop$EndOfFile.mSuccessor = EScanState.eInLine;
    }

    EPatternMatchua4_pragma(int aPatternId, ECategory aCategory, String aMatchedText) {
        mPatternId = aPatternId;
        mCategory = aCategory;
        mMatchedText = aMatchedText;
    }

    EPatternMatchua4_pragma(int aPatternId, ECategory aCategory) {
        this(aPatternId, aCategory, "");
    }

    @Override
    public int GetPatternId() {
        return mPatternId;
    }

    /**
     * The category of the token.
     *
     * @return the token category
     */
    @Override
    public ECategory GetCategory() {
        return mCategory;
    }

    @Override
    public EStatus GetStatus() {
        // Every constant reports eOK; failures show only through the eUnknown category.
        return EStatus.eOK;
    }

    /**
     * The text of the segment that matched the pattern.
     *
     * @return matched text
     */
    @Override
    public String GetMatchedText() {
        // All constants here use the two-argument constructor, so this is always the empty string.
        return mMatchedText;
    }

    @Override
    public EScanState GetScanState() {
        return EScanState.e_pragma;
    }

    /**
     * Jump to the next scan state.
     * @param aScanner The ua4_pragma scanner.
     */
    @Override
    public void SetNextScanState(Scanner aScanner) {
        // Applies the successor chosen in the static block, for example e_used after
        // ePragmaUsed$dll.
        aScanner.SetState(mSuccessor);
    }

    @Override
    public int GetOrdinal() {
        // For example, ePop$EndOfFile at position 41 yields 676 + 41 = 717.
        return cOrdinalOffset + ordinal();
    }

    @Override
    public boolean IsPushing() {
        return false;
    }

    @Override
    public void NotifyIndexChange() { }

    @Override
    public void NotifyParentChange() { }

    @Override
    public boolean NeedsExtraState() {
        // False for every constant, unlike the macro-argument patterns.
        return false;
    }

    @Override
    public IPatternMatch AddExtraState(Scanner aScanner) {
        // Delegates to the e_pragma entry of EJFlexState with this constant.
        return EJFlexState.e_pragma.AddExtraState(this, aScanner);
    }

    @Override
    public void RestoreScanState(Scanner aScanner) {
        // Returns the scanner to e_pragma, which is the same state GetScanState reports for this
        // set.
        aScanner.SetState(EScanState.e_pragma);
    }

    @Override
    public boolean CompareEqual(IPatternMatch aPatternMatch) {
        // two patterns are equal if they are the same pattern
        if (aPatternMatch == this) {
            // Identity equality is enough because enum constants are unique instances.
            return true;
        }
        return false;
    }
}
