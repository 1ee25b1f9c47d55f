/*
 * Fetches the packages of one application release and turns the reply into either strings or
 * package objects. The constructor does all server work: it fills and sends a ListAllPackages
 * request through the connection named after the environment plus "_admin", keeps the response and
 * logs any fault. getAllPackages and getERPPackages only parse that stored response, anew on each
 * call. Both write their node list to the shared relNodeList field.
 */
package com.branerix.ln.studio.common.core.ps.internal;

import com.branerix.ln.studio.common.connectivity.FourglStudioCapabilities;
import com.branerix.ln.studio.common.connectivity.core.ResponseMessage;
import com.branerix.ln.studio.common.core.LNStudioCommonCorePlugin;
import com.branerix.ln.studio.common.core.ps.ERPPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Finds all packages for a given release
 *
 */
public class PackageListFromRelease {

	private ResponseMessage      rspMessage;
	private NodeList             relNodeList;
	private String               mDevelopmentEnvironment;

	public PackageListFromRelease(String aDevEnv, String name, String release) {
		
		mDevelopmentEnvironment = aDevEnv;
		
		ListAllPackages packageList = new ListAllPackages();
		packageList.setName(name);
		packageList.setRelease(release);
		// The connection name is the environment with "_admin" appended; getERPPackages builds the
		// same name for its capability check.
		packageList.startDynamicConnection(aDevEnv + "_admin");
		rspMessage = packageList.execute();
		// A fault is only logged, not thrown, so the object is still built and the getters later
		// parse whatever data area the faulty response carries.
		if (rspMessage.hasFault()) {
			IStatus status = new Status( IStatus.ERROR, "com.branerix.ln.studio.apps.ui.internal", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
			LNStudioCommonCorePlugin.log(status);
	    }
	}
	
	public List<String> getAllPackages() {
		return getAllPackages(true);
	}
	
	/**
	 * With a description each entry reads "name:description", so a package tt described as Tools
	 * gives "tt:Tools"; without it the entry is the name alone.
	 */
	public List<String> getAllPackages(boolean withDescription) {
		List<String> packageList = new ArrayList<String>();

		Document docPackages = rspMessage.getResponseMessageDataAreaAsDocument();
		
		// Loop through all packages and extract names and descriptions.
		relNodeList = docPackages.getElementsByTagName("Package");
		for (int i = 0; i < relNodeList.getLength(); i++) {
			Element devElement = (Element) relNodeList.item(i);
			// Each Package must hold a name element with a text child. If either is missing,
			// item(0) or getFirstChild yields null and the next call throws a
			// NullPointerException.
			Node nameNode = devElement.getElementsByTagName("name").item(0).getFirstChild();
			String packageName = nameNode.getNodeValue();
			if (withDescription) {
				Node descNode = devElement.getElementsByTagName("description").item(0).getFirstChild();
				packageName += ":" + descNode.getNodeValue();
			}
			packageList.add(packageName);
		}
		
		return packageList;
	}
	
	public Map<String,ERPPackage> getERPPackages() {
		
		Node nameNode = null;
		Node descNode = null;
		Node readonlyNode = null;
		// A TreeMap keeps the packages sorted by name; if a name appears twice, the map keeps only
		// the last package read.
		Map<String, ERPPackage> packages = new TreeMap<String, ERPPackage>();
		Document docPackages = rspMessage.getResponseMessageDataAreaAsDocument();
		// Loop through all packages and extract names and descriptions.
		relNodeList = docPackages.getElementsByTagName("Package");
		for (int i = 0; i < relNodeList.getLength(); i++) {
			Element devElement = (Element) relNodeList.item(i);
			nameNode = devElement.getElementsByTagName("name").item(0).getFirstChild();
			descNode = devElement.getElementsByTagName("description").item(0).getFirstChild();
			
			ERPPackage erpPackage = new ERPPackage();
			erpPackage.setPackageName(nameNode.getNodeValue());
			erpPackage.setPackageDescription(descNode.getNodeValue());
			erpPackage.setIsActive("yes");
			// The readonly element is read only when the server supports read-only packages;
			// otherwise every package is marked "no".
			if (FourglStudioCapabilities.Capability.supportsReadonlyPackages.hasCapability(mDevelopmentEnvironment + "_admin")) {
				readonlyNode = devElement.getElementsByTagName("readonly").item(0).getFirstChild();
				erpPackage.setIsReadonly(readonlyNode.getNodeValue());
			} else {
				erpPackage.setIsReadonly("no");
			}
			
			packages.put(nameNode.getNodeValue(), erpPackage);
		}
		return packages;
	}
}
