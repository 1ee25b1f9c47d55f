/*
 * Turns the debug runtime's reply to a watch request into the Eclipse watch result. The
 * constructor parses the reply at once and ends in one of two states: a composed value whose
 * single child is the evaluated variable, with errors null; or the value null and one message
 * "<expression> cannot be resolved". The error state is chosen when the symbol, its name or its
 * type is missing, when the result code is not "0", when the type is "unknown", or when building
 * the value fails. getException returns null in both states.
 */
package com.branerix.fourglstudio.core.debug;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.debug.model.FourglValueComposed;
import com.branerix.fourglstudio.core.debug.model.FourglValueSimple;
import com.branerix.fourglstudio.core.debug.model.FourglVariable;
import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;
import com.branerix.fourglstudio.proxy.debug.response.GetExpressionValueResponse;
import com.branerix.fourglstudio.proxy.debug.response.GetSymbolsResponseSymbol;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IWatchExpressionResult;

/**
 * The result of a watch expression evaluation.
 *
 */
public class FourglWatchExpressionResult implements IWatchExpressionResult {

	/**
	 * A symbol type string that counts as an unresolvable expression even when the result code is
	 * "0".
	 */
	private static final String UNKNOWN = "unknown";
	/**
	 * Appended to the expression text, so the expression "x" gives the message "x cannot be
	 * resolved".
	 */
	private static final String CANNOT_BE_RESOLVED = " cannot be resolved";
	
	private IFourglStackFrame stackFrame = null;
	private IValue value = null;
	private String[] errors = null;
	private String expressionText = null;
	private GetExpressionValueResponse expressionValueResponse = null;
	
	public FourglWatchExpressionResult(IFourglStackFrame stackFrame, String expressionText, ResponseMessage response) {
		super();
		setExpressionText(expressionText);
		setStackFrame(stackFrame);
		// The text and frame are set first because determineResult uses the text in error messages
		// and createValue needs the frame.
		determineResult(response);
	}
	
	private void determineResult(ResponseMessage response) {
		setExpressionValueResponse(new GetExpressionValueResponse(response));
		if(getExpressionValueResponseSymbol() != null) 
			if(getExpressionValueResponseSymbol().getName() != null && getExpressionValueResponseSymbol().getType() != null){
				setErrors(null);
				// Only the result string "0" counts as success; any other code makes the whole
				// evaluation an error.
				if(getExpressionValueResponse().getResult().equals("0")) {
					if(getExpressionValueResponseSymbol().getType().equals(UNKNOWN)) {
						setErrors(new String[] {getExpressionText()+CANNOT_BE_RESOLVED});
						setValue(null);
					}else
						createValue();
				}else {
					setErrors(new String[] {getExpressionText()+CANNOT_BE_RESOLVED});
					setValue(null);
				}
				
			}else {
				setErrors(new String[] {getExpressionText()+CANNOT_BE_RESOLVED});
				setValue(null);
			}
		else {
			setErrors(new String[] {getExpressionText()+CANNOT_BE_RESOLVED});
			setValue(null);
		}
	}
	
	/**
	 * Builds a variable from the symbol and its scope, then wraps it in a composed value. That
	 * value shows the variable's simple value and has the variable as its only child, so the watch
	 * shows the value and can be expanded.
	 */
	private void createValue() {
		try {
			FourglVariable variable = new FourglVariable(getStackFrame(),getExpressionValueResponseSymbol(), getExpressionValueResponse().getSymbolScope());
			// This cast requires the variable's value to be a FourglValueSimple. On any failure
			// the value stays null and the "cannot be resolved" error is set.
			FourglValueComposed expressionValue = new FourglValueComposed(getStackFrame(),getExpressionValueResponse().getSymbolScope(),variable.getReferenceTypeName(),((FourglValueSimple)variable.getValue()).getValue());
			expressionValue.setVariables(new FourglVariable[]{variable});
			setValue(expressionValue);
			
		} catch (Exception e) {
			// the value stays unset
			setErrors(new String[] {getExpressionText()+CANNOT_BE_RESOLVED});
		}
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IWatchExpressionResult#getValue()
	 */
	public IValue getValue() {
		return value;
	}

	private void setValue(IValue value) {
		this.value = value;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IWatchExpressionResult#hasErrors()
	 */
	public boolean hasErrors() {
		// Both null and an empty array mean success; the success path sets errors to null.
		return (errors != null && errors.length > 0);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IWatchExpressionResult#getErrorMessages()
	 */
	public String[] getErrorMessages() {
		// Returns null when the evaluation succeeded.
		return errors;
	}

	private void setErrors(String[] errors) {
		this.errors = errors;
	}
	
	private void setExpressionText(String expressionText) {
		this.expressionText = expressionText;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IWatchExpressionResult#getExpressionText()
	 */
	public String getExpressionText() {
		return expressionText;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IWatchExpressionResult#getException()
	 */
	public DebugException getException() {
		// Null in both outcomes; failures are reported only through the error messages.
		return null;
	}

	private void setStackFrame(IFourglStackFrame stackFrame) {
		this.stackFrame = stackFrame;
	}
	
	private IFourglStackFrame getStackFrame() {
		return stackFrame;
	}

	private GetExpressionValueResponse getExpressionValueResponse() {
		return expressionValueResponse;
	}
	
	private GetSymbolsResponseSymbol getExpressionValueResponseSymbol() {
		// Depends on determineResult having stored the parsed response first.
		return expressionValueResponse.getSymbol();
	}

	private void setExpressionValueResponse(GetExpressionValueResponse expressionValueResponse) {
		this.expressionValueResponse = expressionValueResponse;
	}
}
