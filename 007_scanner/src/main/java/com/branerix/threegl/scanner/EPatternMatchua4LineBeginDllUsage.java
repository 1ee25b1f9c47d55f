/*
 * Enumerates the eight pattern matches recognised at the start of a line inside a dllusage block.
 * The three keywords carry their fixed text and the other constants store an empty string.
 * SetNextScanState switches the scanner: enddllusage and end of file leave for eInLine, and
 * functionusage moves to eLineBeginFunctionUsage. A description identifier or unknown character
 * moves into eInLineDllUsage, while dllusage and both whitespace forms stay at line begin.
 */
package com.branerix.threegl.scanner;

public enum EPatternMatchua4LineBeginDllUsage implements IPatternMatch
{
	eKeyword$dllusage( 142, ECategory.eKeyword, "dllusage" ),
	eKeyword$enddllusage( 151, ECategory.eKeyword, "enddllusage" ),
	eKeyword$functionusage( 172, ECategory.eKeyword, "functionusage" ),
	eLiteral$DescriptionIdentifier( 353, ECategory.eLiteral ),
	eLiteral$WhiteSpace( 363, ECategory.eLiteral ),
	eLiteral$WhiteSpaceWithNewLines( 364, ECategory.eLiteral ),
	eLiteral$UnknownCharacter( 365, ECategory.eLiteral ),
	ePop$EndOfFile( 407, ECategory.ePop );

	/**
	 * Ordinals run from 384 to 391, the lowest block among these enums; eKeyword$functionusage, at
	 * ordinal 2, reports 386.
	 */
	static final int cOrdinalOffset = 384;
	final static int cCardinality = 8;

	private int mPatternId;
	private ECategory mCategory;
	protected EScanState mSuccessor;
	private String mMatchedText;

	static
	{
		for( final EPatternMatchua4LineBeginDllUsage lPatternMatch : EPatternMatchua4LineBeginDllUsage.values() )
		{
			lPatternMatch.mSuccessor = EScanState.eLineBeginDllUsage;
		}

		// These are the exceptions to the eLineBeginDllUsage default set by the loop above; they
		// must come after it or the loop would overwrite them.
		eKeyword$enddllusage.mSuccessor = EScanState.eInLine;
		eKeyword$functionusage.mSuccessor = EScanState.eLineBeginFunctionUsage;
		eLiteral$DescriptionIdentifier.mSuccessor = EScanState.eInLineDllUsage;
		eLiteral$UnknownCharacter.mSuccessor = EScanState.eInLineDllUsage;
		ePop$EndOfFile.mSuccessor = EScanState.eInLine;
	}

	EPatternMatchua4LineBeginDllUsage( final int aPatternId, final ECategory aCategory, final String aMatchedText )
	{
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}
	EPatternMatchua4LineBeginDllUsage( final int aPatternId, final ECategory aCategory )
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
		return EScanState.eLineBeginDllUsage;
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
	 * Delegates to EJFlexState.eLineBeginDllUsage, which uses the default AddExtraState and
	 * returns this match unchanged; NeedsExtraState reports false anyway.
	 */
	@Override
	public IPatternMatch AddExtraState( final Scanner aScanner )
	{
		return EJFlexState.eLineBeginDllUsage.AddExtraState( this, aScanner );
	}

	/**
	 * Restores the state this match was recognised in, not mSuccessor.
	 */
	@Override
	public void RestoreScanState( final Scanner aScanner )
	{
		aScanner.SetState( EScanState.eLineBeginDllUsage );
	}

	@Override
	public boolean CompareEqual( final IPatternMatch aPatternMatch )
	{
		if( aPatternMatch == this )
			return( true );

		return( false );
	}
}
