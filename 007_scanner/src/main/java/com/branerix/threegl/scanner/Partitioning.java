package com.branerix.threegl.scanner;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.branerix.threegl.scanner.IPatternMatch.EStatus;

/**
 * Keeps every match of the scanned text with its offset and size, so that the matches tile the
 * text. Matches inside included files are not kept, so offsets stay offsets in the text itself. A
 * match whose table entry has no fixed text keeps the text it matched; an include keeps its file
 * name and status.
 */
public class Partitioning extends PatternMatchSink
{
	//-- Constructor ------------------------------------------------------------------

	public Partitioning(final Reader aReader, final IIncluder aIncluder)
	{
		super(aReader, aIncluder);
	}

	//-- Sink -------------------------------------------------------------------------

	@Override
	public int SinkPatternMatch(final IPatternMatch aPatternMatch)
	{
		final Scanner lScanner = GetScanner();
		if (!lScanner.yymoreStreams())
		{
			IPatternMatch lPatternMatch = aPatternMatch;
			final String lFixedText = aPatternMatch.GetMatchedText();
			if ((lFixedText == null || lFixedText.length() == 0) && lScanner.yylength() > 0)
				lPatternMatch = new PatternMatch(aPatternMatch, lScanner.yytext());
			mTarget.add(new Entry(lPatternMatch, mBase + lScanner.yychar(), lScanner.yylength()));
		}
		return super.SinkPatternMatch(aPatternMatch);
	}

	@Override
	public int SinkInclude(final IPatternMatch aPatternMatch, final String aFileName, final boolean aSystemInclude, final Reader aReader, final EStatus aStatus)
	{
		return super.SinkInclude(new IncludeMatch(aPatternMatch, aFileName, aStatus), aFileName, aSystemInclude, aReader, aStatus);
	}

	//-- Queries ----------------------------------------------------------------------

	public int GetCount()
		{return mEntries.size();}

	public int GetOffset(final int aIndex)
		{return mEntries.get(aIndex).mOffset;}

	public IPatternMatch GetPatternMatch(final int aIndex)
		{return mEntries.get(aIndex).mPatternMatch;}

	public int GetSize(final int aIndex)
		{return mEntries.get(aIndex).mSize;}

	/**
	 * The end of the last match, which is the length of the scanned text.
	 */
	public int GetCumulativeSize()
	{
		if (mEntries.isEmpty())
			return 0;
		final Entry lLast = mEntries.get(mEntries.size() - 1);
		return lLast.mOffset + lLast.mSize;
	}

	/**
	 * The index of the last match that starts at or before the offset; -1 when nothing is scanned.
	 */
	public int FindIndex(final int aOffset)
	{
		int lLow = 0;
		int lHigh = mEntries.size() - 1;
		while (lLow < lHigh)
		{
			final int lMiddle = (lLow + lHigh + 1) / 2;
			if (mEntries.get(lMiddle).mOffset <= aOffset)
				lLow = lMiddle;
			else
				lHigh = lMiddle - 1;
		}
		return lHigh;
	}

	//-- Rescanning -------------------------------------------------------------------

	/**
	 * Sends the matches that follow to the given list, with offsets counted from aBase; a null list
	 * sends them to this partitioning again.
	 */
	void Redirect(final List<Entry> aTarget, final int aBase)
	{
		mTarget = (aTarget != null) ? aTarget : mEntries;
		mBase = aBase;
	}

	/**
	 * Replaces the matches from aFromIndex up to aToIndex (exclusive) by the new ones and moves the
	 * matches after them by aShift.
	 */
	void Replace(final int aFromIndex, final int aToIndex, final List<Entry> aEntries, final int aShift)
	{
		for (int lIndex = aToIndex; lIndex < mEntries.size(); lIndex++)
		{
			mEntries.get(lIndex).mOffset += aShift;
			mEntries.get(lIndex).mPatternMatch.NotifyIndexChange();
		}
		final List<Entry> lReplaced = mEntries.subList(aFromIndex, aToIndex);
		lReplaced.clear();
		lReplaced.addAll(aEntries);
	}

	static final class Entry
	{
		Entry(final IPatternMatch aPatternMatch, final int aOffset, final int aSize)
		{
			mPatternMatch = aPatternMatch;
			mOffset = aOffset;
			mSize = aSize;
		}

		final IPatternMatch mPatternMatch;
		int mOffset;
		final int mSize;
	}

	//-- Members ----------------------------------------------------------------------

	private final List<Entry> mEntries = new ArrayList<>();
	private List<Entry> mTarget = mEntries;
	private int mBase;

}
