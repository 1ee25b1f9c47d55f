/*
 * A pattern match that also carries a status, and whose file name goes to the base match. Two such
 * matches compare equal only when the base comparison succeeds and their statuses are identical.
 */
package com.branerix.threegl.scanner;

public class IncludeMatch extends PatternMatch
{
	//-- Constructor ------------------------------------------------------------------

	public IncludeMatch(final IPatternMatch aIPatternMatch, final String aFileName, final EStatus aStatus)
	{
		super(aIPatternMatch, aFileName);
		mStatus = aStatus;
	}

	//-- Implementation of interface IPatternMatch ------------------------------------

	@Override
	public EStatus GetStatus()
		{return mStatus;}

	@Override
	public boolean CompareEqual(final IPatternMatch aPatternMatch)
	{
		boolean lEqual = super.CompareEqual(aPatternMatch);
		if (lEqual)
		{
			// This cast throws ClassCastException if the base comparison accepts a match that is
			// not an IncludeMatch.
			IncludeMatch lIncludeMatch = (IncludeMatch) aPatternMatch;
			lEqual = (mStatus == lIncludeMatch.GetStatus());
		}
		return lEqual;
	}

	//-- Members ----------------------------------------------------------------------

	private final EStatus mStatus;

}
