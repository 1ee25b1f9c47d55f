/*
 * Enumerates the four pattern matches recognised while the scanner is in the eInLineDllUsage
 * state; each constant carries a pattern id, an ECategory and, where fixed, its matched text.
 * After a match, SetNextScanState moves the scanner to that constant's successor. New-line
 * whitespace returns to eLineBeginDllUsage, end of file drops back to eInLine, and the other two
 * stay in place.
 */
package com.branerix.threegl.scanner;

public enum EPatternMatchua4InLineDllUsage implements IPatternMatch
{
	eLiteral$EndOfLineComment( 354, ECategory.eLiteral ),
	eLiteral$WhiteSpace( 363, ECategory.eLiteral ),
	eLiteral$WhiteSpaceWithNewLines( 364, ECategory.eLiteral ),
	ePop$EndOfFile( 407, ECategory.ePop );

	/**
	 * Global ordinals run from 392 to 395, directly after the 384 to 391 block of
	 * EPatternMatchua4LineBeginDllUsage; ePop$EndOfFile, at ordinal 3, reports 395. Unlike
	 * ordinals, pattern ids such as 363 or 407 repeat across these enums.
	 */
	static final int cOrdinalOffset = 392;
	final static int cCardinality = 4;

	private int mPatternId;
	private ECategory mCategory;
	protected EScanState mSuccessor;
	private String mMatchedText;

	/**
	 * The loop first gives every constant the state's own successor and then only the exceptions
	 * are overridden, so a new constant stays in eInLineDllUsage unless it is listed after the
	 * loop.
	 */
	static
	{
		for( final EPatternMatchua4InLineDllUsage lPatternMatch : EPatternMatchua4InLineDllUsage.values() )
		{
			lPatternMatch.mSuccessor = EScanState.eInLineDllUsage;
		}

		eLiteral$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBeginDllUsage;
		ePop$EndOfFile.mSuccessor = EScanState.eInLine;
	}

	EPatternMatchua4InLineDllUsage( final int aPatternId, final ECategory aCategory, final String aMatchedText )
	{
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}
	EPatternMatchua4InLineDllUsage( final int aPatternId, final ECategory aCategory )
	{
		this( aPatternId, aCategory, "" );
	}

	@Override
	public int GetPatternId()
	{
		return( mPatternId );
	}

	@Override
	public ECategory GetCategory()
	{
		return( mCategory );
	}

	@Override
	public EStatus GetStatus()
	{
		return EStatus.eOK;
	}

	@Override
	public String GetMatchedText()
	{
		return( mMatchedText );
	}

	@Override
	public EScanState GetScanState()
	{
		return EScanState.eInLineDllUsage;
	}

	@Override
	public void SetNextScanState( final Scanner aScanner )
	{
		aScanner.SetState( mSuccessor );
	}

	@Override
	public int GetOrdinal()
	{
		return( cOrdinalOffset + ordinal() );
	}

	@Override
	public boolean IsPushing()
	{
		return false;
	}

	@Override
	public void NotifyIndexChange()
	{
	}

	@Override
	public void NotifyParentChange()
	{
	}

	@Override
	public boolean NeedsExtraState()
	{
		return false;
	}

	/**
	 * Delegates to EJFlexState.eInLineDllUsage, which keeps the default AddExtraState and returns
	 * this match unchanged.
	 */
	@Override
	public IPatternMatch AddExtraState( final Scanner aScanner )
	{
		return EJFlexState.eInLineDllUsage.AddExtraState( this, aScanner );
	}

	@Override
	public void RestoreScanState( final Scanner aScanner )
	{
		aScanner.SetState( EScanState.eInLineDllUsage );
	}

	/**
	 * Compares by identity only, which is enough because each enum constant exists once.
	 */
	@Override
	public boolean CompareEqual( final IPatternMatch aPatternMatch )
	{
		if( aPatternMatch == this )
			return( true );

		return( false );
	}
}
