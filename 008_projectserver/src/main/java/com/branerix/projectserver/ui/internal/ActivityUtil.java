package com.branerix.projectserver.ui.internal;

import com.branerix.erpln.jca.connectivity.preferences.ConfigureConnectionWizard;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPointProperties;
import com.branerix.erpln.jca.connectivity.preferences.ConnectionPreferenceManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Connection points of activities: "<project>_dev" (development repository), "<project>_rt"
 * (run-time repository) and "<environment>_admin" (administrator of a development environment).
 */
public class ActivityUtil
{
	private static final String[] ACTIVATION_TYPES = { "BW", "BaanLogin", "None", "Rexec" };

	/**
	 * True when the connection point exists and its configuration is complete (state "valid").
	 */
	public static boolean ConnectionConfigExist(String connectionPoint)
	{
		ConnectionPointProperties cpp = ConnectivityProxyPlugin.getConnectionPointPreferences(connectionPoint);
		return (null != cpp) && cpp.getState().equalsIgnoreCase("valid");
	}

	/**
	 * Creates the administrator connection point of a development environment and lets the user
	 * configure it.
	 */
	public static void createAdminConnectionPointPreferences(String devEnvironment)
	{
		createAndConfigure(devEnvironment + "_admin", "Administrator Address ");
	}

	/**
	 * Creates the development and run-time connection points of a project and lets the user
	 * configure both.
	 */
	public static void createConnectionPointPreferences(String projectName)
	{
		createAndConfigure(projectName + "_dev", "Development Address ");
		createAndConfigure(projectName + "_rt", "Runtime Address ");
	}

	private static void createAndConfigure(String connectionPointID, String description)
	{
		ConnectivityProxyPlugin.createDynamicJcaConnection(connectionPointID, description + connectionPointID, ACTIVATION_TYPES, "0");

		ConnectionPreferenceManager cpm = new ConnectionPreferenceManager();
		ConfigureConnectionWizard cpw = new ConfigureConnectionWizard(cpm, cpm.getConnectionPointProperties(connectionPointID));
		cpw.init(PlatformUI.getWorkbench(), null);
		// open blocks until the wizard is closed, so callers can check the configuration afterwards
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), cpw);
		dialog.open();
	}
}
