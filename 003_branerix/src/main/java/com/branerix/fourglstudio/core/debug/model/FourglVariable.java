package com.branerix.fourglstudio.core.debug.model;

import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * A variable of a stack frame, as the debugger reported it. Its scope is "local", "global" or any
 * other text for a variable of unknown scope. Values are changed by assignments (watch
 * expressions), not through the variable.
 */
public class FourglVariable extends FourglDebugElement implements IVariable {

	private static final String LOCAL = "local"; //$NON-NLS-1$
	private static final String GLOBAL = "global"; //$NON-NLS-1$

	private String m_name;
	private String m_scope;
	private FourglValueSimple m_value;

	/**
	 * @throws IllegalArgumentException for a symbol without name
	 */
	public FourglVariable(IFourglStackFrame frame, GetSymbolsResponseSymbol symbol, String scope) {
		super(frame.getDebugTarget());
		if (symbol.getName() == null) {
			throw new IllegalArgumentException("symbol without name"); //$NON-NLS-1$
		}
		m_name = symbol.getName();
		m_scope = scope;
		m_value = new FourglValueSimple(frame, symbol.getType(), symbol.getValue());
	}

	public IValue getValue() throws DebugException {
		return m_value;
	}

	public String getName() throws DebugException {
		return m_name;
	}

	public String getReferenceTypeName() throws DebugException {
		return m_value.getReferenceTypeName();
	}

	public boolean hasValueChanged() throws DebugException {
		return false;
	}

	public boolean isLocalScope() {
		return LOCAL.equals(m_scope);
	}

	public boolean isGlobalScope() {
		return GLOBAL.equals(m_scope);
	}

	public boolean isUnknownScope() {
		return !isLocalScope() && !isGlobalScope();
	}

	public void setValue(String expression) throws DebugException {
		throw notSupported();
	}

	public void setValue(IValue value) throws DebugException {
		throw notSupported();
	}

	public boolean supportsValueModification() {
		return false;
	}

	public boolean verifyValue(String expression) throws DebugException {
		return false;
	}

	public boolean verifyValue(IValue value) throws DebugException {
		return false;
	}

	private DebugException notSupported() {
		return new DebugException(new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID,
				DebugException.NOT_SUPPORTED, "Use an assignment to change a variable", null)); //$NON-NLS-1$
	}
}
