package com.branerix.fourglcm.ui.actions;

import com.branerix.fourglcm.internal.ui.CMViewerImages;
import com.branerix.fourglcm.ui.views.CMViewer;

import org.eclipse.jface.action.Action;

/**
 * set up the refresh image and action for the CM viewer
 */

public class RefreshViewerAction extends Action {	

	private CMViewer cmViewer;	
	/**
	 * Holds the viewer only; run asks it to refresh the view for its project.
	 */
	public RefreshViewerAction(CMViewer cmViewer)
	{
		super(Messages.getString("RefreshViewerAction.Refresh")); //$NON-NLS-1$
		this.cmViewer = cmViewer;
		setToolTipText(Messages.getString("RefreshViewerAction.RefreshTooltip")); //$NON-NLS-1$
		setImageDescriptor(CMViewerImages.refreshDescriptor);
	}
	public void run()
	{		
		cmViewer.refreshViewForProject();
	}
}
