/*
 * Lists the pattern matches the scanner can report while in the e_runtime_expression state, and
 * the state to move to after each one. Each constant pairs a pattern id with a category, and the
 * static block picks its successor state, which SetNextScanState applies to the scanner. Ordinals
 * are shifted by cOrdinalOffset so that they run from 724 to 729, just before the 730 where
 * EPatternMatchua4_sql starts.
 */
package com.branerix.threegl.scanner;

public enum EPatternMatchua4_runtime_expression implements IPatternMatch {
   eWhiteSpace$WhiteSpace(379, ECategory.eWhiteSpace),
   eWhiteSpace$WhiteSpaceWithNewLines(380, ECategory.eWhiteSpace),
   eComment$CommandTailText(381, ECategory.eComment),
   eComment$EndOfLineComment(383, ECategory.eComment),
   eUnknown$UnknownCharacter(406, ECategory.eUnknown),
   ePop$EndOfFile(407, ECategory.ePop);
   
   /**
    * With 6 constants, GetOrdinal yields 724 for eWhiteSpace$WhiteSpace up to 729 for
    * ePop$EndOfFile. The next enum's offset is 724 + 6 = 730, so the constant count and the later
    * offsets have to stay in step or ordinals would overlap.
    */
   final static int cOrdinalOffset = 724;
   final static int cCardinality = 6;
   
   private int mPatternId;
   private ECategory mCategory;
   protected EScanState mSuccessor;
   private String mMatchedText;

   static {
      // Java runs this after every constant is built, so values() is complete. The loop first sets
      // eInLine as the default, and the three lines below then override it, so this order matters.
      // Plain whitespace keeps the scanner in this state, while a newline or command tail text
      // sends it to eLineBegin.
      for (EPatternMatchua4_runtime_expression matchua4_runtime_expression : values())
         matchua4_runtime_expression.mSuccessor = EScanState.eInLine;
      eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_runtime_expression;
      eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;
      eComment$CommandTailText.mSuccessor = EScanState.eLineBegin;
   }
   
   EPatternMatchua4_runtime_expression(int aPatternId, ECategory aCategory, String aMatchedText) { mPatternId = aPatternId; mCategory = aCategory; mMatchedText = aMatchedText; }
   EPatternMatchua4_runtime_expression(int aPatternId, ECategory aCategory) { this(aPatternId, aCategory, ""); }
   
   public int GetPatternId() { return mPatternId; }
   public ECategory GetCategory() { return mCategory; }
   public EStatus GetStatus() { return EStatus.eOK; }
   public String GetMatchedText() { return mMatchedText; }
   public EScanState GetScanState() { return EScanState.e_runtime_expression; }
   public void SetNextScanState(Scanner aScanner) { aScanner.SetState(mSuccessor); }
   public int GetOrdinal() { return cOrdinalOffset + ordinal(); }
   public boolean IsPushing() { return false; }
   public void NotifyIndexChange() { }
   public void NotifyParentChange() { }

   // Static JFlex states are dynamically extended to distinguish scanner events in this state
   public boolean NeedsExtraState() { return false; }
   public IPatternMatch AddExtraState(Scanner aScanner) { return EJFlexState.e_runtime_expression.AddExtraState(this, aScanner); }
   public void RestoreScanState(Scanner aScanner) { aScanner.SetState(EScanState.e_runtime_expression); }
   public boolean CompareEqual(IPatternMatch aPatternMatch) { return aPatternMatch != this ? false : true; }
}
