/*
 * Wraps a pattern match with a macro-argument nesting depth and a successor scan state, and hands
 * both back to the scanner when its scan state is restored. It needs no extra state, so
 * AddExtraState returns the same object. Equality also requires equal depth and successor.
 */
package com.branerix.threegl.scanner;

public class MacroArgumentMatch extends PatternMatchWrapper
{
	int mNestingDepth;
	EScanState mSuccessor;

	//-- Constructors -----------------------------------------------------------------

	public MacroArgumentMatch(final IPatternMatch aIPatternMatch, final int aNestingDepth, final EScanState aSuccessor)
	{
		super(aIPatternMatch);
		mNestingDepth = aNestingDepth;
		mSuccessor = aSuccessor;
	}

	//-- Methods ----------------------------------------------------------------------

	@Override
	public boolean NeedsExtraState()
		{return false;}

	@Override
	public IPatternMatch AddExtraState(final Scanner aScanner)
		{return this;}

	/**
	 * Passes the stored depth and successor to the scanner in place of any wrapped-match restore.
	 */
	@Override
	public void RestoreScanState(final Scanner aScanner)
		{aScanner.RestoreMacroArgumentState(mNestingDepth, mSuccessor);}

	@Override
	public boolean CompareEqual(final IPatternMatch aPatternMatch)
	{
		boolean lEqual = super.CompareEqual(aPatternMatch);
		if (lEqual)
		{
			// This cast throws ClassCastException if the base comparison accepts a match of
			// another class.
			MacroArgumentMatch lMacroArgumentMatch = (MacroArgumentMatch) aPatternMatch;
			lEqual = (mNestingDepth == lMacroArgumentMatch.mNestingDepth)
					&&  (mSuccessor == lMacroArgumentMatch.mSuccessor);
		}
		return lEqual;
	}
}
