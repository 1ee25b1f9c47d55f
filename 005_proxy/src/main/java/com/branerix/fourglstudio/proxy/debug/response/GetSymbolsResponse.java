/*
 * Reads a GetVariables answer into two arrays of symbols, local and global, one for each list
 * element. The constructor gets the FglStudio root through ResponseElements and passes each list
 * element to symbols. A fault, an empty answer or a missing list gives an empty array, never null,
 * because ResponseElements treats a null parent as having no children.
 */
package com.branerix.fourglstudio.proxy.debug.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The answer to GetVariables: the variables a function sees.
 * <pre>
 * &lt;FglStudio&gt;&lt;localSymbols&gt;&lt;symbol&gt;...&lt;/symbol&gt;...&lt;/localSymbols&gt;
 *   &lt;globalSymbols&gt;&lt;symbol&gt;...&lt;/symbol&gt;...&lt;/globalSymbols&gt;&lt;/FglStudio&gt;
 * </pre>
 * (symbol: see GetSymbolsResponseSymbol).
 */
public class GetSymbolsResponse {
	private final GetSymbolsResponseSymbol[] m_localSymbols;
	private final GetSymbolsResponseSymbol[] m_globalSymbols;

	public GetSymbolsResponse(ResponseMessage response) {
		Element root = ResponseElements.root(response);
		m_localSymbols = symbols(ResponseElements.child(root, "localSymbols"));
		m_globalSymbols = symbols(ResponseElements.child(root, "globalSymbols"));
	}

	/**
	 * Only direct symbol children count, kept in document order; a symbol nested deeper is
	 * skipped.
	 */
	private static GetSymbolsResponseSymbol[] symbols(Element list) {
		List<Element> symbols = ResponseElements.children(list, "symbol");
		GetSymbolsResponseSymbol[] result = new GetSymbolsResponseSymbol[symbols.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new GetSymbolsResponseSymbol(symbols.get(i));
		}
		return result;
	}

	public GetSymbolsResponseSymbol[] getLocalSymbols() {
		return m_localSymbols;
	}

	public GetSymbolsResponseSymbol[] getGlobalSymbols() {
		return m_globalSymbols;
	}
}
