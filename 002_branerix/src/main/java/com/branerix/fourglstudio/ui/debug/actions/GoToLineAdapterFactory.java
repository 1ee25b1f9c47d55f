/*
 * Adapts objects to IRunToLineTarget, creating a new GoToLineAdapter for each request; any other
 * adapter type yields null.
 */
package com.branerix.fourglstudio.ui.debug.actions;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IRunToLineTarget;

/**
 * Gives the script editors their run-to-line target (GoToLineAdapter).
 */
public class GoToLineAdapterFactory implements IAdapterFactory {

	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		// The identity comparison matches only IRunToLineTarget itself, not subtypes.
		if (adapterType == IRunToLineTarget.class) {
			return adapterType.cast(new GoToLineAdapter());
		}
		return null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IRunToLineTarget.class };
	}
}
