/*
 * Fills a localization node of the tree with one child item for each localization the server
 * reports, and all of the work starts from the constructor. The constructor looks for an admin
 * connection configuration keyed by the parent node's text. If none is found, it asks the user
 * whether to configure one and checks again afterwards. addLocalizations then requires the
 * localization development capability, runs the listing activity and turns each returned
 * "localization" element into a SwLocalization child. A failed listing is logged and shown in an
 * error dialog, and the node gets no children.
 */
package com.branerix.fourglstudio.ui.views;

import com.branerix.fourglstudio.proxy.FourglStudioCapabilities;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ui.internal.ActivityUtil;
import com.branerix.projectserver.ui.internal.ListLocalizations;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class "acts as" a provider for a LocalizationNode.
 * Class adds the localizations from the repository to the given tree object.
 */
public class LocalizationProvider {

	public LocalizationProvider(SwTreeObject a_swTreeObject) {
		String prgMessage = null;
		// Nodes of any other type are ignored, so building the provider for them has no effect.
		if ( !(a_swTreeObject instanceof LocalizationNode)) {
			return;
		}
		// Check if connection exists
		SwTreeObject adminMenu = a_swTreeObject.getParent();
		// The key is the parent's toString plus "_admin"; for example, a parent shown as "dev" is
		// looked up as "dev_admin".
		if (!ActivityUtil.ConnectionConfigExist(adminMenu.toString() + "_admin")) {
			prgMessage = "Connection Configuration is missing or incomplete.\n" +
            "In order to get a list of Applications, an Administrator Connection is required.\n\n" +
            "Do you want to configure this connection now ?";
			// A temporary shell parents the modal question and is disposed as soon as the question
			// is answered.
			Shell shell = new Shell();
			boolean docChoice = MessageDialog.openQuestion(
					shell,
					"Application Studio Preferences",
					prgMessage);
			shell.dispose();
			if (!docChoice) {
				return;
			} else {
				// Receives the trimmed bare name, with no "_admin" suffix, unlike the lookups
				// around it.
				ActivityUtil.createAdminConnectionPointPreferences(adminMenu.toString().trim());
				// Checks again after the configuration step, so a cancelled or incomplete setup
				// stops here without listing.
				if (!ActivityUtil.ConnectionConfigExist(adminMenu.toString() + "_admin")) {
					return;
				}
			}
		}
		addLocalizations(a_swTreeObject);
	}
	
	private void addLocalizations(SwTreeObject a_swTreeObject) {

		SwTreeObject adminMenu = a_swTreeObject.getParent();
		// Repeats the configuration lookup and also asks for the capability, so a server without
		// localization development support adds nothing.
		if (this.isLocalizationEnvironment(adminMenu)) {
			ResponseMessage listLoc = this.listLocalizations(adminMenu);
			// The fault has already been logged and shown inside listLocalizations, so this only
			// stops.
			if (listLoc.hasFault()) {
				return;
			}
			Document docLocalizations = listLoc.getResponseMessageDataAreaAsDocument();
			
			NodeList locNodeList = docLocalizations.getElementsByTagName("localization");
			for (int i = 0; i < locNodeList.getLength(); i++) {
				
				// The element's first child node supplies the name; for example,
				// <localization>abc</localization> yields a child named "abc".
				Element devElement = (Element) locNodeList.item(i);
				Node node = devElement.getFirstChild();
				SwLocalization swLoc = new SwLocalization(node.getNodeValue());
				// addChild and setParent together link the child and the node in both directions.
				a_swTreeObject.addChild(swLoc);
				swLoc.setParent(a_swTreeObject);
			}
		}
	}
	/**
	 * List localizations via Activity
	 * @param aMenuItem
	 * @return the response of the listing
	 */
	private ResponseMessage listLocalizations(SwTreeObject aMenuItem) {
		ResponseMessage rspMessage = null;
		ListLocalizations list = new ListLocalizations();
		// Binds the activity to the "_admin" connection point before execute sends the request.
		list.startDynamicConnection(aMenuItem.toString()+ "_admin");
		// Perform listing
		rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			logAndViewError(rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		}
		return rspMessage;
	}
	
	private boolean isLocalizationEnvironment(SwTreeObject aMenuItem) {
		
		if (!ActivityUtil.ConnectionConfigExist(aMenuItem.toString() + "_admin")) {
			return false;
		}

		return  FourglStudioCapabilities.Capability.supportsLocalizationDevelopment.hasCapability(aMenuItem.toString() + "_admin");

	}
	
	/**
	 * Logs the status and then shows a generic dialog that carries the same status as its details.
	 */
	private void logAndViewError(String aMessage, Throwable anException){
		// log exception
		IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui.wizards", IStatus.ERROR, aMessage, anException);
		FourglstudioUiPlugin.log(status);
		// view error
		FourglstudioUiPlugin.viewErrorMessageDialog("Error in ERP LN Studio Administrator Viewer", "Failed to connect with Server. Check runtime workspace log for details.", status);
	}
}
