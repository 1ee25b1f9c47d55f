/*
 * Checkbox action that turns the CM viewer's filter for expired components on or off. The
 * constructor takes the initial checked state from the viewer and applies it, and each toggle
 * passes the new state back.
 */
package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglcm.internal.ui.CMViewerImages;
import com.branerix.fourglcm.ui.views.CMViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Creates an action to show/hide expired components
 */
public class ToggleHideExpiredAction extends Action {
    private CMViewer cmViewer;

    public ToggleHideExpiredAction(CMViewer cmViewer) {
        super(Messages.getString("ToggleHideExpiredAction.HideExpired"), IAction.AS_CHECK_BOX); //$NON-NLS-1$
        this.cmViewer = cmViewer;
        setToolTipText(Messages.getString("ToggleHideExpiredAction.HideExpiredTooltip")); //$NON-NLS-1$
        setImageDescriptor(CMViewerImages.COMPONENT_EXPLORER_EXPIRED);
        
        setChecked(cmViewer.expiredActionIsChecked());
        // Calling run here pushes the initial checked state into the viewer, so the filter and the
        // checkbox start out consistent.
        run();
    }
    
    public void run(){
        cmViewer.enableExpiredFilter(isChecked());
    }
}
