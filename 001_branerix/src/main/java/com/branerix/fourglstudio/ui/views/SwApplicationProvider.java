/*
 * Fills an application node of the tree with one SwApplication child for each application the
 * server lists. The constructor follows the same check, ask and recheck sequence as the
 * localization provider, but it uses its own helpers. Here a configuration counts only if its
 * connection point preferences exist and their state reads "valid". Creating a configuration
 * registers a dynamic connection point and opens a configuration wizard for it. The listing takes
 * the text of each "Application" element's nested "name" element, and a failed listing is logged
 * and shown without adding children.
 */
package com.branerix.fourglstudio.ui.views;

import com.branerix.erpln.jca.connectivity.preferences.ConfigureConnectionWizard;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ui.internal.ListSoftwareApplication;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class "acts as" a provider for an ApplicationNode.
 * Class adds the applications from the repository to the given tree object.
 */
public class SwApplicationProvider {

	public SwApplicationProvider(SwTreeObject a_swTreeObject) {
		String prgMessage = null;
		// Any other node type leaves the tree unchanged.
		if ( !(a_swTreeObject instanceof ApplicationNode)) {
			return;
		}
		// Check if connection exists
		if (!ConnectionConfigExist(a_swTreeObject.getParent().toString())) {
			prgMessage = "Connection Configuration is missing or incomplete.\n" +
            "In order to get a list of Applications, an Administrator Connection is required.\n\n" +
            "Do you want to configure this connection now ?";
			// A temporary shell parents the yes/no question and is disposed once it closes.
			Shell shell = new Shell();
			boolean docChoice = MessageDialog.openQuestion(
					shell,
					"Application Studio Preferences",
					prgMessage);
			shell.dispose();
			if (!docChoice) {
				return;
			} else {
				// Passes the trimmed bare name; the helper adds "_admin" itself.
				createConnectionPointPreferences(a_swTreeObject.getParent().toString().trim());
				// Checks again after the wizard closes, so the listing proceeds only if the user
				// finished a valid configuration.
				if (!ConnectionConfigExist(a_swTreeObject.getParent().toString())) {
					return;
				}
			}
		}
		addApplications(a_swTreeObject);
	}
	
	private void addApplications(SwTreeObject a_swTreeObject) {

		// Lists using the parent node, the same node whose name keyed the configuration check.
		ResponseMessage listApp = listApplication(a_swTreeObject.getParent());
		// The error has already been reported inside listApplication, so this only returns.
		if (listApp.hasFault()) {
			return;
		}
		
		Document docApplications = listApp.getResponseMessageDataAreaAsDocument();

		NodeList swAppNodeList = docApplications.getElementsByTagName("Application");
		for (int i = 0; i < swAppNodeList.getLength(); i++) {
			Element devElement = (Element) swAppNodeList.item(i);
			
			// Takes the first "name" descendant's first child text; for example,
			// <Application><name>X</name></Application> adds a child named "X".
			Node node = devElement.getElementsByTagName("name").item(0).getFirstChild();
			SwApplication swApp = new SwApplication(node.getNodeValue());
			// Both calls are needed so that the child and the node reference each other.
			a_swTreeObject.addChild(swApp);
			swApp.setParent(a_swTreeObject);
		}
	}
	/**
	 * List Software Application folders via Activity
	 * @param aMenuItem
	 * @return the response of the listing
	 */
	private ResponseMessage listApplication(SwTreeObject aMenuItem) {
		ResponseMessage rspMessage = null;
		ListSoftwareApplication list = new ListSoftwareApplication();
		// Connects to the parent's "_admin" point before execute runs the listing.
		list.startDynamicConnection(aMenuItem.toString()+ "_admin");
		// Perform listing
		rspMessage = list.execute();
		if (rspMessage.hasFault()) {
			logAndViewError(rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
		}
		return rspMessage;
	}
	
	/**
	 * Records the fault in the plugin log, then shows a fixed message dialog with that status
	 * attached.
	 */
	private void logAndViewError(String aMessage, Throwable anException){
		// log exception
		IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui.wizards", IStatus.ERROR, aMessage, anException);
		FourglstudioUiPlugin.log(status);
		// view error
		FourglstudioUiPlugin.viewErrorMessageDialog("Error in ERP LN Studio Administrator Viewer", "Failed to connect with Server. Check runtime workspace log for details.", status);
	}
	
	/**
	 * Trims, then appends "_admin", so " dev " becomes "dev_admin". The result is true only when
	 * preferences exist and their state equals "valid" ignoring case, so "VALID" also passes.
	 */
	private boolean ConnectionConfigExist(String aConnection) {

		boolean connectionConfigured = false;
		String connectionPoint = aConnection.trim() + "_admin";
		
		ConnectionPointProperties cpp = ConnectivityProxyPlugin.getConnectionPointPreferences(connectionPoint);
		if ((null != cpp) && (cpp.getState().equalsIgnoreCase("valid"))){
			connectionConfigured = true;
		}
		
		return connectionConfigured;
	}

  /**
   * Registers a dynamic connection under name plus "_admin" with a label, the four activation
   * types and "0", then opens the wizard so the user can complete it.
   */
  private void createConnectionPointPreferences(String aConnection) {

		String [] ActivationTypes = {"BW", "BaanLogin", "None", "Rexec"};
		String devEnvAddress = aConnection + "_admin"; 
		ConnectivityProxyPlugin.createDynamicJcaConnection(devEnvAddress, "Administrator Address " + devEnvAddress, ActivationTypes, "0");

		ConnectionPreferenceManager cpma = new ConnectionPreferenceManager();
		this.openConnectionWizard(cpma, devEnvAddress);
	}
  
  private void openConnectionWizard(ConnectionPreferenceManager cpm, String connecionPointID) {
		// The wizard edits the properties that the manager holds for that connection point; init
		// receives the workbench and a null selection.
		ConfigureConnectionWizard cpw = new ConfigureConnectionWizard(cpm, cpm.getConnectionPointProperties(connecionPointID));
		cpw.init(PlatformUI.getWorkbench(), null);
		// The dialog is parented on the active workbench window, and open blocks until it closes,
		// so the caller's recheck sees the result.
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), cpw);		
	    dialog.open();
  	}
}
