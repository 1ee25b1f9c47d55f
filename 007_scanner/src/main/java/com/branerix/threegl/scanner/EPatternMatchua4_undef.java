/*
 * Lists the pattern matches the scanner can report in the e_undef state: macro names, whitespace,
 * an unknown character and end of file, with ordinals 895 to 900. The static block sends each
 * match to eInLine except two. Whitespace stays in e_undef, and whitespace with newlines goes to
 * eLineBegin.
 */
package com.branerix.threegl.scanner;

public enum EPatternMatchua4_undef implements IPatternMatch {
   eIdentifier$ConstantMacroName(366, ECategory.eIdentifier),
   /**
    * Overrides SetNextScanState. Instead of calling SetState, it hands its successor, eInLine from
    * the static block, to InitializeMacroArgumentState. The constant body is a subclass of the
    * enum, which is why mSuccessor is protected rather than private.
    */
   eIdentifier$MacroNameWithArguments(370, ECategory.eIdentifier) { public void SetNextScanState(Scanner aScanner) { aScanner.InitializeMacroArgumentState(mSuccessor); } },
   eWhiteSpace$WhiteSpace(379, ECategory.eWhiteSpace),
   eWhiteSpace$WhiteSpaceWithNewLines(380, ECategory.eWhiteSpace),
   eUnknown$UnknownCharacter(406, ECategory.eUnknown),
   ePop$EndOfFile(407, ECategory.ePop);
   
   /**
    * This offset is 730 + 165 from the SQL enum. With 6 constants, GetOrdinal runs from 895 for
    * eIdentifier$ConstantMacroName to 900 for ePop$EndOfFile.
    */
   final static int cOrdinalOffset = 895;
   final static int cCardinality = 6;
   
   private int mPatternId;
   private ECategory mCategory;
   protected EScanState mSuccessor;
   private String mMatchedText;

   static {
      for (EPatternMatchua4_undef matchua4_undef : values())
         matchua4_undef.mSuccessor = EScanState.eInLine;
      eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_undef;
      eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;
   }
   
   EPatternMatchua4_undef(int aPatternId, ECategory aCategory, String aMatchedText) { mPatternId = aPatternId; mCategory = aCategory; mMatchedText = aMatchedText; }
   EPatternMatchua4_undef(int aPatternId, ECategory aCategory) { this(aPatternId, aCategory, ""); }

   public int GetPatternId() { return mPatternId; }
   public ECategory GetCategory() { return mCategory; }
   public EStatus GetStatus() { return EStatus.eOK; }
   public String GetMatchedText() { return mMatchedText; }
   public EScanState GetScanState() { return EScanState.e_undef; }
   public void SetNextScanState(Scanner aScanner) { aScanner.SetState(mSuccessor); }
   public int GetOrdinal() { return cOrdinalOffset + ordinal(); }
   public boolean IsPushing() { return false; }
   public void NotifyIndexChange() { }
   public void NotifyParentChange() { }

   // Static JFlex states are dynamically extended to distinguish scanner events in this state
   public boolean NeedsExtraState() { return false; }
   public IPatternMatch AddExtraState(Scanner aScanner) { return EJFlexState.e_undef.AddExtraState(this, aScanner); }
   public void RestoreScanState(Scanner aScanner) { aScanner.SetState(EScanState.e_undef); }
   public boolean CompareEqual(IPatternMatch aPatternMatch) { return aPatternMatch != this ? false : true; }
}
