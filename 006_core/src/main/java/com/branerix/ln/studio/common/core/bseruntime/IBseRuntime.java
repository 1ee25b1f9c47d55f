/*
 * Declares the operations a runtime backend offers: component, domain, table and revision queries
 * that return W3C DOM documents, business object validation and registration that report an
 * IStatus, access to connection managers and project settings, session launch, and debug runtime
 * creation. Remote queries report failure by throwing CoreException or FglException rather than
 * returning a status.
 */
package com.branerix.ln.studio.common.core.bseruntime;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.ln.studio.common.core.FglException;
import com.branerix.ln.studio.common.core.cm.CMComponentProperties;
import com.branerix.ln.studio.common.core.debug.model.IFourglProcess;
import com.branerix.ln.studio.common.core.model.tde.concrete.DocumentOutputManagementComponent;
import com.branerix.ln.studio.common.core.ps.ProjectProperties;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IBseRuntime {
	
	public Document getComponentDetails(String[][] items) throws CoreException;
	
	public TreeMap<String, DocumentOutputManagementComponent> getDocumentManagementComponentList(String resource) throws FglException;
	
	public IFile getDocumentManagementSource(String resource,String definitionName) throws FglException;
	
	public Document getAllDomainsInApplication() throws CoreException;
	
	public Document getAllTablesInApplication() throws CoreException;
	
	public Map<String,String> getBFlowDomains() throws CoreException;
	
	public Document executeAddCommentToHook(String hookLocation, String comment) throws CoreException;
	
	/**
	 * Declares no checked exception, unlike the document queries, so an implementation cannot
	 * report failure here through CoreException.
	 */
	public CMComponentProperties getComponentImplementation(String component,String id,String baseVrc);
	
	public Document getRelatedScriptComponents(String component, String id) throws CoreException;
	
	public Document getScriptComponents(String component, String id) throws CoreException;
	
	/**
	 * Validation and registration return an IStatus instead of throwing, so callers check its
	 * severity to detect failure.
	 */
	public IStatus validateBusinessObject(String bidName, String bidType, String baseVRC);
	
	public IStatus registerBusinessObject(String bidName, String bidType, String baseVRC, String implIdentifier, String publicLibrary, String protectedLibrary, String schemaVersion);
	
	/**
	 * getBdeManager declares no exception while getRuntimeBdeManager may throw CoreException, so
	 * only the second can fail with a checked error.
	 */
	public BdeManager getBdeManager();
	
	public BdeManager getRuntimeBdeManager() throws CoreException;
	
	public String getRunTimeRepositoryAddress();
	
	public String getBaseVRC();
	
	public ProjectProperties getProjectProperties();
	
	public Element getActivityContext();
	
	public Document getRevisions(String name, String type, String dateTime) throws CoreException;
	
	public Document getTrustedApplicationInterface() throws CoreException;
	
	/**
	 * All connection and session settings are passed in one call, together with the project the
	 * session belongs to.
	 */
	public void launchSession(String host, String userName, int port, boolean secureConnection, boolean is64bit, boolean trace, String company,
								String sessionName, String languageCode, boolean performExit, String additionalParameters, IProject project) throws CoreException;
	
	/**
	 * Creates a debug runtime for the given process and reports failure through CoreException.
	 */
	public IDebugRuntime createDebugRuntime(IFourglProcess process) throws CoreException;
}
