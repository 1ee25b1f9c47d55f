package com.branerix.fourglstudio.core.scanner;

import com.branerix.threegl.scanner.IIncluder;

import java.io.Reader;

/**
 * Implementation of com.branerix.threegl.scanner.IIncluder.
 * 
 */
public class Includer implements IIncluder {
    /**
     * Returns a reader to read an include file. Always returns null, so include files are not
     * read.
     * 
     * @param aName
     *            the filename of the include file
     * @param aCaseSensitive
     *            true if the filename needs to be matches literally
     * @return null
     */
    public Reader GetReader(final String aName, final boolean aCaseSensitive) {
	// Include directives are never expanded, so scanning sees only the text that was handed in.
	return null;
    }
}
