/*
 * Enumerates the six pattern matches for the e_command_tail scan state, which takes the text
 * following a command. Unlike the usage enums, its categories are whitespace, comment, unknown and
 * pop rather than literal and keyword. Successors default to eInLine. Plain whitespace keeps the
 * scanner in e_command_tail, new-line whitespace and command tail text return it to eLineBegin,
 * and end-of-line comments, unknown characters and end of file go to eInLine.
 */
package com.branerix.threegl.scanner;

public enum EPatternMatchua4_command_tail implements IPatternMatch
{
	eWhiteSpace$WhiteSpace( 379, ECategory.eWhiteSpace ),
	eWhiteSpace$WhiteSpaceWithNewLines( 380, ECategory.eWhiteSpace ),
	eComment$CommandTailText( 381, ECategory.eComment ),
	eComment$EndOfLineComment( 383, ECategory.eComment ),
	eUnknown$UnknownCharacter( 406, ECategory.eUnknown ),
	ePop$EndOfFile( 407, ECategory.ePop );

	/**
	 * Ordinals run from 408 to 413, the highest block, starting right after
	 * EPatternMatchua4InLineFunctionUsage ends at 407; ePop$EndOfFile, at ordinal 5, reports 413.
	 */
	static final int cOrdinalOffset = 408;
	final static int cCardinality = 6;

	private int mPatternId;
	private ECategory mCategory;
	protected EScanState mSuccessor;
	private String mMatchedText;

	/**
	 * Here the loop defaults to eInLine rather than to the enum's own state, so only constants
	 * that stay in e_command_tail or return to eLineBegin are listed after it.
	 */
	static
	{
		for( final EPatternMatchua4_command_tail lPatternMatch : EPatternMatchua4_command_tail.values() )
		{
			lPatternMatch.mSuccessor = EScanState.eInLine;
		}

		eWhiteSpace$WhiteSpace.mSuccessor = EScanState.e_command_tail;
		eWhiteSpace$WhiteSpaceWithNewLines.mSuccessor = EScanState.eLineBegin;
		eComment$CommandTailText.mSuccessor = EScanState.eLineBegin;
	}

	EPatternMatchua4_command_tail( final int aPatternId, final ECategory aCategory, final String aMatchedText )
	{
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}
	EPatternMatchua4_command_tail( final int aPatternId, final ECategory aCategory )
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
		return EScanState.e_command_tail;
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

	@Override
	public IPatternMatch AddExtraState( final Scanner aScanner )
	{
		return EJFlexState.e_command_tail.AddExtraState( this, aScanner );
	}

	/**
	 * Restores e_command_tail itself, even for matches whose successor is eInLine or eLineBegin.
	 */
	@Override
	public void RestoreScanState( final Scanner aScanner )
	{
		aScanner.SetState( EScanState.e_command_tail );
	}

	/**
	 * Compares by identity only; equal pattern ids in other enums, such as 407, never make two
	 * matches equal.
	 */
	@Override
	public boolean CompareEqual( final IPatternMatch aPatternMatch )
	{
		if( aPatternMatch == this )
			return( true );

		return( false );
	}
}
