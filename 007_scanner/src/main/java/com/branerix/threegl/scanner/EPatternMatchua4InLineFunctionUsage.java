/*
 * Enumerates the four pattern matches recognised in the eInLineFunctionUsage scan state, mirroring
 * the dllusage in-line set with the same pattern ids. SetNextScanState applies each constant's
 * successor: new-line whitespace goes back to eLineBeginFunctionUsage, end of file leaves for
 * eInLine, and the end-of-line comment and plain whitespace stay in place.
 */
package com.branerix.threegl.scanner;

public enum EPatternMatchua4InLineFunctionUsage implements IPatternMatch
{
	eLiteral$EndOfLineComment( 354, ECategory.eLiteral ),
	eLiteral$WhiteSpace( 363, ECategory.eLiteral ),
	eLiteral$WhiteSpaceWithNewLines( 364, ECategory.eLiteral ),
	ePop$EndOfFile( 407, ECategory.ePop );

	/**
	 * Ordinals run from 404 to 407, after the 396 to 403 block of
	 * EPatternMatchua4LineBeginFunctionUsage and before EPatternMatchua4_command_tail at 408.
	 * ePop$EndOfFile, at ordinal 3, reports 407, which here equals its pattern id.
	 */
	static final int cOrdinalOffset = 404;
	final static int cCardinality = 4;

	private int mPatternId;
	private ECategory mCategory;
	protected EScanState mSuccessor;
	private String mMatchedText;

	/**
	 * A loop sets the self-successor for all constants and the two lines after it override the
	 * exceptions, so the order of these steps matters.
	 */
	static
	{
		for( final EPatternMatchua4InLineFunctionUsage lPatternMatch : EPatternMatchua4InLineFunctionUsage.values() )
		{
			lPatternMatch.mSuccessor = EScanState.eInLineFunctionUsage;
		}

		eLiteral$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBeginFunctionUsage;
		ePop$EndOfFile.mSuccessor = EScanState.eInLine;
	}

	EPatternMatchua4InLineFunctionUsage( final int aPatternId, final ECategory aCategory, final String aMatchedText )
	{
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}
	EPatternMatchua4InLineFunctionUsage( final int aPatternId, final ECategory aCategory )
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
		return EScanState.eInLineFunctionUsage;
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
	 * Delegates to EJFlexState.eInLineFunctionUsage, whose default AddExtraState returns this
	 * match as is.
	 */
	@Override
	public IPatternMatch AddExtraState( final Scanner aScanner )
	{
		return EJFlexState.eInLineFunctionUsage.AddExtraState( this, aScanner );
	}

	/**
	 * Puts the scanner back into the state in which this match was recognised, regardless of
	 * mSuccessor.
	 */
	@Override
	public void RestoreScanState( final Scanner aScanner )
	{
		aScanner.SetState( EScanState.eInLineFunctionUsage );
	}

	@Override
	public boolean CompareEqual( final IPatternMatch aPatternMatch )
	{
		if( aPatternMatch == this )
			return( true );

		return( false );
	}
}
