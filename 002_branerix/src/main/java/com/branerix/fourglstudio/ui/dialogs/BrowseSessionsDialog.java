/*
 * Lists session components from the project's CM store and hands the response document to the
 * inherited table grid. Two optional settings narrow the request and must be set through the
 * setters before executeBrowse runs: an owner-only flag sent as an input attribute, and a list of
 * window types turned into a result filter. Any exception raised while browsing is reported
 * through createMessage instead of being thrown.
 */
package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Document;

/**
 * Browse sessions dialog
 */
public class BrowseSessionsDialog extends  AbstractBrowseDialog{
	
	/**
	 * When set, only sessions whose DR_Controller.windowType equals one of these strings are kept;
	 * null leaves the result filter as it is.
	 */
	private String[] m_allowedWindowTypeList = null;
	/**
	 * Backs the owner-only flag read by executeBrowse; false by default.
	 */
	private boolean m_browseReferenceSessions = false;
	
	/**
	 * Constructor for BrowseSessionsDialog
	 * @param elem element
	 */
	public BrowseSessionsDialog(IResource elem) {
		super(elem, "Browse session", "com.branerix.fourglstudio.help.BrowseSessionsDialog");
		// Uses the same session item type that executeBrowse passes to the browse call.
		super.setFileType(FourglStudioFileExtensions.ComponentFileType.Session.getItemType());
	}

	/**
	 * Execute Browse sessions
	 */
	public void executeBrowse() {
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		
		try {
			CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), getErpPackage(), getSearchPattern(), getBrowseDirection());
			// The default selection and filter are set first, so the window type test below is
			// combined with them.
			browseComponents.setDefaultSelectionAndFilter();
			
			if (getBrowseOwnerSessionsOnly() == true) {
				browseComponents.addInputControllingAttribute("onlyOwners", "yes");
			}
			
			if (getAllowedWindowTypeList() != null){
				BdeFilter filter = browseComponents.getFilter();
				BdeFilter.Expression existingFilter= browseComponents.getResultFilterExpression();
				BdeFilter.Expression allowedDataTypeListFilterExpression = null;
				// Each new equality test is ORed around the previous expression: for types a, b, c
				// the result is (c OR (b OR a)).
				for (int i=0; i< m_allowedWindowTypeList.length; i++){
					if (i == 0){
						allowedDataTypeListFilterExpression = filter.createComparisonEqual("DR_Controller.windowType", m_allowedWindowTypeList[i].toString());
					} else {
						allowedDataTypeListFilterExpression =	filter.createLogicalOr(filter.createComparisonEqual("DR_Controller.windowType", m_allowedWindowTypeList[i].toString()), allowedDataTypeListFilterExpression);				
					}
				}
				// ANDs the window type test with the existing result filter, so a session must
				// pass both.
				browseComponents.setResultFilterExpression(browseComponents.getFilter().createLogicalAnd(existingFilter, allowedDataTypeListFilterExpression));
			}
			
			org.w3c.dom.Document browseResponse = browseComponents.execute().getResponseMessageDataAreaAsDocument();
			populateTableGrid(browseResponse);
		} 
		catch (Exception e) {
			createMessage(e.getMessage(), e);
		}
	}
	/**
	 * 
	 * @param browseRef : browse reference
	 */
	public void setBrowseOwnerSessionsOnly(boolean browseRef) {
		m_browseReferenceSessions = browseRef;
	}
	
	/**
	 * 
	 * @return m_browseReferenceSessions
	 */
	public boolean getBrowseOwnerSessionsOnly() {
		return m_browseReferenceSessions;
	}

	/**
	 * @return m_allowedWindowTypeList
	 */
	public String[] getAllowedWindowTypeList() {
		return m_allowedWindowTypeList;
	}
	
	/**
	 * @param p_allowedWindowTypeList a string array
	 */
	public void setAllowedWindowTypeList(String[] p_allowedWindowTypeList) {
		m_allowedWindowTypeList = p_allowedWindowTypeList;
	}
}
