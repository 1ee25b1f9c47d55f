/*
 * Defines the seven pattern matches the scanner can report while in the ua4_used scan state, each
 * with a pattern id and a category. A static block picks the scan state that follows each match,
 * and SetNextScanState hands it to the Scanner. GetOrdinal adds 901 to the enum ordinal, which
 * gives the range 901 to 907. Each constant is a singleton, so CompareEqual tests identity only.
 */
package com.branerix.threegl.scanner;

/**
 * Pattern matches of the ua4_used scan state.
 */
public enum EPatternMatchua4_used
  implements IPatternMatch
{
  eUsed$QuotedName(350, ECategory.eUsed),
  eUsed$NormalName(351, ECategory.eUsed),
  eWhiteSpace$WhiteSpace(379, ECategory.eWhiteSpace),
  eWhiteSpace$WhiteSpaceWithNewLines(380, ECategory.eWhiteSpace),
  eComment$EndOfLineComment(383, ECategory.eComment),
  eUnknown$UnknownCharacter(406, ECategory.eUnknown),
  ePop$EndOfFile(407, ECategory.ePop),
  ;
  
  /**
   * The seven constants get ordinals 901 to 907, so this offset keeps them in their own block of
   * numbers.
   */
  static final int cOrdinalOffset = 901;
  static final int cCardinality = 7;
  static {
    // Every match starts with eInLine as its successor, and the assignments below override four of
    // them. So the comment, unknown-character and end-of-file matches lead to eInLine, quoted and
    // normal names lead to e_command_tail, plain whitespace stays in e_used, and whitespace with
    // newlines goes to eLineBegin.
    for (EPatternMatchua4_used lValue : values()) {
      lValue.mSuccessor = EScanState.eInLine;
    }
    eUsed$QuotedName.mSuccessor = EScanState.e_command_tail;
    eUsed$NormalName.mSuccessor = EScanState.e_command_tail;
    eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_used;
    eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;
  }
  
  private int mPatternId;
  private ECategory mCategory;
  protected EScanState mSuccessor;
  private String mMatchedText;
  
  EPatternMatchua4_used(int aPatternId, ECategory aCategory) {
    this(aPatternId, aCategory, "");
  }
  EPatternMatchua4_used(int aPatternId, ECategory aCategory, String aMatchedText) {
    mPatternId = aPatternId;
    mCategory = aCategory;
    mMatchedText = aMatchedText;
  }
  
  public int GetPatternId() { return mPatternId; }
  public ECategory GetCategory() { return mCategory; }
  public EStatus GetStatus() { return IPatternMatch.EStatus.eOK; }
  public String GetMatchedText() { return mMatchedText; }
  public EScanState GetScanState() { return EScanState.e_used; }
  public void SetNextScanState(Scanner aScanner) {
    aScanner.SetState(mSuccessor);
  }
  /**
   * For example, eUnknown$UnknownCharacter has ordinal 5, so this returns 906.
   */
  public int GetOrdinal() { return cOrdinalOffset + ordinal(); }

  public boolean IsPushing() { return false; }
  public void NotifyIndexChange() { }
  public void NotifyParentChange() { }

  public boolean NeedsExtraState() { return false; }
  public IPatternMatch AddExtraState(Scanner aScanner) {
    return EJFlexState.e_used.AddExtraState(this, aScanner);
  }
  public void RestoreScanState(Scanner aScanner) {
    aScanner.SetState(EScanState.e_used);
  }
  /**
   * A wrapper around the same constant is not equal here, because only the identical reference
   * matches.
   */
  public boolean CompareEqual(IPatternMatch aPatternMatch) {
    if (aPatternMatch == this) {
      return true;
    }
    return false;
  }
}
