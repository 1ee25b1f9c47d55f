package com.branerix.fourglstudio.core.validation;

import org.eclipse.core.resources.IMarker;

/**
 * Texts of the validation markers.
 */
public class ValidationProblems {

	/** Marker attribute: how to solve the problem. */
	static final String SOLUTION_HINT = "solutionHint"; //$NON-NLS-1$

	/**
	 * Returns the message of a validation marker followed by its hint, e.g. "Session Name: Session
	 * name is mandatory (Enter the code of the session)".
	 */
	public static String getValidationErrorText(IMarker marker) {
		String message = marker.getAttribute(IMarker.MESSAGE, "");
		String hint = marker.getAttribute(SOLUTION_HINT, "");
		return hint.length() == 0 ? message : message + " (" + hint + ")";
	}
}
