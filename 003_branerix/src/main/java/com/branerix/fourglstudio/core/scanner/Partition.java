package com.branerix.fourglstudio.core.scanner;

import com.branerix.threegl.scanner.ECategory;
import com.branerix.threegl.scanner.IIncluder;
import com.branerix.threegl.scanner.IPatternMatch;
import com.branerix.threegl.scanner.Partitioning;

import java.io.IOException;
import java.io.Reader;

public class Partition extends Partitioning {
    /**
     * Creates a Partition object.
     * 
     * @param aReader
     *            the reader that returns characters of the text that will be partitioned
     * @param aIncluder
     *            a handler for include files
     */
    public Partition(final Reader aReader, final IIncluder aIncluder) {
	// Constructing a Partition does not scan it; ScanAll must run before the token queries have
	// results.
	super(aReader, aIncluder);

    }

    /**
     * Scans the complete text.
     * 
     * @throws IOException
     */
    @Override
    public void ScanAll() throws IOException {
	super.ScanAll();
    }

    /**
     * Gets the total count of scanned elements.
     * 
     * @return number of scanned elements.
     */
    public int getCount() {

	return super.GetCount();

    }

    /**
     * Given an index, return the starting offset ( in character count ) of corresponding token
     * stream.
     * 
     * @param aIndex
     *            the index of the token, not a position in the document
     * @return the offset of the given token in the document's character count
     */
    public int getOffset(final int aIndex) {
	return super.GetOffset(aIndex);
    }

    /**
     * Given an index, returns true if the corresponding pattern matches the given ECategory.
     * Otherwise returns false.
     * 
     * @param aIndex
     * @param aECategoryType
     * @return true if the corresponding pattern matches the given ECategory otherwise returns
     *         false.
     */
    public boolean isECategory(final int aIndex, final int aECategoryType) {

	// Only the category's ordinal is compared, so aECategoryType must be an ECategory ordinal.
	// Reordering that enum changes which value matches.
	final IPatternMatch lPatternMatch = super.GetPatternMatch(aIndex);

	final ECategory lECategory = lPatternMatch.GetCategory();

	if (aECategoryType == lECategory.ordinal()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Given an index, returns ECategory of corresponding pattern.
     * 
     * @param aIndex
     *            the index of the pattern match, not a position in the document
     * @return Ordinal value of ECategory of corresponding pattern
     */
    public int getECategoryID(final int aIndex) {

	final IPatternMatch lPatternMatch = super.GetPatternMatch(aIndex);

	// This returns the enum's position rather than a stable code, so stored values go stale if
	// ECategory is reordered.
	return (lPatternMatch.GetCategory()).ordinal();

    }

    /**
     * @param aIndex the index of the pattern match, not a position in the document
     * @return Returns the matched text for the given index.
     */
    public String getPatternText(final int aIndex) {

	final IPatternMatch lPatternMatch = super.GetPatternMatch(aIndex);

	return lPatternMatch.GetMatchedText();

    }

    /**
     * Given an index, returns patternId of corresponding pattern
     * 
     * @param aIndex
     * @return PatternId of corresponding pattern
     */
    public int getPatternId(final int aIndex) {

	final IPatternMatch lPatternMatch = super.GetPatternMatch(aIndex);

	return lPatternMatch.GetPatternId();

    }

    /**
     * Given an index, return the length of the corresponding token in the document.
     * 
     * @param index
     *            the index of the pattern match, not a position in the document
     * @return Length of the corresponding token in the document.
     */
    public int getTokenLenght(final int index) {
	// The size is counted in characters of the document, taken from the token at this index.
	return super.GetSize(index);
    }

    /**
     * Given an index, return the starting offset ( in character count ) of corresponding token
     * stream.
     * 
     * @param index
     *            the index of the token, not a position in the document
     * @return the offset of the given token in the document's character count
     */
    public int getTokenOffset(final int index) {
	// This gives the same result as getOffset for the same index; both delegate to GetOffset.
	return super.GetOffset(index);
    }

    /**
     * Gets the total size in characters of all scanned tokens.
     * 
     * @return Cumulative Size of all types of pattern matches
     */
    public int getCumulativeSize() {
	return super.GetCumulativeSize();
    }

    /**
     * Given a document position, return the index of the corresponding token.
     * 
     * @param aOffset
     *            the character position in the document
     * @return the index of the corresponding token
     */
    public int findIndex(final int aOffset) {
	// This goes the other way from getTokenOffset: it maps a character position to a token index.
	return super.FindIndex(aOffset);
    }

}
