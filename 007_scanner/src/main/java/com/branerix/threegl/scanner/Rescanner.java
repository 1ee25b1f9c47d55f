package com.branerix.threegl.scanner;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings a scanned Partitioning up to date after an edit without scanning the whole text again.
 * Scanning restarts at a match before the edit, in the state that match was made in, and stops as
 * soon as a new match equals an old match behind the edit at the same (shifted) offset: from there
 * on the old matches still hold.
 */
public class Rescanner
{
	//-- Constructor ------------------------------------------------------------------

	public Rescanner(final Partitioning aPartitioning)
	{
		mPartitioning = aPartitioning;
	}

	//-- Methods ----------------------------------------------------------------------

	/**
	 * The index of the match to rescan from after an edit at the offset. Matches before an edit may
	 * grow into it, and some reach over a line end (white space, a continuation "^", an include), so
	 * this is the line break before the line before the edit.
	 */
	public int GetRescanIndex(final int aOffset)
	{
		int lIndex = Math.max(0, mPartitioning.FindIndex(aOffset));
		int lLineBreaks = 0;
		while (lIndex > 0 && lLineBreaks < 2)
		{
			lIndex--;
			final String lText = mPartitioning.GetPatternMatch(lIndex).GetMatchedText();
			if (lText != null && (lText.indexOf('\n') >= 0 || lText.indexOf('\r') >= 0))
				lLineBreaks++;
		}
		return lIndex;
	}

	/**
	 * Rescans after an edit.
	 *
	 * @param aReader  the new text, starting at the offset of the match at aFromIndex
	 * @param aFromIndex  the first match to rescan (see GetRescanIndex)
	 * @param aToIndex  the first old match that lies wholly behind the edit
	 * @param aShift  the change of the text length by the edit
	 */
	public void Rescan(final Reader aReader, final int aFromIndex, final int aToIndex, final int aShift) throws IOException
	{
		final Scanner lScanner = new Scanner(aReader);
		final Scanner lOldScanner = mPartitioning.SetScanner(lScanner);
		final List<Partitioning.Entry> lEntries = new ArrayList<>();
		final int lCount = mPartitioning.GetCount();
		if (aFromIndex < lCount)
		{
			mPartitioning.Redirect(lEntries, mPartitioning.GetOffset(aFromIndex));
			mPartitioning.GetPatternMatch(aFromIndex).RestoreScanState(lScanner);
		}
		else
			mPartitioning.Redirect(lEntries, mPartitioning.GetCumulativeSize());

		try
		{
			int lOldIndex = aToIndex;
			int lSeen = 0;
			while (true)
			{
				final int lResult = lScanner.ScanOnce();
				if (lEntries.size() > lSeen)
				{
					lSeen = lEntries.size();
					final Partitioning.Entry lEntry = lEntries.get(lSeen - 1);
					while (lOldIndex < lCount && mPartitioning.GetOffset(lOldIndex) + aShift < lEntry.mOffset)
						lOldIndex++;
					if (lOldIndex < lCount && mPartitioning.GetOffset(lOldIndex) + aShift == lEntry.mOffset
							&& mPartitioning.GetPatternMatch(lOldIndex).CompareEqual(lEntry.mPatternMatch))
					{
						lEntries.remove(lSeen - 1);
						mPartitioning.Replace(aFromIndex, lOldIndex, lEntries, aShift);
						return;
					}
				}
				if (lResult == -1)
				{
					mPartitioning.Replace(Math.min(aFromIndex, lCount), lCount, lEntries, 0);
					return;
				}
			}
		}
		finally
		{
			mPartitioning.Redirect(null, 0);
			mPartitioning.SetScanner(lOldScanner);
		}
	}

	//-- Members ----------------------------------------------------------------------

	private final Partitioning mPartitioning;

}
