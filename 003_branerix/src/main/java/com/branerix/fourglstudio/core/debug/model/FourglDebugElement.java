package com.branerix.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;

/**
 * Base of the elements of the 4GL debug model. A 4GL process cannot be disconnected from and has
 * no memory blocks.
 */
public abstract class FourglDebugElement extends FourglDebugNotification {

	public static final String MODEL_IDENTIFIER = "com.branerix.fourglstudio.debug.4gl"; //$NON-NLS-1$

	public FourglDebugElement(IDebugTarget target) {
		super(target);
	}

	public String getModelIdentifier() {
		return MODEL_IDENTIFIER;
	}

	public boolean canDisconnect() {
		return false;
	}

	public void disconnect() throws DebugException {
	}

	public boolean isDisconnected() {
		return false;
	}

	public boolean supportsStorageRetrieval() {
		return false;
	}

	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		return null;
	}
}
