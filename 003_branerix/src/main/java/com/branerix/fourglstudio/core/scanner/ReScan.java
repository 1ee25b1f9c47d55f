package com.branerix.fourglstudio.core.scanner;

import com.branerix.threegl.scanner.Rescanner;

import java.io.IOException;
import java.io.Reader;

/**
 * Reusing the scanner-rescanner model
 * 
 */
public class ReScan extends Rescanner {
    /**
     * @return the partitioning
     */
    public Partition getPartitioning(final Reader aStringReader) {
	// The new Partition is unrelated to the one this rescanner was built with. It is unscanned and
	// never follows includes.
	return new Partition(aStringReader, new Includer());
    }

    /**
     * Constructor
     * 
     * @param aPartiton
     *            Partitioning
     */
    public ReScan(final Partition aPartiton) {
	super(aPartiton);
    }

    /**
     * Rescans the document for a text replacement; I/O errors are printed.
     *
     * @param aReader
     * @param aFromIndex
     *            aFromIndex
     * @param aToIndex
     *            aToIndex
     * @param aShift
     *            aShift
     */
    @Override
    public void Rescan(final Reader aReader, final int aFromIndex, final int aToIndex, final int aShift) {
	try {
	    // IOException is swallowed after printing, so callers cannot tell whether the rescan
	    // finished.
	    super.Rescan(aReader, aFromIndex, aToIndex, aShift);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    @Override
    public int GetRescanIndex(final int aOffset) {
	// This only delegates; the override adds no behaviour.
	return super.GetRescanIndex(aOffset);
    }

}
