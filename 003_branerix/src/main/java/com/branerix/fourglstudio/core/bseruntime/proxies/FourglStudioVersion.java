/*
 * Gives the studio's product version, read straight from the CURRENT_FOURGLSTUDIO_VERSION
 * constant, with no request to the backend.
 */
package com.branerix.fourglstudio.core.bseruntime.proxies;

import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;

/**
 * The product version of this studio.
 */
public class FourglStudioVersion {

	public static String getFourglStudioProductVersion() {
		return IFourglstudioCoreConstants.CURRENT_FOURGLSTUDIO_VERSION;
	}
}
