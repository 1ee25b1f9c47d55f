package com.branerix.fourglstudio.core.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

/**
 * A value with variables below it (the result of a watch expression holds the variable it
 * evaluated).
 */
public class FourglValueComposed extends FourglValueSimple {

	private IVariable[] m_variables = new IVariable[0];

	/**
	 * @param scope the scope of the value's variables; they carry it themselves
	 */
	public FourglValueComposed(IFourglStackFrame frame, String scope, String referenceTypeName, String value) {
		super(frame, referenceTypeName, value);
	}

	public void setVariables(FourglVariable[] variables) {
		m_variables = variables;
	}

	@Override
	public IVariable[] getVariables() throws DebugException {
		return m_variables;
	}

	@Override
	public boolean hasVariables() throws DebugException {
		return m_variables.length > 0;
	}
}
