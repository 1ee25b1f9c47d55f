package com.branerix.fourglstudio.proxy.debug.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import org.w3c.dom.Element;

/**
 * The answer to WatchExpression: the value of an expression (or of the variable an assignment
 * changed).
 * <pre>
 * &lt;FglStudio&gt;&lt;result&gt;0&lt;/result&gt;&lt;scope&gt;local&lt;/scope&gt;&lt;symbol&gt;...&lt;/symbol&gt;&lt;/FglStudio&gt;
 * </pre>
 * (result "0" when the expression could be evaluated; scope local, global or unknown).
 */
public class GetExpressionValueResponse {
	private final String m_result;
	private final String m_symbolScope;
	private final GetSymbolsResponseSymbol m_symbol;

	public GetExpressionValueResponse(ResponseMessage response) {
		Element root = ResponseElements.root(response);
		String result = ResponseElements.text(root, "result");
		m_result = result == null ? "" : result;
		m_symbolScope = ResponseElements.text(root, "scope");
		Element symbol = ResponseElements.child(root, "symbol");
		m_symbol = symbol == null ? null : new GetSymbolsResponseSymbol(symbol);
	}

	/**
	 * Returns the result code, "" for a fault.
	 */
	public String getResult() {
		return m_result;
	}

	/**
	 * Returns the symbol, null when the answer has none.
	 */
	public GetSymbolsResponseSymbol getSymbol() {
		return m_symbol;
	}

	public String getSymbolScope() {
		return m_symbolScope;
	}
}
