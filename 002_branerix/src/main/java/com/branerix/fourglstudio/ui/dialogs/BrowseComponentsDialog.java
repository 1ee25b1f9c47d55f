/*
 * Lists the components of one item type from the project's configuration management store, one
 * page at a time. It uses the package, search pattern and direction that the base dialog keeps.
 * The response rows fill the base dialog's table, and a fault or exception is shown as the
 * dialog's message.
 */
package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IFile;

/**
 * Browse components of one type (message, question, menu ...) in CM
 */
public class BrowseComponentsDialog extends AbstractBrowseDialog {

	private final String m_componentType;

	/**
	 * @param file a file of the project
	 * @param componentType item type of the components (FourglStudioFileExtensions.ComponentFileType)
	 */
	public BrowseComponentsDialog(IFile file, String componentType) {
		// The title is "Browse " followed by the lower-cased item name of the component type.
		super(file, "Browse " + FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(componentType).getItemName().toLowerCase(),
				"com.branerix.fourglstudio.help.BrowseComponentsDialog");
		m_componentType = componentType;
		// Setting the file type makes every row show the image of this component type.
		super.setFileType(componentType);
	}

	/**
	 * Execute Browse components
	 */
	public void executeBrowse() {
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		try {
			CmBrowseComponents browseComponents = cmStore.browseComponents(m_componentType, getErpPackage(), getSearchPattern(), getBrowseDirection());
			browseComponents.setDefaultSelectionAndFilter();
			ResponseMessage response = browseComponents.execute();
			// On a fault the table is not repopulated, so the rows of the previous browse stay
			// visible under the message.
			if (response.hasFault()) {
				createMessage(response.getFaultStatus().getMessage(), (Exception) response.getFaultStatus().getException());
			} else {
				populateTableGrid(response.getResponseMessageDataAreaAsDocument());
			}
		} catch (Exception e) {
			createMessage(e.getMessage(), e);
		}
	}
}
