/*
 * Holds a variable's reported type name and value text as a leaf of the debug model. Both are
 * fixed at construction, and no child variables are reported; FourglValueComposed overrides that
 * to add them.
 */
package com.branerix.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * The value of a variable: its text as the debugger reported it.
 */
public class FourglValueSimple extends FourglDebugElement implements IValue {

	private String m_referenceTypeName;
	private String m_value;

	public FourglValueSimple(IFourglStackFrame frame, String referenceTypeName, String value) {
		super(frame.getDebugTarget());
		// Null type names and values become empty strings, so neither getter returns null.
		m_referenceTypeName = referenceTypeName == null ? "" : referenceTypeName; //$NON-NLS-1$
		m_value = value == null ? "" : value; //$NON-NLS-1$
	}

	/**
	 * Returns the value as text.
	 */
	public String getValue() {
		return m_value;
	}

	public String getReferenceTypeName() throws DebugException {
		return m_referenceTypeName;
	}

	public String getValueString() throws DebugException {
		// Returns the same text as getValue.
		return m_value;
	}

	public boolean isAllocated() throws DebugException {
		return true;
	}

	public IVariable[] getVariables() throws DebugException {
		return new IVariable[0];
	}

	public boolean hasVariables() throws DebugException {
		return false;
	}
}
