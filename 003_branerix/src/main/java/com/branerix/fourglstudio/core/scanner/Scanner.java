package com.branerix.fourglstudio.core.scanner;

import java.io.StringReader;

/**
 * Scanning the string using Partitions
 * 
 */
public class Scanner {
    /**
     * Method getPartitioning used to scan the input string
     *
     * @param aString
     *            aString
     * 
     * @return Partitioning
     */
    public Partition getPartitioning(final String aString) {
	// The result is not yet scanned. A null aString throws NullPointerException from StringReader.
	return new Partition(new StringReader(aString), new Includer());
    }

}
