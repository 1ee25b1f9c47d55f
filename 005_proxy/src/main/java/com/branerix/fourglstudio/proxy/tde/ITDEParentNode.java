package com.branerix.fourglstudio.proxy.tde;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Node;

/**
 * TDEParentNode.getLoadXMLMethod finds loadXML through this interface by name, so the two must
 * stay in step.
 */
public interface ITDEParentNode {
	/**
	 * Loads the contents of an XML Element object into the properties of the TDE Object.
	 * @param root Node the XML Element containing the definition 
	 * @throws CoreException
	 */
	void loadXML(Node root) throws CoreException;
}
