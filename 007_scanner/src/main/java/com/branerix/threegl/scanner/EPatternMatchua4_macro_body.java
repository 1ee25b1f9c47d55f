/*
 * Enumerates the ten matches the scanner can report while in the e_macro_body state, each tied to
 * a pattern id and category. A static block chooses the scan state each match leads to, which
 * SetNextScanState later applies to the scanner.
 */
package com.branerix.threegl.scanner;

/**
 * Matches in e_macro_body, numbered 442 to 451.
 */
public enum EPatternMatchua4_macro_body implements IPatternMatch
{
	eLiteral$String( 359, ECategory.eLiteral ),

	eWhiteSpace$NewLine( 375, ECategory.eWhiteSpace ),
	eWhiteSpace$WhiteSpace( 376, ECategory.eWhiteSpace ),

	eComment$ContinuationComment( 379, ECategory.eComment ),
	eComment$EndOfLineComment( 380, ECategory.eComment ),

	eUnknown$IncompleteString( 392, ECategory.eUnknown ),
	eUnknown$IncompleteStringWithNewLine( 393, ECategory.eUnknown ),
	eUnknown$MacroBodyPart( 397, ECategory.eUnknown ),
	eUnknown$UnknownCharacter( 398, ECategory.eUnknown ),

	ePop$EndOfFile( 399, ECategory.ePop ),
	;

	static
	{
		// Every constant first defaults to staying in e_macro_body; the assignments below override
		// only the ones that leave it, so this loop must run before them.
		for ( EPatternMatchua4_macro_body pattern : values() )
			pattern.mSuccessor = EScanState.e_macro_body;

		// A newline, including one that ends an incomplete string, moves the scanner to
		// eLineBegin.
		eWhiteSpace$NewLine.mSuccessor = EScanState.eLineBegin;

		eUnknown$IncompleteStringWithNewLine.mSuccessor = EScanState.eLineBegin;
		eUnknown$UnknownCharacter.mSuccessor = EScanState.eInLine;

		ePop$EndOfFile.mSuccessor = EScanState.eInLine;
	}


	private ECategory mCategory;
	private String    mMatchedText;
	private int       mPatternId;

	protected EScanState mSuccessor;


	EPatternMatchua4_macro_body( int aPatternId, ECategory aCategory )
	{
		this( aPatternId, aCategory, "" );
	}


	EPatternMatchua4_macro_body( int aPatternId, ECategory aCategory, String aMatchedText )
	{
		mPatternId = aPatternId;
		mCategory = aCategory;
		mMatchedText = aMatchedText;
	}

	
	/**
	 * GetOrdinal adds this offset to the enum ordinal, so eLiteral$String (ordinal 0) gives 442
	 * and ePop$EndOfFile (ordinal 9) gives 451; cCardinality matches those ten constants.
	 */
	static final int cOrdinalOffset = 442;
	static final int cCardinality = 10;
	
	
	@Override
	public int GetOrdinal()
	{
		return cOrdinalOffset + this.ordinal();
	}	

	@Override
	public int GetPatternId()
	{
		return mPatternId;
	}

	@Override
	public ECategory GetCategory()
	{
		return mCategory;
	}

	@Override
	public EStatus GetStatus()
	{
		return EStatus.eOK;
	}

	@Override
	public boolean IsPushing()
	{
		return false;
	}

	@Override
	public String GetMatchedText()
	{
		return mMatchedText;
	}

	@Override
	public EScanState GetScanState()
	{
		return EScanState.e_macro_body;
	}

	@Override
	public void SetNextScanState( Scanner aScanner )
	{
		aScanner.SetState( mSuccessor );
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
	public IPatternMatch AddExtraState( Scanner aScanner )
	{
		// Delegates to the e_macro_body constant of EJFlexState, passing this match and the
		// scanner.
		return EJFlexState.e_macro_body.AddExtraState( this, aScanner );
	}

	@Override
	public void RestoreScanState( Scanner aScanner )
	{
		aScanner.SetState( EScanState.e_macro_body );
	}

	@Override
	public boolean CompareEqual( IPatternMatch aPatternMatch )
	{
		// Enum constants are single instances, so identity is the only equality used.
		if ( aPatternMatch == this )
			return true;

		return false;
	}
}
