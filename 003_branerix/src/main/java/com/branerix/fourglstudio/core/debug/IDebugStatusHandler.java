/*
 * Declares two callbacks: a boolean decision and an int-to-int port mapping.
 */
package com.branerix.fourglstudio.core.debug;

public interface IDebugStatusHandler {
	public boolean continueLaunchWithDirtyFiles();

	public int changePortNumber(int portNumber);
}
