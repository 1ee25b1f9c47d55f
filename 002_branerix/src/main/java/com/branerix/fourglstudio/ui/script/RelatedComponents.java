package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.help.HelpInfo;
import com.branerix.fourglstudio.proxy.component.SoftwareComponent;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.codeassist.FourglScript;
import com.branerix.fourglstudio.ui.script.codeassist.FourglScriptCache;
import com.branerix.fourglstudio.ui.script.codeassist.FourglTable;
import com.branerix.fourglstudio.ui.script.codeassist.FourglTableField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Background worker that waits, fetches from the backend the components used by the edited file,
 * and fills the editor's related tables and scripts. Entries the project cache reports as current
 * come straight from the cache; only the others are fetched in detail. After a pass that finds a
 * script file, run stops itself.
 */
public class RelatedComponents implements Runnable {
	/**
	 * Worker thread, volatile so a stop() from another thread sees the current value; stop() sets
	 * it to null.
	 */
	private volatile Thread RelatedComponents;
	private ScriptEditor mEditor;
	private ScriptEditorDocumentProvider mProvider = null;
	private int mSleepTime;
	/**
	 * When true, run also reloads the cached function list of the library being edited.
	 */
	private boolean refreshSelf;
	//hashmaps to store current tables/scripts with help info
	private HashMap<String, FourglTable> lstTables = new HashMap<String, FourglTable>();
	private HashMap<String, FourglScript> lstScripts = new HashMap<String, FourglScript>();
	//list holding components to be retrieved from backend
	private List<FourglComponent> subComponentDetails = new ArrayList<FourglComponent>();


	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String DOMAIN = "domain";
	private static final String DESC = "description";
	private static final String SEQNR = "seq";
	private static final String FIELD = "field";
	private static final String LIBRARY = "library";
	private static final String FUNCTION = "Function";
	private static final String FUNCTION_LC = "function";
	private static final String TABLE = "table";
	private static final String COMPONENT = "Component";
	private static final String LASTCHANGED = "lastChanged";
	private static final String TABLEFIELD = "tableField";
	private static final String CHILDFIELD = "childField";

	/**
	 * The provider is read once here; run returns at once if stop() has cleared it.
	 */
	public RelatedComponents(ScriptEditor editor) {
		mEditor = editor;
		mProvider = (ScriptEditorDocumentProvider) mEditor.getDocumentProvider();
	}

	public RelatedComponents(ScriptEditor editor, boolean refreshSelf) {
		this(editor);
		this.refreshSelf = refreshSelf;
	}

	public void dispose() {
		stop();
	}

	/**
	 * Interrupts the worker and drops the editor and provider references, so this instance cannot
	 * do another pass.
	 */
	public synchronized void stop() {
		Thread kill = RelatedComponents;
		if (kill != null) {
			kill.interrupt();
		}
		mEditor = null;
		mProvider = null;
		RelatedComponents = null;
	}

	/**
	 * sleepTime is in milliseconds and is passed to Thread.sleep in run. Each call creates a new
	 * thread.
	 */
	public void start(int sleepTime) {
		mSleepTime = sleepTime;
		RelatedComponents = new Thread(this);
		RelatedComponents.setName("Get related components");
		RelatedComponents.setDaemon(true);
		RelatedComponents.start();
	}

	public void run() {
		try {
			if (mProvider == null) {
				return;
			}
			Thread.sleep(mSleepTime);

			IFile file = mProvider.getFile();
			// A file that is no component's script (such as a clean source copy) has no related
			// components on the backend.
			if (ScriptFileType.isSupportedFile(file)) {
				IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
				// 1. Get XML Document with all components from backend
				Document w3cDoc = bseRuntime.getScriptComponents(file);
				// 2. Loop on all the components
				NodeList list = w3cDoc.getElementsByTagName(COMPONENT);
				// The cache update and refreshSelf must run before stop(), because stop() sets
				// mEditor to null and both use it.
				getComponentsFromListAndUpdateCache(list);
				refreshSelf(file);
				// Reached only for a script file; for any other the thread ends and the
				// references stay set.
				stop();
			}
		} catch (CoreException e) {
			// Backend CoreExceptions are reported as connection failures; any other exception is
			// logged with its cause.
			FourglstudioUiPlugin.LogConnectionFailure(e, true);

		} catch (InterruptedException e) {
			// stop() interrupted the worker; it ends without a pass.
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui.script", IStatus.ERROR,
					"Script components could not be retrieved from backend", e);
			FourglstudioUiPlugin.log(status);
		}
	}

	/**
	 * Refreshes the function info of the cached library edited in this editor
	 * @param file
	 */
	private void refreshSelf(IFile file) throws Exception {
		// Only a library already in the project cache is refreshed. Its function list is replaced
		// by the one fetched from the backend.
		if (refreshSelf) {
			SoftwareComponent softwareComponent = new SoftwareComponent(file, false);
			String name = softwareComponent.getName();
			String type = softwareComponent.getType();
			HashMap<String, FourglScript> scripts = FourglScriptCache.getDefault(mEditor.getCurrentProject()).getScripts();
			if (type.equalsIgnoreCase(LIBRARY) && scripts != null && scripts.containsKey(name)) {
				Map<String, Element> componentDetails = getComponentDetails(Arrays.asList(new FourglComponent(type, name)));
				Element component = componentDetails.get(name);
				if (component != null) updateScriptFunctions(component, scripts.get(name));
			}
		}
	}


	/**
	 * This method goes over the list of components of the backend
	 * It will add all tables and scripts to the lists of current tables/scripts in the editor
	 * Plus - if needed it will add them to an array of components that need loading
	 * Afterwards, calls getComponentDetails method to collect the helpinfo from the backend
	 * @param list
	 */
	private void getComponentsFromListAndUpdateCache(NodeList list) {
		// Holds the lock on the pending list while it is filled, fetched and cleared as one unit.
		synchronized ( subComponentDetails )  {			
			if ( lstTables == null )	lstTables = new HashMap<String, FourglTable>();
			if ( lstScripts == null )	lstScripts = new HashMap<String, FourglScript>();
			// The editor's related lists are emptied first, so after the pass they hold only
			// components from this backend reply.
			if (mEditor.getRelatedTables() != null ) mEditor.getRelatedTables().clear();
			if (mEditor.getRelatedScripts() != null ) mEditor.getRelatedScripts().clear();

			for (int i=0; i < list.getLength();i++ ) {
				Node n = list.item(i);
				if (n instanceof Element) {
					Element component = (Element)list.item(i);
					// Parse name, type and description info
					Element eName=(Element)component.getElementsByTagName(NAME).item(0);
					Element eType=(Element)component.getElementsByTagName(TYPE).item(0);
					Element eDesc=(Element)component.getElementsByTagName(DESC).item(0);
					// Parse lastChanged (for cache)
					Element eLastChanged = (Element)component.getElementsByTagName(LASTCHANGED).item(0);
					// Components without a type or a name are skipped.
					if ((eType != null) && (eName != null)) {
						// Get Type and Name of the Component
						String componentType = eType.getFirstChild().getNodeValue();
						String componentName = eName.getFirstChild().getNodeValue();
						String componentDesc = "";
						// The description defaults to empty when the element is missing or has no
						// text.
						if (eDesc != null) if (eDesc.getFirstChild() != null) componentDesc = eDesc.getFirstChild().getNodeValue();
						String componentLastChanged = eLastChanged.getFirstChild().getNodeValue();
						// Check if cache has table with same name and lastChanged
						if (componentType.equalsIgnoreCase(TABLE)) {
							// The first basic info seen for a name is kept; a later duplicate does
							// not overwrite it.
							if (!lstTables.containsKey(componentName)) {
								//add the basic info of this table to the list of tables
								FourglTable fourglTable = new FourglTable();
								fourglTable.setDescription(componentDesc);
								fourglTable.setLastUpdated(componentLastChanged);
								lstTables.put(componentName, fourglTable);
							}
							// Tables the cache reports as outdated are queued for a detail fetch.
							// The rest are taken directly from the project cache.
							if (FourglScriptCache.getDefault(mEditor.getCurrentProject()).tableNeedsUpdate(componentName, componentLastChanged)) {
								subComponentDetails.add(new FourglComponent(componentType, componentName));
							}
							else {
								mEditor.addRelatedTable(componentName, FourglScriptCache.getDefault(mEditor.getCurrentProject()).getTables().get(componentName));
							}
						} else if (componentType.equalsIgnoreCase(LIBRARY) || componentType.equalsIgnoreCase(FUNCTION)) {
							if (!lstScripts.containsKey(componentName)) {
								//add the basic info of this library to the list of scripts
								FourglScript libraryInfo = new FourglScript();
								libraryInfo.setDescription(componentDesc);
								libraryInfo.setLastUpdated(componentLastChanged);
								lstScripts.put(componentName, libraryInfo);	
							}
							if (FourglScriptCache.getDefault(mEditor.getCurrentProject()).scriptNeedsUpdate(componentName, componentLastChanged)) {
								subComponentDetails.add(new FourglComponent(componentType, componentName));
							}
							else {
								mEditor.addRelatedScript(FourglScriptCache.getDefault(mEditor.getCurrentProject()).getScripts().get(componentName));
							}

						}

					}
				}
			}
			// Sends a single backend request for all queued components; no request is made when
			// nothing is queued.
			if (!subComponentDetails.isEmpty()) {
				Map<String, Element> componentDetails = getComponentDetails(subComponentDetails);
				storeComponentDetails(componentDetails);
			}
			// Cleared after every pass so a later pass does not fetch these components again.
			subComponentDetails.clear();
		}
		
	}

	/**
	 * Returns the detail elements from the backend keyed by component name, and a later duplicate
	 * name replaces an earlier one. The map is empty when the editor has no file. On a
	 * CoreException the error is logged and whatever was collected so far is returned.
	 */
	private Map<String, Element> getComponentDetails(List<FourglComponent> allDetails) {
		Map<String, Element> components = new HashMap<String, Element>();
		try {
			// get details of the components
			// Create array
			String[][] detailsList = new String[allDetails.size()][2];
			for (int i = 0; i < allDetails.size(); i++) {
				detailsList[i][0] = allDetails.get(i).getType();
				detailsList[i][1] = allDetails.get(i).getName();
			}
			// Retrieve IFile
			ScriptEditorDocumentProvider provider = (ScriptEditorDocumentProvider) mEditor.getDocumentProvider();
			IFile file = provider.getFile();
			if (file != null) {
				// Get BseRuntime and get Details
				IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
				// 1. Get XML Document with the details of the components from backend
				Document w3cDoc = bseRuntime.getComponentDetails(detailsList);

				// 2. Loop on all the components
				NodeList list = w3cDoc.getElementsByTagName(COMPONENT);
				for (int i = 0; i < list.getLength(); i++) {
					Node n = list.item(i);
					if (n instanceof Element) {
						Element component = (Element) list.item(i);
						// 3. Parse type and name
						Element eName = (Element) component.getElementsByTagName(NAME)
								.item(0);
						Element eType = (Element) component.getElementsByTagName(TYPE)
								.item(0);
						if ((eName != null) && (eType != null)) {
							// 4. Get Name of the Component
							String componentName = eName.getFirstChild()
									.getNodeValue();
							components.put(componentName, component);
						}
					}
				}
			}
		} catch (CoreException e) {
			IStatus status = new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui.script.codeassist", IStatus.ERROR,
					e.getMessage(), e.getCause());
			FourglstudioUiPlugin.log(status);
		}
		return components;
	}

	/**
	 * @param components a map holding info from backend
	 */
	private void storeComponentDetails(Map<String, Element> components) {
		// store table and script information
		for (Map.Entry<String, Element> componentEntry : components.entrySet()) {
			Element component = componentEntry.getValue();
			Element eName = (Element) component.getElementsByTagName(NAME).item(0);
			Element eType = (Element) component.getElementsByTagName(TYPE).item(0);
			String componentType = eType.getFirstChild().getNodeValue();
			String componentName = eName.getFirstChild().getNodeValue();
			if (componentType.equalsIgnoreCase(TABLE)) {
				// update cache of editor with this table information
				storeTableDetails(componentName, component);
			} else if (componentType.equalsIgnoreCase(LIBRARY) || componentType.equalsIgnoreCase(FUNCTION)) {
				// update cache of editor with this script information
				storeScriptDetails(componentName, component);
			}
		}
	}

	private void storeScriptDetails(String componentName, Element component) {
		// Only scripts recorded in lstScripts during the listing pass are stored; the others are
		// dropped.
		if (lstScripts.containsKey(componentName)) {
			FourglScript newFourglScript = lstScripts.get(componentName);
			FourglScript script = updateScript(componentName, component,
					newFourglScript);
			mEditor.addRelatedScript(script);
		}
	}

	private FourglScript updateScript(String componentName, Element component,
			FourglScript fourglScript) {
		FourglScript script;
		Map<String, FourglScript> scripts = FourglScriptCache.getDefault(
				mEditor.getCurrentProject()).getScripts();
		// An existing cached script is updated in place so every holder of that object sees the
		// new values. Otherwise the basic info object itself becomes the cache entry.
		if (scripts != null && scripts.containsKey(componentName)) {
			script = scripts.get(componentName);
			script.setDescription(fourglScript.getDescription());
			script.setLastUpdated(fourglScript.getLastUpdated());
		} else {
			script = fourglScript;
			FourglScriptCache.getDefault(mEditor.getCurrentProject())
			.addScript(componentName, fourglScript);
		}
		// The function list is replaced in both branches.
		updateScriptFunctions(component, script);
		return script;
	}

	private void updateScriptFunctions(Element component, FourglScript script) {
		// DOM tag names are case-sensitive, so only "Function" elements match here, unlike the
		// case-insensitive type check.
		NodeList listFunctions = component.getElementsByTagName(FUNCTION);
		script.setScriptFunctions(HelpInfo.buildFunctionInfoList(listFunctions));
	}

	private void storeTableDetails(String componentName, Element component) {
		// The cache and the editor receive the same FourglTable instance.
		if (lstTables.containsKey(componentName)) {
			NodeList listTableFields = component
					.getElementsByTagName(TABLEFIELD);
			lstTables.get(componentName).setTableFields(
					getTableFields(listTableFields));
			FourglScriptCache.getDefault(mEditor.getCurrentProject()).addTable(
					componentName, lstTables.get(componentName));
			mEditor.addRelatedTable(componentName, lstTables.get(componentName));
		}
	}

	/**
	 * Build the table fields from the given tableField nodes
	 * @param list
	 * @return the table fields by field name
	 */
	private HashMap<String, FourglTableField> getTableFields(NodeList list) {
		HashMap<String, FourglTableField> lfields = new HashMap<String, FourglTableField>();
		for (int i=0; i < list.getLength();i++ ) {
			Node n = list.item(i);
			if (n instanceof Element) {
				Element eField= (Element) list.item(i);
				// 6. Parse name

				Element eName =(Element)eField.getElementsByTagName(FIELD).item(0);
				Element eDesc=(Element)eField.getElementsByTagName(DESC).item(0);
				Element eType=(Element)eField.getElementsByTagName(TYPE).item(0);
				// Look for child fields
				NodeList listChilds = eField.getElementsByTagName(CHILDFIELD);

				if ((eName == null) || (eType == null)) continue;
				// 7. Get name, description

				String fieldName = eName.getFirstChild().getNodeValue();
				String fieldDesc = "";
				if (eDesc != null) if (eDesc.getFirstChild() != null) fieldDesc=eDesc.getFirstChild().getNodeValue();
				String fieldType = eType.getFirstChild().getNodeValue();
				// Update current array with table field information
				FourglTableField fourglTableField = new FourglTableField();
				fourglTableField.setType(fieldType);
				fourglTableField.setDescription(fieldDesc);
				// Look for sequence numbers and child fields and populate
				for (int j = 0; j < listChilds.getLength(); j++) {
					Node m = listChilds.item(j);
					if (m instanceof Element) {
						Element childElement = (Element) listChilds.item(j);
						//retrieve sequence number
						Element mNumber = (Element) childElement.getElementsByTagName(SEQNR).item(0);
						//retrieve field
						Element mField = (Element) childElement.getElementsByTagName(FIELD).item(0);
						if ((mNumber == null) || (mField == null)) continue;
						String sequenceNumber = mNumber.getFirstChild().getNodeValue();
						String childFieldName = mField.getFirstChild().getNodeValue();
						// Add information in table field structure
						fourglTableField.addChildField(sequenceNumber, childFieldName);
					}
				}
				//add property domain to Table field
				Element eDomain = (Element) eField.getElementsByTagName(DOMAIN).item(0);
				// The domain is optional and is set only when present.
				if (eDomain != null) {
					String fieldDomain = eDomain.getFirstChild().getNodeValue();
					fourglTableField.setDomain(fieldDomain);
				}
				lfields.put(fieldName, fourglTableField);
			}
		}
		return lfields;
	}


	/**
	 * Type and name pair for a component queued for a detail fetch.
	 */
	protected class FourglComponent {
		private String type;
		private String name;
		public FourglComponent(String a_type, String a_name) {
			name = a_name;
			type = a_type;
		}
		public String getName() {
			return name;
		}
		public void setName(String a_name) {
			name = a_name;
		}
		public String getType() {
			return type;
		}
		public void setType(String a_type) {
			type = a_type;
		}
	}
}
