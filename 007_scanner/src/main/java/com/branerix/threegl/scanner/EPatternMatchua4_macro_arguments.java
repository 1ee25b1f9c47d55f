package com.branerix.threegl.scanner;

/**
 * The patterns for the ua4_macro_arguments scanner.
 */
public enum EPatternMatchua4_macro_arguments implements IPatternMatch {

    // returning patterns
    eToken$Comma(327, ECategory.eToken, ","),
    /**
     * "(" passes its successor, e_macro_arguments, to IncrementNestingDepth rather than calling
     * SetState directly.
     */
    eToken$LeftParenthesis(335, ECategory.eToken, "(") {
        @Override
        public void SetNextScanState(Scanner aScanner) {
            aScanner.IncrementNestingDepth(mSuccessor);
        }
    },
    /**
     * ")" passes the same successor to DecrementNestingDepth, mirroring the left parenthesis.
     */
    eToken$RightParenthesis(344, ECategory.eToken, ")") {
        @Override
        public void SetNextScanState(Scanner aScanner) {
            aScanner.DecrementNestingDepth(mSuccessor);
        }
    },
    eLiteral$MacroArgumentString(358, ECategory.eLiteral),
    eWhiteSpace$MacroArgumentWhiteSpace(377, ECategory.eWhiteSpace),
    eComment$EndOfLineComment(383, ECategory.eComment),

    // reporting patterns
    eUnknown$IncompleteMacroArgumentString(389, ECategory.eUnknown),
    eUnknown$IncompleteMacroArgumentStringWithNewLine(390, ECategory.eUnknown),
    /**
     * This is a reporting pattern, but it is not overridden in the static block, so it keeps
     * e_macro_arguments and scanning continues.
     */
    eUnknown$MacroArgumentPart(404, ECategory.eUnknown),
    eUnknown$UnknownCharacter(406, ECategory.eUnknown),

    // finishing patterns
    ePop$EndOfFile(407, ECategory.ePop);

    /**
     * Ordinals run from 431 to 441, directly after the 420 to 430 range of the include patterns.
     */
    static final int cOrdinalOffset = 431;
    static final int cCardinality = 11;

    private int mPatternId;
    private ECategory mCategory;
    /**
     * Only Comma, LeftParenthesis and RightParenthesis set this, to ",", "(" and ")"; every other
     * constant gets the empty string.
     */
    private String mMatchedText;

    // the scanner accesses this member
    protected EScanState mSuccessor;

    static {
        // returning patterns
        for (EPatternMatchua4_macro_arguments pattern : EPatternMatchua4_macro_arguments.values()) {
            // This default is set before the overrides below so those overrides win.
            pattern.mSuccessor = EScanState.e_macro_arguments;
        }

        // reporting patterns
        eUnknown$IncompleteMacroArgumentString.mSuccessor = EScanState.eInLine;
        // An unterminated argument string ends at eLineBegin if the match took a newline, and at
        // eInLine otherwise.
        eUnknown$IncompleteMacroArgumentStringWithNewLine.mSuccessor = EScanState.eLineBegin;
        eUnknown$UnknownCharacter.mSuccessor = EScanState.eInLine;

        // finishing patterns
        ePop$EndOfFile.mSuccessor = EScanState.eInLine;
    }

    EPatternMatchua4_macro_arguments(int aPatternId, ECategory aCategory, String aMatchedText) {
        mPatternId = aPatternId;
        mCategory = aCategory;
        mMatchedText = aMatchedText;
    }

    EPatternMatchua4_macro_arguments(int aPatternId, ECategory aCategory) {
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
        return EScanState.e_macro_arguments;
    }

    /**
     * Jump to the next scan state.
     *
     * @param aScanner The ua4_macro_arguments scanner.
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
        // True for every constant of this set.
        return true;
    }

    @Override
    public IPatternMatch AddExtraState(Scanner aScanner) {
        // Delegates to the e_macro_arguments entry of EJFlexState with this constant.
        return EJFlexState.e_macro_arguments.AddExtraState(this, aScanner);
    }

    @Override
    public void RestoreScanState(Scanner aScanner) {
        aScanner.SetState(EScanState.e_macro_arguments);
    }

    @Override
    public boolean CompareEqual(IPatternMatch aPatternMatch) {
        // two patterns are equal if they are the same pattern
        if (aPatternMatch == this) {
            // Identity comparison suffices because each enum constant exists once.
            return true;
        }
        return false;
    }
}
