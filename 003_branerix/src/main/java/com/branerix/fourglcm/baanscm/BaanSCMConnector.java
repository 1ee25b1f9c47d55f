package com.branerix.fourglcm.baanscm;

import com.branerix.erpln.jca.bdeclient.BdeFilter;
import com.branerix.erpln.jca.bdeclient.BdeFilter.Expression;
import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglcm.core.model.Component;
import com.branerix.fourglcm.core.model.ComponentType;
import com.branerix.fourglcm.core.model.IApplicationServer;
import com.branerix.fourglcm.core.model.IComponentType;
import com.branerix.fourglcm.core.model.IContainer;
import com.branerix.fourglcm.core.model.IModel;
import com.branerix.fourglcm.core.model.IModule;
import com.branerix.fourglcm.core.model.IPackage;
import com.branerix.fourglcm.core.model.Module;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglcm.proxy.CmCheckIn;
import com.branerix.fourglcm.proxy.CmCheckOut;
import com.branerix.fourglcm.proxy.CmCreate;
import com.branerix.fourglcm.proxy.CmDelete;
import com.branerix.fourglcm.proxy.CmGet;
import com.branerix.fourglcm.proxy.CmGetBrowseList;
import com.branerix.fourglcm.proxy.CmIsExpireAllowed;
import com.branerix.fourglcm.proxy.CmPut;
import com.branerix.fourglcm.proxy.CmUnCheckOut;
import com.branerix.fourglcm.proxy.ConfigurationMgtRequestMessage;
import com.branerix.fourglcm.proxy.ICMConnector;
import com.branerix.fourglcm.proxy.group.GetGroup;
import com.branerix.fourglcm.proxy.group.GetListDynamicSubGroups;
import com.branerix.fourglcm.proxy.group.GetListGroup;
import com.branerix.fourglcm.proxy.group.response.GetGroupResponse;
import com.branerix.fourglcm.proxy.group.response.GetGroupResponseEntry;
import com.branerix.fourglcm.proxy.group.response.GetListGroupResponsEntry;
import com.branerix.fourglcm.proxy.group.response.GetListGroupResponse;
import com.branerix.fourglcm.proxy.tde.response.GetListTDEResponse;
import com.branerix.fourglcm.proxy.tde.response.GetListTDEResponseEntry;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.branerix.projectserver.IProjectProperties;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.internal.CmGetModifiedComponents;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of the 4GL ICMConnector interface for the Infor CM Server.<br>
 */

public class BaanSCMConnector implements ICMConnector {
	/** Tag name of the version section of a component. */
	private static final String VERSION_TAG = "Version";

	/** Tag name of the documentation inside the version section. */
	private static final String VERSION_DOCUMENTATION_TAG = "documentation";

	/** The BaseVRC which is relevant for this object. */
	private String m_baseVRC;

	/** GUID representing activity. */
	private String m_activityGUID;

	/** Activity label. */
	private String m_activityName;
	
	
	/** Identifier to the correct ERP connection. */
	private String m_connectionPointID;

	/**
	 * XML fragment describing the I4GLShell command line context to be used for TDE communication.
	 */
	private Element m_cmElementContext = null;

	/** Context used when creating components. */
	private Element m_cmElementContextWithDoc = null;


	/** Communication manager for the current BAAN ERP connection. */
	private BdeManager m_bdeManager = null;

	/**
	 * Constructor.
	 * 
	 * @param connectionPointID name of the current ERP connection.
	 * @param baseVRC user base VRC.
	 * @param checkOutLabel check out activity label.
	 * @param activityName check in activity name.
	 * @param cmContext XML fragment describing the I4GLShell command line context to be used for TDE communication.
	 * @param cmContextWithDoc XML fragment describing the I4GLShell command line context to be used for TDE communication if you want to check docs.
	 * @throws CoreException in case of failure.
	 */
	public BaanSCMConnector(String connectionPointID, String baseVRC, String checkOutLabel, String activityName, Element cmContext, Element cmContextWithDoc) throws CoreException {
		m_baseVRC = baseVRC;
		// checkOutLabel is kept as m_activityGUID and sent with the activity name on every
		// check-out.
		m_activityGUID = checkOutLabel;
		m_activityName = activityName;
		m_connectionPointID = connectionPointID;
		m_cmElementContext = cmContext;
		m_cmElementContextWithDoc = cmContextWithDoc;

		// BDE manager for the current ERP connection
		m_bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(m_connectionPointID);

	}

	/**
	 * Check-in Component.
	 * 
	 * @param componentProperties Identification properties of component to check in.
	 * @param eComponent XML fragment containing code and properties of component to check in.
	 * @param revisionText activity label.
	 * @return XML fragment describing the checked in object/component.
	 * @throws CoreException in case of failure.
	 */
	@Override
	public Element checkIn(CMComponentProperties componentProperties, Element eComponent, String revisionText) throws CoreException{
		String sType = componentProperties.getType();

		CmCheckIn l_checkin = new CmCheckIn(sType);
		
		// force documentation into version section
		Document dom = eComponent.getOwnerDocument();
		// Only direct children of eComponent are searched for the Version element.
		Node versionNode = getFirstChildWithTagName(eComponent, VERSION_TAG);
		if (versionNode == null) {
			// add version node if not existing yet
			versionNode = dom.createElement(VERSION_TAG);
			eComponent.appendChild(versionNode);
		}
		// With a null revisionText, any existing documentation element is kept as it is.
		if (revisionText != null) {
			// add revisionText to the version node
			addOrReplaceNode(versionNode, VERSION_DOCUMENTATION_TAG, revisionText);
		}
		
		// Serializing has to come after the version edits, because the message is a string
		// snapshot of eComponent. The caller's DOM is changed in place.
		String sXmlMessage = ResponseMessage.NodeToString(eComponent);

		l_checkin.setCompleteTDEMessage(sXmlMessage);
		l_checkin.setBdeManager(m_bdeManager, m_cmElementContext);

		return processResponse(l_checkin.execute(), true);
	}

	/**
	 * Check-out Component.
	 * 
	 * @param componentProperties Identification properties of component to check out.
	 * @return XML fragment describing the checked out object/component.
	 * @throws CoreException in case of failure.
	 */
	@Override
	public Element checkOut(CMComponentProperties componentProperties) throws CoreException{
		String sComponentName = componentProperties.getName();
		String sType = componentProperties.getType();

		CmCheckOut l_checkOut = new CmCheckOut(sType);
		l_checkOut.setCheckOutProperties(sComponentName, sType, m_baseVRC, m_activityGUID, m_activityName);
		l_checkOut.setBdeManager(m_bdeManager, m_cmElementContext);

		return processResponse(l_checkOut.execute(), true);
	}

	/**
	 * Create Component.
	 * 
	 * @param componentProperties Identification properties of component to create.
	 * @param eComponent XML fragment containing code and properties of component to create.
	 * @return XML fragment describing the created object/component.
	 * @throws CoreException in case of failure.
	 */
	@Override
	public Element create(CMComponentProperties componentProperties, Element eComponent) throws CoreException {
		String sType = componentProperties.getType();

		CmCreate l_create = new CmCreate(sType);
		
		String sXmlMessage = ResponseMessage.NodeToString(eComponent);
		
		l_create.setCompleteTDEMessage(sXmlMessage);
		// Create is the only request sent with the context that includes documentation; every
		// other request uses m_cmElementContext.
		l_create.setBdeManager(m_bdeManager,  m_cmElementContextWithDoc);

		return processResponse(l_create.execute(), true);
	}

	/**
	 * Get Component.
	 * 
	 * @param componentProperties Identification properties of component to retrieve.
	 * @return XML fragment containing code and details of the object/component.
	 * @throws CoreException in case of failure.
	 */
	@Override
	public Element get(CMComponentProperties componentProperties) throws CoreException {
	  // Delegates with fullGet set to false.
	  return get(componentProperties, false);
	}
    
  /**
   * Get Component, optionally with full details.
   */
  @Override
  public Element get(CMComponentProperties componentProperties, boolean fullGet) throws CoreException {
    String sComponentName = componentProperties.getName();
    String sType = componentProperties.getType();
    
    // fullGet is passed on to the request unchanged.
    CmGet l_cmGet = new CmGet(sType, fullGet);
    l_cmGet.setGetProperties(sComponentName, sType);
    l_cmGet.setBdeManager(m_bdeManager, m_cmElementContext);

    return processResponse(l_cmGet.execute(), true);
  }

	
	/**
     * Put Component.
     * 
	 * @param componentProperties Identification properties of component to replace.
	 * @param eComponent XML fragment containing code and properties of component to put.
	 * @throws CoreException in case of failure.
	 */
    @Override
    public void put(CMComponentProperties componentProperties, Element eComponent) throws CoreException {
		String sType = componentProperties.getType();

		CmPut l_CmPut = new CmPut(sType);
		
		String sXmlMessage = ResponseMessage.NodeToString(eComponent);
		l_CmPut.setCompleteTDEMessage(sXmlMessage);
		l_CmPut.setBdeManager(m_bdeManager, m_cmElementContext);
		// Only faults matter here; no content is returned.
		processResponse(l_CmPut.execute(), false);
    }

    /**
     * Remove/delete Component.
     * 
	 * @param componentProperties Identification properties of component to delete.
	 * @throws CoreException in case of failure.
	 */
	@Override
	public void remove(CMComponentProperties componentProperties) throws CoreException {
		String sComponentName = componentProperties.getName();
		String sType = componentProperties.getType();
	
		CmDelete l_delete = new CmDelete(sComponentName, sType);
		l_delete.setBdeManager(m_bdeManager, m_cmElementContext);
		processResponse(l_delete.execute(), false);
	}

	/**
	 * Check if Component is allowed to expire/delete.
	 * 
	 * @param componentProperties Identification properties of component to delete.
	 * @return null if expire/delete is allowed <br>
	 *         the reason (possibly empty) if expire/delete is not allowed
	 * @throws CoreException in case of failure.
	 */
	  @Override
	  public String isExpireAllowed(CMComponentProperties componentProperties) throws CoreException {
	    String sComponentName = componentProperties.getName();
	    String sType = componentProperties.getType();

	    CmIsExpireAllowed l_expireAllowed = new CmIsExpireAllowed(sComponentName, sType);
	    l_expireAllowed.setBdeManager(m_bdeManager, m_cmElementContext);
	    ResponseMessage responseMessage = l_expireAllowed.execute();
	    // Faults are raised here before the data area is read, so the parsing below only sees
	    // fault-free responses.
	    processResponse(responseMessage, false);

	    Document dataAreaContentsAsDocument = responseMessage.getDataAreaContentsAsDocument();
	    Element rootElement = dataAreaContentsAsDocument.getDocumentElement();
	    NodeList childNodes = rootElement.getChildNodes();
	    String expiredAllowed = null;
	    String reason = "";
	    for (int i = 0; i < childNodes.getLength(); i++) {
	      Node item = childNodes.item(i);
	      if (item instanceof Element) {
	        Element eData = (Element) item;
	        String sName = eData.getNodeName();

	        if ("isExpireAllowed".equals(sName)) {
	          expiredAllowed = eData.getFirstChild().getNodeValue();
	        }
	        if ("reason".equals(sName)) {
	          Node reasonText = eData.getFirstChild();
	          reason = reasonText == null ? "" : reasonText.getNodeValue();
	        }
	      }

	    }

	    // Only the exact text "true" allows expiry. A missing isExpireAllowed element, or any
	    // other value, returns the reason, which stays "" when no reason element is sent.
	    if ("true".equals(expiredAllowed)) {
	      return null;
	    }

	    return reason;

	  }
	
	
	/**
	 * Undoes a check-out and returns the content element of the response; faults throw.
	 */
	@Override
	public Element uncheckOut(CMComponentProperties componentProperties) throws CoreException{
		String sComponentName = componentProperties.getName();
		String sType = componentProperties.getType();

		CmUnCheckOut l_uncheckOut = new CmUnCheckOut(sType);
		l_uncheckOut.setUnCheckOutProperties(sComponentName, sType);
		l_uncheckOut.setBdeManager(m_bdeManager, m_cmElementContext);

		return processResponse(l_uncheckOut.execute(), true);
	}

    /**
     * Process TDE response.
     * 
     * @param responseMessage TDE response.
     * @param getContents true if document data is to be returned, false if only error handling is needed.
     * @return response document (only WSCM_out contents) or null if getContents is set to false.
     * @throws CoreException in case of failure.
     */
    private Element processResponse(ResponseMessage responseMessage, boolean getContents) throws CoreException {
		// check if fault occured
		if (responseMessage.hasFault()) {
			// A fault always throws, even when getContents is false.
			IStatus faultStatus = responseMessage.getFaultStatus();
			throw new CoreException(faultStatus);
		}

		if (getContents) {
			// get the result of this request, the response message root is a WSCM_out, get the dataarea contents
			try {
				Document responseDocument = responseMessage.getResponseMessageDataAreaAsDocument();
	
				// get first "content" element
				Element DataAreaContents = (Element)responseDocument.getFirstChild().getFirstChild();
			
				return DataAreaContents;
			}catch(Exception e){
				IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy",0,"BaanSCM returned empty or invalid response, "+e.toString(),e);
				FourglstudioProxyPlugin.log(status);
				throw new CoreException(status);
			}
		}else{
			return null;
		}
	}

    /**
     * Returns first childnode of this parent that matches the tagName.
     * 
     * @param a_parent Parent node.
     * @param a_tagName child tag name.
     * @return child node or null if not found.
     */
    private Node getFirstChildWithTagName(Node a_parent, String a_tagName) {
		// Node names are compared exactly, and only among direct children; the loop ends with null
		// when none matches.
		Node l_childNode = a_parent.getFirstChild();
		while (l_childNode != null) {
			if (a_tagName.equals(l_childNode.getNodeName())) {
				break;
			}
			l_childNode = l_childNode.getNextSibling();
		}
		return l_childNode;
	}

    /**
     * Replaces a node with a new one.
     * 
     * @param a_parent Parent node.
     * @param a_tagName child tag to replace.
     * @param a_value value to replace it with.
     */
    private void addOrReplaceNode(Node a_parent, String a_tagName, String a_value) {
		// Only the first matching child is removed; any further matches stay.
		Node l_replaceNode = getFirstChildWithTagName(a_parent, a_tagName);
		if (l_replaceNode != null) {
			a_parent.removeChild(l_replaceNode);
		}

		Document l_ownerDocument = a_parent.getOwnerDocument();
		Element l_tag = l_ownerDocument.createElement(a_tagName);
		// A null value yields an empty element.
		if (a_value != null) {
			Node l_text = l_ownerDocument.createTextNode(a_value);
			l_tag.appendChild(l_text);
		}
		// The new element is appended, so it becomes the last child rather than taking the old
		// one's position.
		a_parent.appendChild(l_tag);
	}

public IStatus setPackagesAndModules(IApplicationServer appServer, boolean bTypeLevel) {
	try {
		GetListGroup listGroup = new GetListGroup();
		IProjectProperties projProps = new ProjectProperties(appServer.getProject());
		listGroup.setBaseVersion(appServer.getBaseVRC());
		listGroup.setTaskName(projProps.getTaskName());
		listGroup.setUUID(projProps.getTaskLabel());
		listGroup.setTaskContext(projProps.getTaskContexts());
	
		listGroup.setBdeManager(m_bdeManager, m_cmElementContext);
	
		ResponseMessage response = listGroup.execute();
		// A null response adds nothing and still ends with an OK status.
		if (response != null) {
			if (response.hasFault()) {
				return response.getFaultStatus();
			} else {
				GetListGroupResponse listGroupResponse = new GetListGroupResponse(response);
				if (listGroupResponse.getEntries() != null) {
					for (int i = 0; i < listGroupResponse.getEntries().length; i++) {
						GetListGroupResponsEntry entry = listGroupResponse.getEntries()[i];
						com.branerix.fourglcm.core.model.Package pack = new com.branerix.fourglcm.core.model.Package(entry.getName(), entry.getDescription());
						appServer.addPackage(pack);
						// At type level, every sub-group of the entry is added as a module to each
						// component type that supports modules, so all such types get the same
						// module list.
						if (bTypeLevel) {
							setComponentTypes(pack);
							Iterator<IContainer> iter = pack.getComponentTypes().iterator();
							while (iter.hasNext()) {
								ComponentType compType = (ComponentType) iter.next();
								if (compType.supportsModules()) {
									Iterator<String> subGroupIter = entry.getSubGroups().keySet().iterator();
									while (subGroupIter.hasNext()) {
										String moduleName = subGroupIter.next();
										String moduleDesc = entry.getSubGroups().get(moduleName);
										compType.addModule(new Module(moduleName, moduleDesc));
									}
								}
							}
						} else {
							// Without type level, the sub-groups become containers directly under
							// the package.
							Iterator<String> subGroupIter = entry.getSubGroups().keySet().iterator();
							while (subGroupIter.hasNext()) {
								String moduleName = subGroupIter.next();
								String moduleDesc = entry.getSubGroups().get(moduleName);
								pack.addContainer(new Module(moduleName, moduleDesc));
							}
						}
					}
				}
	
			}
		}
	} catch (Exception e) {
            // Any exception, including one from the model calls, is returned as an ERROR status
            // instead of being thrown.
            return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Failure retrieving packages", e);
	}
	return new Status(IStatus.OK, "com.branerix.fourglstudio.core", 0, "", null);
} 

public IStatus setComponentTypes(IPackage pack) {
    if (pack != null) {
    	  pack.removeComponentTypes();
	      // The eleven types below are added in this fixed order on every call with a non-null
	      // package.
	      IComponentType compType = new ComponentType("library", "Libraries");
	      pack.addComponentType(compType);
	      compType = new ComponentType("function", "Functions");
	      pack.addComponentType(compType);
	      compType = new ComponentType("table", "Tables");
	      pack.addComponentType(compType);
	      compType = new ComponentType("session", "Sessions");
	      pack.addComponentType(compType);
	      compType = new ComponentType("report", "Reports");
	      pack.addComponentType(compType);
	      compType = new ComponentType("menu", "Menus");
	      pack.addComponentType(compType);
	      compType = new ComponentType("domain", "Domains");
	      pack.addComponentType(compType);
	      compType = new ComponentType("label", "Labels");
	      pack.addComponentType(compType);
              // add question, message, additional
              compType = new ComponentType("question", "Questions");
	      pack.addComponentType(compType);
              compType = new ComponentType("message", "Messages");
	      pack.addComponentType(compType);
              compType = new ComponentType("additional", "Additional Files");
	      pack.addComponentType(compType);

	      return new Status(IStatus.OK, "com.branerix.fourglstudio.core", 0, "", null);
    } else {
    	return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Package Is Null", null);
    }
}

public IStatus setModules(IComponentType compType) {
	if (compType != null) {
		// Dynamic modules are checked first, so a type that supports both kinds takes this branch.
		if (compType.supportsDynamicModules()) {
			compType.removeModules();
			IPackage pack = (IPackage) compType.getParent();
			if (pack == null) {
				return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Package is null", null);
			} else {
				// The package's parent is cast to the application server; its project supplies the
				// properties sent with the request.
				IApplicationServer appServer = (IApplicationServer) pack.getParent();
				GetListDynamicSubGroups listDynamicGroups = new GetListDynamicSubGroups();
				listDynamicGroups.setName(pack.getName());
				ProjectProperties projProp = new ProjectProperties(appServer.getProject());
				listDynamicGroups.setBdeManager(m_bdeManager, m_cmElementContext);
				listDynamicGroups.setProject(projProp);
				listDynamicGroups.setCmType(compType.getName());
				ResponseMessage response = listDynamicGroups.execute();
				if (response == null) {
					return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Response document is null", null);
				} else {
					if (response.hasFault()) {
						return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, response.getFaultStatus().getMessage(), response.getFaultStatus().getException());
					} else {
						GetListGroupResponse groupResponse = new GetListGroupResponse(response);
						if (groupResponse.getEntries() != null) {
							for (int i = 0; i < groupResponse.getEntries().length; i++) {
								GetListGroupResponsEntry entry = groupResponse.getEntries()[i];
								Iterator<String> subGroupIter = entry.getSubGroups().keySet().iterator();
								while (subGroupIter.hasNext()) {
									String moduleName = subGroupIter.next();
									String moduleDesc = entry.getSubGroups().get(moduleName);
									compType.addModule(new Module(moduleName, moduleDesc));
								}
							}
						}
					}

				}
			}
		} else if (compType.supportsModules()) {
			compType.removeModules();
			IPackage pack = (IPackage) compType.getParent();
			if (pack == null) {
				return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Package is Null", null);
			} else {
				GetGroup showGroup = new GetGroup();
				showGroup.setName(pack.getName());
				showGroup.setBdeManager(m_bdeManager, m_cmElementContext);
				ResponseMessage response = showGroup.execute();
				if (response == null) {
                                    return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Response Document is Null", null);
				} else {
					if (response.hasFault()) {
                                            return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, response.getFaultStatus().getMessage(), response.getFaultStatus().getException());
					} else {
						GetGroupResponse groupResponse = new GetGroupResponse(response);
						if (groupResponse.getEntries() != null) {
							for (int i = 0; i < groupResponse.getEntries().length; i++) {

								GetGroupResponseEntry entry = groupResponse.getEntries()[i];
								// Entries with an empty name are skipped.
								if (!entry.getName().equals("")) {
									compType.addModule(new Module(entry.getName(), entry.getDescription()));
								}
							}
						}
					}
				}
			}
		} else {
			return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Component type does not support Modules", null);
		}
	} else {
		return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "Component type is Null", null);
	}
	return new Status(IStatus.OK, "com.branerix.fourglstudio.core", 0, "", null);
}

public IStatus setComponents(IModule module) {
	if (module != null) {
		IApplicationServer server = null;
		IPackage pack = null;
		IComponentType compType = null;
		IModel parent = module;
		// The walk runs up to the root, and each match overwrites the previous one. If several
		// ancestors are of the same kind, the topmost one is used.
		while (parent != null) {
			if (parent instanceof IApplicationServer) {
				server = (IApplicationServer) parent;
			}
			if (parent instanceof IPackage) {
				pack = (IPackage) parent;
			}
			if (parent instanceof IComponentType) {
				compType = (IComponentType) parent;
			}
			parent = parent.getParent();
		}
	

	
		// If the base VRC is null or empty, or the module has no package or component type above
		// it, no request is sent and the ERROR status below is returned.
		if (server != null && server.getBaseVRC() != null && !server.getBaseVRC().equals("") && pack != null && compType != null) {
			ResponseMessage response = null;

			// GetList
			CmGetBrowseList l_cmGetBrowseList = new CmGetBrowseList(compType.getName());
			l_cmGetBrowseList.setErpPackage(pack.getName());
			l_cmGetBrowseList.setBdeManager(m_bdeManager, m_cmElementContext);
			l_cmGetBrowseList.addSelection("name");
			l_cmGetBrowseList.addSelection("description");
			l_cmGetBrowseList.addSelection("type");
			l_cmGetBrowseList.addSelection("versionID");
			l_cmGetBrowseList.addSelection("Version.isExpired");
			l_cmGetBrowseList.addSelection("Version.isCheckedOut");
			l_cmGetBrowseList.addSelection("Version.isCheckedOutParallel");

			if (compType.getName().equalsIgnoreCase("label")) {
				String selection = module.getName();
				// The module name must be at least nine characters long, or substring throws.
				// Characters 0-2 and 6-8 become the two name filter parts, so a module named
				// "abcdefghi" filters on "abc" and "ghi".
				l_cmGetBrowseList.addNamefilter(selection.substring(0, 3), selection.substring(6, 9), false);
			} else if (compType.getName().equalsIgnoreCase("domain")) {
				// Domains get an empty name filter.
				l_cmGetBrowseList.addNamefilter("", null, true);
			} else {
				// For other types, the filter is the package name followed by the module name;
				// package "tc" with module "ibd" gives "tcibd".
				l_cmGetBrowseList.addNamefilter(pack.getName() + module.getName(), null, true);
			}

			int nMaxFetchComponents = 0;
			response = l_cmGetBrowseList.execute(nMaxFetchComponents);

			// A null response counts as success: OK is returned and no components are added.
			if (response == null || !response.hasFault()) {
				addComponents(module, response);
				return new Status(IStatus.OK, "com.branerix.fourglstudio.core", 0, "", null);
			}
		}
	}

	return new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "BaanSCM, Failure Retrieving Components using GetList", null);
}

private void addComponents(IModule module, ResponseMessage response) {

	if (response != null) {

		GetListTDEResponse listTDEResponse = new GetListTDEResponse(response);
		GetListTDEResponseEntry[] listEntires = listTDEResponse.getEntries();
		if (listEntires != null) {
			int nrItems = listEntires.length;
			for (int i = 0; i < nrItems; i++) {
				GetListTDEResponseEntry entry = listEntires[i];
				// An entry is added only when its name, type and version ID are all non-empty.
				if (!entry.getName().equals("")) {
					if (!entry.getType().equals("")) {
						if (!entry.getVersionID().equals("")) {
							Component component = new Component(entry.getName(), entry.getDescription());
							component.setVersion(entry.getVersionID());
							component.setType(entry.getType());
							component.setCheckedOut(entry.isCheckedOut());
							component.setLocked(entry.isLocked());
							component.setChanged(entry.isChanged());
							component.setExpired(entry.isExpired());
							module.addComponent(component);
						}
					}
				}
			}
		}
	}

}

/**
 * Search Components on description (and keywords where available).
 * 
 * @param compType ComponentType to search
 * @param erpPackage erp package to search in
 * @param searchPattern search pattern, '*' and '?' are used as wildcards
 * @param maxNoObjects maximum number of objects to be returned.
 * @return array of CMComponentproperties for found components.
 * @throws CoreException in case of failure.
 */
  @Override
  public CMComponentProperties[] searchComponents(ComponentFileType compType, String erpPackage, String searchPattern, int maxNoObjects) throws CoreException{


      // The untranslated search pattern goes into the request; the LIKE filter built below is set
      // separately.
      CmBrowseComponents browseComponents = new CmBrowseComponents(compType.getItemType(), erpPackage,searchPattern, 0);
      browseComponents.setBdeManager(m_bdeManager, m_cmElementContext);
      browseComponents.setDefaultSelectionAndFilter();
      
      BdeFilter filter = browseComponents.getFilter();
      
      Expression searchFilterExpression;
      // Wildcards are turned into LIKE form and the pattern is wrapped in "%", so it matches
      // anywhere in the value. For example, "ord*er?" becomes "%ord%er_%".
      searchPattern = searchPattern.replace('*', '%');
      searchPattern = searchPattern.replace('?', '_');
      searchPattern = "%"+searchPattern+"%";
      switch (compType) {
        case Library:
          Expression searchDescrFilterExpression = filter.createComparisonLike("DR_Module.description", searchPattern);
          Expression searchKeyOneFilterExpression = filter.createComparisonLike("DR_Module.keyword1", searchPattern);
          Expression descrOrKeyOneFilterExpression = filter.createLogicalOr(searchDescrFilterExpression, searchKeyOneFilterExpression);
          
          Expression searchKeyTwoFilterExpression = filter.createComparisonLike("DR_Module.keyword2", searchPattern);
          Expression searchKeyThreeFilterExpression = filter.createComparisonLike("DR_Module.keyword3", searchPattern);
          Expression keyTwoOrKeyThreeFilterExpression = filter.createLogicalOr(searchKeyTwoFilterExpression, searchKeyThreeFilterExpression);
          
          searchFilterExpression = filter.createLogicalOr(descrOrKeyOneFilterExpression, keyTwoOrKeyThreeFilterExpression);
          
          break;
        case Label:
          Expression searchKeyFilterExpression = filter.createComparisonLike("DR_Label.keyword", searchPattern);
          Expression descrFilterExpression = filter.createComparisonLike("DR_Label.description", searchPattern);
          Expression keyOrDescrFilterExpression = filter.createLogicalOr(searchKeyFilterExpression, descrFilterExpression);
          searchFilterExpression = filter.createLogicalOr(searchKeyFilterExpression, descrFilterExpression);
          
          break;
        case Question:
        case Message:
        case Domain:
          // General expression on the description attribute of the component.
          searchFilterExpression = filter.createComparisonLike(compType.getItemBdeName() + ".description", searchPattern);
          break;
        // Unsupported types throw before any request is sent.
        default:
          Status sError = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", 0, "BaanSCM, searchComponents (on Description) not implemented/possible for ComponentType " + compType.getItemName(), null);
          throw new CoreException(sError);
      }
      browseComponents.setResultFilterExpression(searchFilterExpression);
      browseComponents.setMaxNumberOfObjects(maxNoObjects);
      ResponseMessage response = browseComponents.execute();
      processResponse(response, false);

      Document d = response.getResponseMessageDataAreaAsDocument();     
      return parseResponse(d, compType);
  }
  

	/**
	 * List Component.
	 * 
	 * @param compType ComponentType to return list of
	 * @param nameStart start string of package/prefix to limit list contents
	 * @param maxNoObjects maximum number of objects to be returned.
	 * @return array of CMComponentproperties for found components, or null in case of failure.
	 */
  @Override
  public CMComponentProperties[] listComponents(ComponentFileType compType, String nameStart, int maxNoObjects){
		String sType = compType.getItemType();

		try {
			CmGetBrowseList l_cmGetBrowseList = new CmGetBrowseList(sType);
			l_cmGetBrowseList.setBdeManager(m_bdeManager, m_cmElementContext);
			// The "*" string itself is passed as the package, and no name filter is added.
			if (nameStart.equals("*")) {  // all
				//no filter
				//erpPackage must be set!
				l_cmGetBrowseList.setErpPackage(nameStart);
			} else {
				//assume 2 first chars are for erpPackage
				l_cmGetBrowseList.setErpPackage(nameStart.substring(0, 2));
				// The package is the first two characters, so "tcibd" gives package "tc" with name
				// filter "tcibd". A nameStart shorter than two characters throws, which ends in a
				// null return.
				l_cmGetBrowseList.addNamefilter(nameStart, null, true);
			}
			l_cmGetBrowseList.addSelection("name");
			l_cmGetBrowseList.addSelection("description");

			ResponseMessage response = l_cmGetBrowseList.execute(maxNoObjects);
			Document d = response.getResponseMessageDataAreaAsDocument();
			return parseResponse(d, compType);
		} catch (Exception e) {
			// Any failure, including a null response, is logged and reported as a null return
			// instead of an exception.
			IStatus ErrorStatus = new Status(IStatus.ERROR,"com.branerix.fourglstudio.core", 4, e.getMessage(),e);
			FourglstudioCorePlugin.log(ErrorStatus);
			return null;
		}

	}


private CMComponentProperties[] parseResponse(Document response, ComponentFileType compType) {
	
	NodeList nl = response.getFirstChild().getChildNodes();// dataarea
	int iLength = nl.getLength();
	// The array has one slot per child node, and each child is cast to Element, so the data area
	// must hold element children only.
	CMComponentProperties[] componentList = new CMComponentProperties[iLength];
	for (int i = 0; i < iLength; i++) {
		componentList[i] = new CMComponentProperties((Element) nl.item(i), compType);
	}
	return componentList;
}

/**
 * Check if Component exists 
 * 
 * @param sType component type
 * @param sComponentName component name to return existence for
 * @param includeProjectLock whether project locks are included in the browse
 * @return description of the component ("" if it has none), or null if not found
 */
@Override
public String exists(String sType, String sComponentName, boolean includeProjectLock) throws CoreException{
		String l_ErpPackage = "";
		// An empty or one-character name leaves the package as "". Otherwise the first two
		// characters are used, so "tcibd0100" gives "tc".
		if (sComponentName.length() > 1) {
			// erppackage is the 2 leading characters in the component
			l_ErpPackage = sComponentName.substring(0, 2);
		}
		
		CmBrowseComponents l_cmBrowseComponents = new CmBrowseComponents(sType, l_ErpPackage,sComponentName, 5);
		l_cmBrowseComponents.setBdeManager(m_bdeManager, m_cmElementContext);
		l_cmBrowseComponents.setDefaultSelectionAndFilter();
		l_cmBrowseComponents.setIncludeProjectLock( includeProjectLock ? "yes" : "no" );
		ResponseMessage response = l_cmBrowseComponents.execute();


		if (response.hasFault()) {	
			// A fault is reported with the cancel status, not with the fault status of the
			// response.
			throw new CoreException(Status.CANCEL_STATUS);
		}
	
		Document doc = response.getDataAreaContentsAsDocument(true);
		if (null != doc) {
			try {
				// Only the first name element and the first description element in the document
				// are examined.
				Node nName = doc.getElementsByTagName("name").item(0);
				Node nDescription = doc.getElementsByTagName("description").item(0);
				// A name element without text means the component was not found.
				if (null != nName) {
					if(null == nName.getFirstChild())
						return null;
				}
				
				if (null != nName && null != nDescription) {
					// The name match ignores case. An empty description element gives "", so an
					// existing component is still told apart from a missing one.
					if (nName.getFirstChild().getNodeValue().equalsIgnoreCase(sComponentName)) {
						if(null == nDescription.getFirstChild())
							return "";
						return nDescription.getFirstChild().getNodeValue();
					}
				}
			} catch (Exception e) {
				;
			}
		}
		// Also reached when the name or description element is absent, when the name differs, or
		// when reading them threw.
		return null;

}
/**
 * Creates a browse request that uses this connector's BDE manager and context.
 */
public CmBrowseComponents browseComponents(String sType, String erpPackage, String searchPattern, int browseAction)  throws Exception{
	// The request is returned without being executed; the caller runs it.
	CmBrowseComponents browseComponentsCustom = new CmBrowseComponents(sType, erpPackage, searchPattern, browseAction);
	browseComponentsCustom.setBdeManager(m_bdeManager, m_cmElementContext);
	return browseComponentsCustom;
}

/**
 * Returns the components of the given type modified since the given timestamp.
 */
@Override
public Element getModifiedComponents(String a_timestamp, String a_componentType) throws CoreException {
    ConfigurationMgtRequestMessage connection = new ConfigurationMgtRequestMessage(FourglstudioProxyPlugin.getDefault(), null);
    connection.setBdeManager(m_bdeManager, m_cmElementContext);
    CmGetModifiedComponents l_modifiedComponents = new CmGetModifiedComponents(a_timestamp, a_componentType, connection);

    // Returns the content element of the response; faults throw.
    return processResponse(l_modifiedComponents.execute(), true);
}

}
