/*
 * Forwards every IPatternMatch call to a wrapped match, so a subclass can override only the calls
 * it changes. AddExtraState swaps in the inner match's result but returns the wrapper itself,
 * which keeps the wrapper outermost. CompareEqual requires the same runtime class and then
 * compares the inner matches, recursing down a wrapper chain.
 */
package com.branerix.threegl.scanner;

public class PatternMatchWrapper
  implements IPatternMatch
{
  /**
   * The reference is replaced by AddExtraState, so it may change over the wrapper's lifetime.
   */
  protected IPatternMatch mIPatternMatch;
  
  public PatternMatchWrapper(IPatternMatch aIPatternMatch) {
    mIPatternMatch = aIPatternMatch;
  }

  /**
   * Retrieves the wrapped IPatternMatch object.
   * Useful for stripping the current wrapper or
   * unwrapping the entire wrapper chain.
   */
  public IPatternMatch GetWrappedPatternMatch() {
    return mIPatternMatch;
  }

  @Override
  public int GetPatternId() {
    return mIPatternMatch.GetPatternId();
  }

  @Override
  public ECategory GetCategory() {
    return mIPatternMatch.GetCategory();
  }
  
  @Override
  public EStatus GetStatus() {
    return mIPatternMatch.GetStatus();
  }

  @Override
  public String GetMatchedText() {
    return mIPatternMatch.GetMatchedText();
  }
  
  @Override
  public EScanState GetScanState() {
    return mIPatternMatch.GetScanState();
  }
  @Override
  public void SetNextScanState(Scanner aScanner) {
    mIPatternMatch.SetNextScanState(aScanner);
  }
  @Override
  public int GetOrdinal() {
    return mIPatternMatch.GetOrdinal();
  }
  @Override
  public boolean IsPushing() {
    return mIPatternMatch.IsPushing();
  }
  
  @Override
  public void NotifyIndexChange() {
    mIPatternMatch.NotifyIndexChange();
  }
  @Override
  public void NotifyParentChange() {
    mIPatternMatch.NotifyParentChange();
  }
  @Override
  public boolean NeedsExtraState() {
    return mIPatternMatch.NeedsExtraState();
  }
  @Override
  public IPatternMatch AddExtraState(Scanner aScanner) {
    // The inner call may return a different object, and that object replaces the wrapped match.
    mIPatternMatch = mIPatternMatch.AddExtraState(aScanner);
    return this;
  }
  @Override
  public void RestoreScanState(Scanner aScanner) {
    mIPatternMatch.RestoreScanState(aScanner);
  }
  
  @Override
  public boolean CompareEqual(IPatternMatch aPatternMatch) {
    // The test is exact class equality, so a subclass of this wrapper never equals a plain
    // wrapper. Because the classes are identical, the cast below cannot fail.
    boolean lEqual = aPatternMatch.getClass() == getClass();
    if (lEqual) {
      PatternMatchWrapper lPatternMatchWrapper = (PatternMatchWrapper) aPatternMatch;
      lEqual = mIPatternMatch.CompareEqual(lPatternMatchWrapper.mIPatternMatch);
    }
    return lEqual;
  }
}
