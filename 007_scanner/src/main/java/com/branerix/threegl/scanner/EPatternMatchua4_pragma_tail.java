package com.branerix.threegl.scanner;

/**
 * The patterns of the ua4_pragma_tail scanner.
 */
public enum EPatternMatchua4_pragma_tail implements IPatternMatch {

    // returning patterns
    eWhiteSpace$WhiteSpace(379, ECategory.eWhiteSpace),
    eWhiteSpace$WhiteSpaceWithNewLines(380, ECategory.eWhiteSpace),
    eComment$EndOfLineComment(383, ECategory.eComment),

    // reporting patterns
    eUnknown$UnknownPragmaTailText(402, ECategory.eUnknown),
    eUnknown$UnknownCharacter(406, ECategory.eUnknown),

    // finishing patterns
    ePop$EndOfFile(407, ECategory.ePop);

    static final int cOrdinalOffset = 718;
    static final int cCardinality = 6;

    private int mPatternId;
    private ECategory mCategory;
    private String mMatchedText;

    // the scanner accesses this member
    protected EScanState mSuccessor;

    static {
        // return to InLine by default
        for (EPatternMatchua4_pragma_tail pattern : EPatternMatchua4_pragma_tail.values()) {
            // This eInLine default covers the comment, the unknown character and end of file.
            // UnknownPragmaTailText is reassigned to stay in e_pragma_tail, so unrecognised tail
            // text keeps being consumed.
            pattern.mSuccessor = EScanState.eInLine;
        }

        // returning patterns
        eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_pragma_tail;
        // Whitespace with a newline ends the tail at eLineBegin, while plain whitespace stays in
        // e_pragma_tail.
        eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;

        // reporting patterns
        eUnknown$UnknownPragmaTailText.mSuccessor = EScanState.e_pragma_tail;
    }

    EPatternMatchua4_pragma_tail(int aPatternId, ECategory aCategory, String aMatchedText) {
        mPatternId = aPatternId;
        mCategory = aCategory;
        mMatchedText = aMatchedText;
    }

    EPatternMatchua4_pragma_tail(int aPatternId, ECategory aCategory) {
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
        return EScanState.e_pragma_tail;
    }

    /**
     * Jump to the next scan state.
     *
     * @param aScanner The ua4_pragma_tail scanner.
     */
    @Override
    public void SetNextScanState(Scanner aScanner) {
        aScanner.SetState(mSuccessor);
    }

    @Override
    public int GetOrdinal() {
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
        return EJFlexState.e_pragma_tail.AddExtraState(this, aScanner);
    }

    @Override
    public void RestoreScanState(Scanner aScanner) {
        // This always returns to e_pragma_tail, whatever the successor of the pattern is.
        aScanner.SetState(EScanState.e_pragma_tail);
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
