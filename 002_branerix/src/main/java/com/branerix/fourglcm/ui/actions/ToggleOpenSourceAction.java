/*
 * Checkbox action mirroring the Task Explorer's open-source property. It starts from the
 * explorer's current value, and every toggle writes the checked state back through the explorer's
 * setter.
 */
package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.views.TaskExplorer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Toggles the open source property of the Task Explorer
 */
public class ToggleOpenSourceAction extends Action {
	  /**
	   * Loaded once for the class from the studio UI plugin and shared by every instance of this
	   * action.
	   */
	  private static final ImageDescriptor SCRIPT_IMAGE = FourglstudioUiPlugin.getImageDescriptor("fglScript.gif"); //$NON-NLS-1$
	private TaskExplorer m_taskExplorer = null;
       public ToggleOpenSourceAction(TaskExplorer te) {
            super(Messages.getString("ToggleOpenSourceAction.text"), IAction.AS_CHECK_BOX); //$NON-NLS-1$
            m_taskExplorer = te;
            setToolTipText(Messages.getString("ToggleOpenSourceAction.tooltip")); //$NON-NLS-1$
            setImageDescriptor(SCRIPT_IMAGE);
            setChecked(m_taskExplorer.getProperyOpenSource());
            // Writes the initial state straight back to the explorer, so the property and the
            // checkbox agree from construction onward.
            run();
        }
        @Override
        public void run(){
            m_taskExplorer.setProperyOpenSource(isChecked());
        }
}
