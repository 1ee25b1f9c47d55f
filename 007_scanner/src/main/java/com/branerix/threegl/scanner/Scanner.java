package com.branerix.threegl.scanner;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The table-driven scanner. In the table of the current state it takes the longest match at the
 * current position; matches of equal length are decided by the lower rank, then by the lower
 * pattern id. Entries with a fixed text are compared literally; the others use the named regular
 * expressions below. A match first gets its extra state, then moves the scanner to its next state,
 * and is then handed to the sink through its category. Included files are scanned on a stack of
 * streams.
 */
public class Scanner
{
	//-- Named regular expressions ----------------------------------------------------

	private static final String cNewLine = "(?:\\r\\n|\\r|\\n)";
	private static final String cIdentifier = "[A-Za-z_][A-Za-z0-9_]*(?:\\.[A-Za-z0-9_]+)*";
	private static final String cWord = "[A-Za-z_][A-Za-z0-9_]*";
	private static final String cLabelSuffix = "\\w+(?:\\.\\w+)*";
	private static final String cSqlName = "[A-Za-z_]\\w*";
	private static final String cString = "\"(?:[^\"\\r\\n]|\"\")*";
	private static final String cSqlString = "'(?:[^'\\r\\n]|'')*";
	private static final String cNormalInclude = "\"(?:[^\"\\r\\n]|" + cNewLine + "\\^)*";
	private static final String cSystemInclude = "<(?:[^>\\r\\n]|" + cNewLine + "\\^)*";
	private static final String cReal = "(?:[0-9]+\\.[0-9]*|\\.[0-9]+)(?:[eE][+-]?[0-9]+)?|[0-9]+[eE][+-]?[0-9]+";

	/**
	 * The regular expression of each pattern id whose table entries have no fixed text.
	 */
	private static final Pattern[] sPatterns = new Pattern[IPatternMatch.cFieldCount];

	/**
	 * The rank of each pattern id; a pattern without a Rank annotation has rank 0.
	 */
	private static final int[] sRanks = new int[IPatternMatch.cFieldCount];

	private static final Map<EScanState, IPatternMatch[]> sTables = new EnumMap<>(EScanState.class);

	static
	{
		Define("after(?:\\.\\w+)+\\.[0-9]+:", IPatternMatch.cLabel$after_);
		Define("before(?:\\.\\w+)+\\.[0-9]+:", IPatternMatch.cLabel$before_);
		Define("choice\\." + cLabelSuffix + ":", IPatternMatch.cLabel$choice_);
		Define("detail\\.[0-9]+:", IPatternMatch.cLabel$detail_);
		Define("field\\." + cLabelSuffix + ":", IPatternMatch.cLabel$field_);
		Define("footer\\.[0-9]+:", IPatternMatch.cLabel$footer_);
		Define("form\\." + cLabelSuffix + ":", IPatternMatch.cLabel$form_);
		Define("group\\." + cLabelSuffix + ":", IPatternMatch.cLabel$group_);
		Define("header\\.[0-9]+:", IPatternMatch.cLabel$header_);
		Define("zoom\\.from\\." + cLabelSuffix + ":", IPatternMatch.cLabel$zoom_from_);
		Define("#(?:line)?[ \\t]*[0-9]+[^\\r\\n]*", IPatternMatch.cCommand$line);
		Define(cNormalInclude + "\"", IPatternMatch.cInclude$NormalInclude);
		Define(cSystemInclude + ">", IPatternMatch.cInclude$SystemInclude);
		Define("\"[^\"\\r\\n]*\"", IPatternMatch.cUsed$QuotedName);
		Define("[^ \\t\\f\\r\\n|]+", IPatternMatch.cUsed$NormalName, IPatternMatch.cUnknown$UnknownPragmaTailText);
		Define("[0-9]+", IPatternMatch.cLiteral$DecimalInteger);
		Define("[A-Za-z_][A-Za-z0-9_.]*:?", IPatternMatch.cLiteral$DescriptionIdentifier);
		Define("[^ \\t\\f\\r\\n][^\\r\\n]*", IPatternMatch.cLiteral$EndOfLineComment);
		Define("0[xX][0-9A-Fa-f]+", IPatternMatch.cLiteral$HexadecimalInteger);
		Define("[xX]'[0-9A-Fa-f]*'", IPatternMatch.cLiteral$HexadecimalSqlString);
		Define("[xX]\"[0-9A-Fa-f]*\"", IPatternMatch.cLiteral$HexadecimalString);
		Define(cString + "\"", IPatternMatch.cLiteral$MacroArgumentString, IPatternMatch.cLiteral$String);
		Define(cReal, IPatternMatch.cLiteral$Real, IPatternMatch.cLiteral$SqlReal);
		Define(cSqlString + "'", IPatternMatch.cLiteral$SqlString);
		Define("[ \\t\\f]+", IPatternMatch.cLiteral$WhiteSpace, IPatternMatch.cWhiteSpace$WhiteSpace);
		Define("[ \\t\\f]*" + cNewLine + "[ \\t\\f\\r\\n]*", IPatternMatch.cLiteral$WhiteSpaceWithNewLines,
				IPatternMatch.cWhiteSpace$WhiteSpaceWithNewLines);
		Define("[^\\r\\n]", IPatternMatch.cLiteral$UnknownCharacter, IPatternMatch.cUnknown$UnknownCharacter);
		Define(cIdentifier, IPatternMatch.cIdentifier$ConstantMacroName, IPatternMatch.cIdentifier$Identifier,
				IPatternMatch.cUnknown$UnknownPragma);
		Define(":" + cIdentifier, IPatternMatch.cIdentifier$HostVariable);
		Define(cIdentifier + ":", IPatternMatch.cIdentifier$Label);
		Define(cIdentifier + "\\(", IPatternMatch.cIdentifier$MacroNameWithArguments);
		Define("\\$" + cWord, IPatternMatch.cIdentifier$PseudoVariable);
		Define(cSqlName, IPatternMatch.cIdentifier$SqlIdentifier);
		Define(cSqlName + "\\.", IPatternMatch.cIdentifier$SqlIdentifierWithDot);
		Define(cSqlName + "\\.[0-9]+", IPatternMatch.cIdentifier$TableNameDotCompanyNumber);
		Define(cSqlName + "(?:\\.\\w+)+", IPatternMatch.cIdentifier$SqlIdotifier);
		Define(cSqlName + "(?:\\.\\w+)+\\.", IPatternMatch.cIdentifier$SqlIdotifierWithDot);
		Define("[ \\t\\f\\r\\n]+", IPatternMatch.cWhiteSpace$MacroArgumentWhiteSpace);
		Define(cNewLine, IPatternMatch.cWhiteSpace$NewLine);
		Define("[^ \\t\\f\\r\\n|][^\\r\\n|]*", IPatternMatch.cComment$CommandTailText);
		Define("(?:\\|[^\\r\\n]*)?" + cNewLine + "[ \\t\\f]*\\^", IPatternMatch.cComment$ContinuationComment);
		Define("\\|[^\\r\\n]*", IPatternMatch.cComment$EndOfLineComment);
		Define("0[xX]", IPatternMatch.cUnknown$IncompleteHexadecimalInteger);
		Define("[xX]'[0-9A-Fa-f]*", IPatternMatch.cUnknown$IncompleteHexadecimalSqlString);
		Define("[xX]\"[0-9A-Fa-f]*", IPatternMatch.cUnknown$IncompleteHexadecimalString);
		Define("[xX]\"[0-9A-Fa-f]*" + cNewLine, IPatternMatch.cUnknown$IncompleteHexadecimalStringWithNewLine);
		Define(cString, IPatternMatch.cUnknown$IncompleteMacroArgumentString, IPatternMatch.cUnknown$IncompleteString);
		Define(cString + cNewLine, IPatternMatch.cUnknown$IncompleteMacroArgumentStringWithNewLine,
				IPatternMatch.cUnknown$IncompleteStringWithNewLine);
		Define(cNormalInclude, IPatternMatch.cUnknown$IncompleteNormalInclude);
		Define(cNormalInclude + cNewLine, IPatternMatch.cUnknown$IncompleteNormalIncludeWithNewLine);
		Define("(?:[0-9]+\\.?[0-9]*|\\.[0-9]+)[eE][+-]?", IPatternMatch.cUnknown$IncompleteReal);
		Define(cSqlString, IPatternMatch.cUnknown$IncompleteSqlString);
		Define(cSqlString + cNewLine, IPatternMatch.cUnknown$IncompleteSqlStringWithNewLine);
		Define(cSystemInclude, IPatternMatch.cUnknown$IncompleteSystemInclude);
		Define(cSystemInclude + cNewLine, IPatternMatch.cUnknown$IncompleteSystemIncludeWithNewLine);
		Define("@" + cWord, IPatternMatch.cUnknown$UnknownAnnotation);
		Define("used[ \\t\\f]+" + cIdentifier, IPatternMatch.cUnknown$UnknownUsed);
		Define("[^ \\t\\f\\r\\n,()\"|]+", IPatternMatch.cUnknown$MacroArgumentPart);

		// The ranks come from the annotations. A pragma is its word, a pragma "with tail" that word
		// followed by blanks, and a used kind "used" followed by blanks and the kind.
		for (final Field lField : IPatternMatch.class.getFields())
		{
			final IPatternMatch.PatternId lPatternId = lField.getAnnotation(IPatternMatch.PatternId.class);
			if (lPatternId == null)
				continue;
			final int lId = lPatternId.value();
			final IPatternMatch.Rank lRank = lField.getAnnotation(IPatternMatch.Rank.class);
			if (lRank != null)
				sRanks[lId] = lRank.value();
			final String lName = lField.getName();
			if (lName.startsWith("cPragma$"))
				Define(lName.substring(8).replace("_with_tail", "[ \\t\\f]+"), lId);
			else if (lName.startsWith("cPragmaUsed$"))
				Define("used[ \\t\\f]+" + lName.substring(12), lId);
		}

		sTables.put(EScanState.eLineBegin, EPatternMatchua4LineBegin.values());
		sTables.put(EScanState.eInLine, EPatternMatchua4InLine.values());
		sTables.put(EScanState.eLineBeginDllUsage, EPatternMatchua4LineBeginDllUsage.values());
		sTables.put(EScanState.eInLineDllUsage, EPatternMatchua4InLineDllUsage.values());
		sTables.put(EScanState.eLineBeginFunctionUsage, EPatternMatchua4LineBeginFunctionUsage.values());
		sTables.put(EScanState.eInLineFunctionUsage, EPatternMatchua4InLineFunctionUsage.values());
		sTables.put(EScanState.e_command_tail, EPatternMatchua4_command_tail.values());
		sTables.put(EScanState.e_define, EPatternMatchua4_define.values());
		sTables.put(EScanState.e_include, EPatternMatchua4_include.values());
		sTables.put(EScanState.e_macro_arguments, EPatternMatchua4_macro_arguments.values());
		sTables.put(EScanState.e_macro_body, EPatternMatchua4_macro_body.values());
		sTables.put(EScanState.e_pragma, EPatternMatchua4_pragma.values());
		sTables.put(EScanState.e_pragma_tail, EPatternMatchua4_pragma_tail.values());
		sTables.put(EScanState.e_runtime_expression, EPatternMatchua4_runtime_expression.values());
		sTables.put(EScanState.e_sql, EPatternMatchua4_sql.values());
		sTables.put(EScanState.e_undef, EPatternMatchua4_undef.values());
		sTables.put(EScanState.e_used, EPatternMatchua4_used.values());
	}

	private static void Define(final String aRegularExpression, final int... aPatternIds)
	{
		final Pattern lPattern = Pattern.compile(aRegularExpression);
		for (final int lPatternId : aPatternIds)
			sPatterns[lPatternId] = lPattern;
	}

	//-- Constructor ------------------------------------------------------------------

	public Scanner(final Reader aReader)
	{
		mReader = aReader;
	}

	//-- Sink -------------------------------------------------------------------------

	public void SetSink(final PatternMatchSink aSink)
		{mSink = aSink;}

	public PatternMatchSink GetSink()
		{return mSink;}

	//-- Scanning ---------------------------------------------------------------------

	/**
	 * Scans one match and returns what the sink returned for it; -1 means the input is finished.
	 */
	public int ScanOnce() throws IOException
	{
		if (mText == null)
			mText = Read(mReader);

		IPatternMatch lMatch = Match();
		mStart = mPosition;
		mPosition += mLength;
		mMatchedText = mText.substring(mStart, mPosition);

		if (lMatch.NeedsExtraState())
			lMatch = lMatch.AddExtraState(this);
		lMatch.SetNextScanState(this);
		return lMatch.GetCategory().SinkPatternMatch(lMatch, mSink);
	}

	public void ScanAll() throws IOException
	{
		while (ScanOnce() != -1)
		{
			// the sink does the work
		}
	}

	/**
	 * The raw text of the current match.
	 */
	public String yytext()
		{return mMatchedText;}

	/**
	 * The length of the current match.
	 */
	public int yylength()
		{return mLength;}

	/**
	 * The character offset of the current match in the current stream.
	 */
	public int yychar()
		{return mStart;}

	/**
	 * Picks the longest match at the current position in the table of the current state, and sets
	 * its length. At the end of the stream the table's end-of-file entry matches with length 0.
	 */
	private IPatternMatch Match() throws IOException
	{
		final boolean lAtEnd = mPosition >= mText.length();
		IPatternMatch lBest = null;
		int lBestLength = 0;
		for (final IPatternMatch lEntry : sTables.get(mState))
		{
			if (lEntry.GetCategory() == ECategory.ePop)
			{
				if (lAtEnd)
				{
					mLength = 0;
					return lEntry;
				}
				continue;
			}
			if (lAtEnd)
				continue;
			final int lLength = MatchLength(lEntry);
			if (lLength > lBestLength || (lLength == lBestLength && lLength > 0 && Precedes(lEntry, lBest)))
			{
				lBest = lEntry;
				lBestLength = lLength;
			}
		}
		if (lBest == null)
			throw new IOException("No pattern of state " + mState + " matches at offset " + mPosition);
		mLength = lBestLength;
		return lBest;
	}

	private int MatchLength(final IPatternMatch aEntry)
	{
		final String lFixedText = aEntry.GetMatchedText();
		if (lFixedText != null && lFixedText.length() > 0)
			return mText.startsWith(lFixedText, mPosition) ? lFixedText.length() : 0;

		final Pattern lPattern = sPatterns[aEntry.GetPatternId()];
		if (lPattern == null)
			return 0;
		final Matcher lMatcher = lPattern.matcher(mText);
		lMatcher.region(mPosition, mText.length());
		return lMatcher.lookingAt() ? lMatcher.end() - mPosition : 0;
	}

	private static boolean Precedes(final IPatternMatch aEntry, final IPatternMatch aOther)
	{
		final int lRank = sRanks[aEntry.GetPatternId()];
		final int lOtherRank = sRanks[aOther.GetPatternId()];
		return lRank < lOtherRank || (lRank == lOtherRank && aEntry.GetPatternId() < aOther.GetPatternId());
	}

	private static String Read(final Reader aReader) throws IOException
	{
		final StringBuilder lText = new StringBuilder();
		final char[] lBuffer = new char[8192];
		int lCount;
		while ((lCount = aReader.read(lBuffer)) != -1)
			lText.append(lBuffer, 0, lCount);
		return lText.toString();
	}

	//-- States -----------------------------------------------------------------------

	public void SetState(final EScanState aState)
		{mState = aState;}

	/**
	 * The name with arguments has eaten the opening parenthesis: the depth starts at 1, and the
	 * successor is the state to go to after the closing one.
	 */
	public void InitializeMacroArgumentState(final EScanState aSuccessor)
	{
		mNestingDepth = 1;
		mMacroSuccessor = aSuccessor;
		SetState(EScanState.e_macro_arguments);
	}

	public void IncrementNestingDepth(final EScanState aState)
	{
		mNestingDepth++;
		SetState(aState);
	}

	public void DecrementNestingDepth(final EScanState aState)
	{
		mNestingDepth--;
		SetState(mNestingDepth > 0 ? aState : mMacroSuccessor);
	}

	/**
	 * Runs before the match changes the state, so the wrapper holds the state at its start.
	 */
	public IPatternMatch SaveMacroArgumentState(final IPatternMatch aPatternMatch)
		{return new MacroArgumentMatch(aPatternMatch, mNestingDepth, mMacroSuccessor);}

	public void RestoreMacroArgumentState(final int aNestingDepth, final EScanState aSuccessor)
	{
		mNestingDepth = aNestingDepth;
		mMacroSuccessor = aSuccessor;
		SetState(EScanState.e_macro_arguments);
	}

	//-- Streams ----------------------------------------------------------------------

	/**
	 * An include match sets the state to resume in once the included text is done.
	 */
	public void PushReader(final EScanState aState)
		{SetState(aState);}

	/**
	 * Continues with the included text, from the start of a line. It is read on the next scan.
	 */
	public void PushReader(final Reader aReader)
	{
		mStreams.push(new Stream(mReader, mText, mPosition, mState));
		mReader = aReader;
		mText = null;
		mPosition = 0;
		SetState(EScanState.eLineBegin);
	}

	public boolean yymoreStreams()
		{return !mStreams.isEmpty();}

	/**
	 * Closes the included text and resumes the text that included it.
	 */
	public void yypopStream() throws IOException
	{
		mReader.close();
		final Stream lStream = mStreams.pop();
		mReader = lStream.mReader;
		mText = lStream.mText;
		mPosition = lStream.mPosition;
		SetState(lStream.mState);
	}

	private static final class Stream
	{
		Stream(final Reader aReader, final String aText, final int aPosition, final EScanState aState)
		{
			mReader = aReader;
			mText = aText;
			mPosition = aPosition;
			mState = aState;
		}

		final Reader mReader;
		final String mText;
		final int mPosition;
		final EScanState mState;
	}

	//-- Members ----------------------------------------------------------------------

	private PatternMatchSink mSink;
	private Reader mReader;
	private String mText;
	private int mPosition;
	private int mStart;
	private int mLength;
	private String mMatchedText = "";
	private EScanState mState = EScanState.eLineBegin;
	private int mNestingDepth;
	private EScanState mMacroSuccessor;
	private final Deque<Stream> mStreams = new ArrayDeque<>();

}
