package com.branerix.threegl.scanner;

/**
 * A pattern match that carries the text it matched, for patterns whose table entry has no fixed
 * text (identifiers, literals, comments ...).
 */
public class PatternMatch extends PatternMatchWrapper
{
	//-- Constructor ------------------------------------------------------------------

	public PatternMatch(final IPatternMatch aIPatternMatch, final String aMatchedText)
	{
		super(aIPatternMatch);
		mMatchedText = aMatchedText;
	}

	//-- Implementation of interface IPatternMatch ------------------------------------

	@Override
	public String GetMatchedText()
		{return mMatchedText;}

	@Override
	public boolean CompareEqual(final IPatternMatch aPatternMatch)
	{
		// The base comparison holds only for the same class, so the cast is safe.
		boolean lEqual = super.CompareEqual(aPatternMatch);
		if (lEqual)
		{
			lEqual = mMatchedText.equals(((PatternMatch) aPatternMatch).mMatchedText);
		}
		return lEqual;
	}

	//-- Members ----------------------------------------------------------------------

	private final String mMatchedText;

}
