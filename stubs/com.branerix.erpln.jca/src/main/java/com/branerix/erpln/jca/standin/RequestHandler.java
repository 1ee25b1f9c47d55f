/*
 * Stand-in of the ERP backend (the real backend cannot be had).
 */
package com.branerix.erpln.jca.standin;

/**
 * Serves one (business object, method) of the stand-in backend.
 */
@FunctionalInterface
public interface RequestHandler
{
	/**
	 * @return the data area content: XML without whitespace between elements, starting with the
	 *         business-object element, e.g. &lt;FglStudio&gt;&lt;isDevMachine&gt;yes&lt;/isDevMachine&gt;&lt;/FglStudio&gt;;
	 *         null for an empty data area
	 * @throws Exception (e.g. StandInFault) makes the response a fault with the exception's message
	 */
	String handle(StandInRequest request) throws Exception;
}
