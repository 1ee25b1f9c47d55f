package com.branerix.threegl.scanner;

/**
 * The patterns of the ua4_define scanner.
 */
public enum EPatternMatchua4_define implements IPatternMatch {

    // normal returning states
    eIdentifier$ConstantMacroName(366, ECategory.eIdentifier),
    /**
     * Unlike the other constants, this one hands its successor to InitializeMacroArgumentState
     * instead of calling SetState. By default the successor is e_macro_body.
     */
    eIdentifier$MacroNameWithArguments(370, ECategory.eIdentifier) {
        @Override
        public void SetNextScanState(Scanner aScanner) {
            aScanner.InitializeMacroArgumentState(mSuccessor);
        }
    },

    // returning states
    eWhiteSpace$WhiteSpace(379, ECategory.eWhiteSpace),
    eWhiteSpace$WhiteSpaceWithNewLines(380, ECategory.eWhiteSpace),

    // reporting states
    eUnknown$UnknownCharacter(406, ECategory.eUnknown),

    // terminating states
    ePop$EndOfFile(407, ECategory.ePop);

    /**
     * Ordinals of this enum run from 414 to 419. The include patterns start at 420, which is 414
     * plus cCardinality, so both values must change together if constants are added.
     */
    static final int cOrdinalOffset = 414;
    static final int cCardinality = 6;

    private int mPatternId;
    private ECategory mCategory;
    private String mMatchedText;

    // the scanner accesses this member
    protected EScanState mSuccessor;

    static {
        // set default transition to e_macro_body
        for (EPatternMatchua4_define pattern : EPatternMatchua4_define.values()) {
            // Every constant starts out with e_macro_body. The specific assignments below rely on
            // running after this loop, so that they override the default.
            pattern.mSuccessor = EScanState.e_macro_body;
        }

        // returning states
        eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_define;
        eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;

        // reporting states
        eUnknown$UnknownCharacter.mSuccessor = EScanState.eInLine;

        // finish states
        ePop$EndOfFile.mSuccessor = EScanState.eInLine;
    }

    EPatternMatchua4_define(int aPatternId, ECategory aCategory, String aMatchedText) {
        mPatternId = aPatternId;
        mCategory = aCategory;
        mMatchedText = aMatchedText;
    }

    EPatternMatchua4_define(int aPatternId, ECategory aCategory) {
        // Patterns with no fixed text report an empty matched text.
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
        return EScanState.e_define;
    }

    /**
     * Jump to the next scan state.
     *
     * @param aScanner The ua4_define scanner.
     */
    @Override
    public void SetNextScanState(Scanner aScanner) {
        // Successors are fixed once in the static block, so a pattern always moves to the same
        // state.
        aScanner.SetState(mSuccessor);
    }

    @Override
    public int GetOrdinal() {
        // The offset keeps ordinals unique across all the pattern enums.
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
        return EJFlexState.e_define.AddExtraState(this, aScanner);
    }

    @Override
    public void RestoreScanState(Scanner aScanner) {
        // This always returns to e_define, whatever the successor of the pattern is.
        aScanner.SetState(EScanState.e_define);
    }

    @Override
    public boolean CompareEqual(IPatternMatch aPatternMatch) {
        // two patterns are equal if they are the same pattern
        if (aPatternMatch == this) {
            // Enum constants are singletons, so identity is the only equality used here.
            return true;
        }
        return false;
    }
}
