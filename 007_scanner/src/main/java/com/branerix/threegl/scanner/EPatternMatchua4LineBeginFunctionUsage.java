/*
 * Enumerates the eight pattern matches recognised at the start of a line inside a functionusage
 * block, the counterpart of the dllusage line-begin set. Keywords carry their fixed text. After a
 * match the scanner moves on: endfunctionusage and end of file go to eInLine, and dllusage
 * switches to eLineBeginDllUsage. A description identifier or unknown character enters
 * eInLineFunctionUsage, and the rest stay at line begin.
 */
package com.branerix.threegl.scanner;

public enum EPatternMatchua4LineBeginFunctionUsage implements IPatternMatch
{
	eKeyword$dllusage( 142, ECategory.eKeyword, "dllusage" ),
	eKeyword$endfunctionusage( 153, ECategory.eKeyword, "endfunctionusage" ),
	eKeyword$functionusage( 172, ECategory.eKeyword, "functionusage" ),
	eLiteral$DescriptionIdentifier( 353, ECategory.eLiteral ),
	eLiteral$WhiteSpace( 363, ECategory.eLiteral ),
	eLiteral$WhiteSpaceWithNewLines( 364, ECategory.eLiteral ),
	eLiteral$UnknownCharacter( 365, ECategory.eLiteral ),
	ePop$EndOfFile( 407, ECategory.ePop );

	/**
	 * Ordinals run from 396 to 403, between the in-line dllusage block ending at 395 and the
	 * in-line functionusage block starting at 404; eKeyword$endfunctionusage, at ordinal 1,
	 * reports 397.
	 */
	static final int cOrdinalOffset = 396;
	final static int cCardinality = 8;

	private int mPatternId;
	private ECategory mCategory;
	protected EScanState mSuccessor;
	private String mMatchedText;

	static
	{
		for( final EPatternMatchua4LineBeginFunctionUsage lPatternMatch : EPatternMatchua4LineBeginFunctionUsage.values() )
		{
			lPatternMatch.mSuccessor = EScanState.eLineBeginFunctionUsage;
		}

		// Keywords cross between the two usage blocks. dllusage jumps to eLineBeginDllUsage, while
		// functionusage keeps the self-successor eLineBeginFunctionUsage from the loop.
		eKeyword$dllusage.mSuccessor = EScanState.eLineBeginDllUsage;
		eKeyword$endfunctionusage.mSuccessor = EScanState.eInLine;
		eLiteral$DescriptionIdentifier.mSuccessor = EScanState.eInLineFunctionUsage;
		eLiteral$UnknownCharacter.mSuccessor = EScanState.eInLineFunctionUsage;
		ePop$EndOfFile.mSuccessor = EScanState.eInLine;
	}

	EPatternMatchua4LineBeginFunctionUsage( final int aPatternId, final ECategory aCategory, final String aMatchedText )
	{
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}
	EPatternMatchua4LineBeginFunctionUsage( final int aPatternId, final ECategory aCategory )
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
		return EScanState.eLineBeginFunctionUsage;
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
	 * Delegates to EJFlexState.eLineBeginFunctionUsage, whose default AddExtraState returns this
	 * match unchanged.
	 */
	@Override
	public IPatternMatch AddExtraState( final Scanner aScanner )
	{
		return EJFlexState.eLineBeginFunctionUsage.AddExtraState( this, aScanner );
	}

	@Override
	public void RestoreScanState( final Scanner aScanner )
	{
		aScanner.SetState( EScanState.eLineBeginFunctionUsage );
	}

	/**
	 * Compares by identity only; two distinct constants are never equal, even if they share a
	 * pattern id.
	 */
	@Override
	public boolean CompareEqual( final IPatternMatch aPatternMatch )
	{
		if( aPatternMatch == this )
			return( true );

		return( false );
	}
}
