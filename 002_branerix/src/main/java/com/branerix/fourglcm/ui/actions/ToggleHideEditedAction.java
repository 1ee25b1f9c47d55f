/*
 * Checkbox action that turns the CM viewer's filter for edited components on or off. The
 * constructor takes the initial checked state from the viewer, and every toggle passes the new
 * state back to it.
 */
package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglcm.internal.ui.CMViewerImages;
import com.branerix.fourglcm.ui.views.CMViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Creates an action to show/hide edited components
 */
public class ToggleHideEditedAction extends Action {
    private CMViewer cmViewer;

    public ToggleHideEditedAction(CMViewer cmViewer) {
        super(Messages.getString("ToggleHideEditedAction.HideEdited"), IAction.AS_CHECK_BOX); //$NON-NLS-1$
        this.cmViewer = cmViewer;
        setToolTipText(Messages.getString("ToggleHideEditedAction.HideEditedTooltip")); //$NON-NLS-1$
        setImageDescriptor(CMViewerImages.COMPONENT_EXPLORER_LOCKED);
        
        setChecked(cmViewer.editedActionIsChecked());
        // Applying the initial state immediately makes the viewer's filter match the checkbox
        // before the user has clicked it.
        run();
    }
    
    public void run(){
        cmViewer.enableEditedFilter(isChecked());
    }
}
