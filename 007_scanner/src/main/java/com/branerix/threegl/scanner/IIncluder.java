/*
 * Maps an include file name and a system-include flag to a Reader for that include.
 */
package com.branerix.threegl.scanner;

import java.io.Reader;

public interface IIncluder
{
	Reader GetReader(String aFileName, boolean aIsSystemInclude);
}
