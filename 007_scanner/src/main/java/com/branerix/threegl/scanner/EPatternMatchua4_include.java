/*
 * Lists the tokens the scanner can report while in the e_include state. Each constant ties a fixed
 * pattern id and token category to the scan state that follows the match. The static initializer
 * points every constant at eInLine first, then reroutes whitespace and the four incomplete-include
 * patterns. SetNextScanState applies that successor with SetState, except for the two include
 * patterns, which pass it to PushReader instead. GetOrdinal places each constant in a numbering
 * shared with the other pattern sets.
 */
package com.branerix.threegl.scanner;

/**
 * The patterns for the ua4_include scanner.
 */
public enum EPatternMatchua4_include implements IPatternMatch {

    // returning patterns
    eInclude$NormalInclude(348, ECategory.eInclude) {
        // Both include patterns keep the default successor eInLine and hand it to PushReader, so a
        // matched include also involves the reader stack, not just a state change.
        @Override
        public void SetNextScanState(Scanner aScanner) {
            aScanner.PushReader(mSuccessor);
        }
    },
    eInclude$SystemInclude(349, ECategory.eInclude) {
        @Override
        public void SetNextScanState(Scanner aScanner) {
            aScanner.PushReader(mSuccessor);
        }
    },
    /**
     * Whitespace on one line returns to e_include, while whitespace spanning newlines goes to
     * eLineBegin, as the static block sets.
     */
    eWhiteSpace$WhiteSpace(379, ECategory.eWhiteSpace),
    eWhiteSpace$WhiteSpaceWithNewLines(380, ECategory.eWhiteSpace),
    eComment$EndOfLineComment(383, ECategory.eComment),

    // reporting patterns
    eUnknown$IncompleteNormalInclude(391, ECategory.eUnknown),
    eUnknown$IncompleteNormalIncludeWithNewLine(392, ECategory.eUnknown),
    eUnknown$IncompleteSystemInclude(399, ECategory.eUnknown),
    eUnknown$IncompleteSystemIncludeWithNewLine(400, ECategory.eUnknown),
    eUnknown$UnknownCharacter(406, ECategory.eUnknown),

    // finishing patterns
    ePop$EndOfFile(407, ECategory.ePop);

    /**
     * Ordinals here run from 420 to 430, offset 420 plus positions 0 to 10. That range starts
     * where the ua4_define range of 414 to 419 ends, and cCardinality matches the 11 constants.
     */
    static final int cOrdinalOffset = 420;
    static final int cCardinality = 11;

    private int mPatternId;
    private ECategory mCategory;
    /**
     * Every constant uses the two-argument constructor, so this is the empty string for all of
     * them.
     */
    private String mMatchedText;

    // the scanner accesses this member
    protected EScanState mSuccessor;

    static {
        // return to InLine by default
        for (EPatternMatchua4_include pattern : EPatternMatchua4_include.values()) {
            // The loop must run before the overrides below, or it would overwrite them. The
            // include patterns, the comment, UnknownCharacter and EndOfFile keep eInLine.
            pattern.mSuccessor = EScanState.eInLine;
        }

        // returning patterns
        eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_include;
        eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;

        // reporting patterns
        eUnknown$IncompleteNormalInclude.mSuccessor = EScanState.eLineBegin;
        // Incomplete includes go to eLineBegin whether or not the match contains a newline.
        eUnknown$IncompleteNormalIncludeWithNewLine.mSuccessor = EScanState.eLineBegin;
        eUnknown$IncompleteSystemInclude.mSuccessor = EScanState.eLineBegin;
        eUnknown$IncompleteSystemIncludeWithNewLine.mSuccessor = EScanState.eLineBegin;
    }

    EPatternMatchua4_include(int aPatternId, ECategory aCategory, String aMatchedText) {
        mPatternId = aPatternId;
        mCategory = aCategory;
        mMatchedText = aMatchedText;
    }

    EPatternMatchua4_include(int aPatternId, ECategory aCategory) {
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
        return EStatus.eOK;
    }

    /**
     * The text of the segment that matched the pattern.
     *
     * @return matched text
     */
    @Override
    public String GetMatchedText() {
        return mMatchedText;
    }

    @Override
    public EScanState GetScanState() {
        return EScanState.e_include;
    }

    /**
     * Jump to the next scan state.
     *
     * @param aScanner The ua4_include scanner.
     */
    @Override
    public void SetNextScanState(Scanner aScanner) {
        aScanner.SetState(mSuccessor);
    }

    @Override
    public int GetOrdinal() {
        // For example, eUnknown$UnknownCharacter sits at position 9, giving 420 + 9 = 429.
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
        return false;
    }

    @Override
    public IPatternMatch AddExtraState(Scanner aScanner) {
        // Delegates to the e_include entry of EJFlexState and passes this constant along;
        // NeedsExtraState returns false here.
        return EJFlexState.e_include.AddExtraState(this, aScanner);
    }

    @Override
    public void RestoreScanState(Scanner aScanner) {
        aScanner.SetState(EScanState.e_include);
    }

    @Override
    public boolean CompareEqual(IPatternMatch aPatternMatch) {
        // two patterns are equal if they are the same pattern
        if (aPatternMatch == this) {
            return true;
        }
        return false;
    }
}
