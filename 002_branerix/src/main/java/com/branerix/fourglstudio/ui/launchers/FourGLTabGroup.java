/*
 * Supplies the launch dialog's tabs in the order session, profile, environment, common, creating
 * new instances for every createTabs call.
 */
package com.branerix.fourglstudio.ui.launchers;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class FourGLTabGroup extends AbstractLaunchConfigurationTabGroup {

    public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
    	ILaunchConfigurationTab []tabs = { 
    			new FourGLSessionTab(), 
    			new FourGLProfileTab(), 
    			new FourGLEnvironmentTab(), 
    			new FourGLCommonTab() };
        setTabs(tabs);
    }
}
