/*
 * Lists text fields by browsing table-type components in the project's CM store with the
 * ListTextFields business method, then fills the inherited table grid from the response.
 */
package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IResource;

/**
 * Browse text fields dialog
 */

public class BrowseTextFieldsDialog extends AbstractBrowseDialog {

	/**
	 *	Constructor for BrowseTextFieldsDialog
	 * @param elem element
	 */
	
	public BrowseTextFieldsDialog(IResource elem) {
		super(elem,"Browse text field","com.branerix.fourglstudio.help.BrowseTextFieldsDialog");
	}
	
	/**
	 * Execute Browse text fields
	 * <li>Get Response message
	 */
	public void executeBrowse()
	{
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		try {
			CmBrowseComponents browseCustom = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(), getErpPackage(), getSearchPattern(),getBrowseDirection());
			// Set before setDefaultSelectionAndFilter and execute, so the request that execute
			// sends uses ListTextFields.
			browseCustom.setBusinessMethod("ListTextFields");
			browseCustom.setDefaultSelectionAndFilter();
			ResponseMessage rspMessage = browseCustom.execute();
			// The response goes to populateTableGrid without a fault check; any exception from the
			// browse is shown through createMessage.
			populateTableGrid(rspMessage.getResponseMessageDataAreaAsDocument());
		} catch (Exception e) {
			createMessage(e.getMessage(),e);
		}
	}
}
