package com.branerix.fourglcm.internal.ui;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Images of the CM viewer, its actions and the CM decorations, from the icons folder of the UI
 * plug-in.
 */
public class CMViewerImages {

	/** A component that is neither checked out nor expired. */
	public static final ImageDescriptor COMPONENT_EXPLORER_BLANC = FourglstudioUiPlugin.getImageDescriptor("cmview/component.gif"); //$NON-NLS-1$

	/** An expired component; also the overlay of expired resources. */
	public static final ImageDescriptor COMPONENT_EXPLORER_EXPIRED = FourglstudioUiPlugin.getImageDescriptor("cmview/expired.gif"); //$NON-NLS-1$

	/** A checked-out (edited) component; also the overlay of checked-out resources. */
	public static final ImageDescriptor COMPONENT_EXPLORER_LOCKED = FourglstudioUiPlugin.getImageDescriptor("cmview/locked.gif"); //$NON-NLS-1$

	/** Packages, component types and modules. */
	public static final ImageDescriptor folderDescriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif"); //$NON-NLS-1$

	public static final ImageDescriptor refreshDescriptor = FourglstudioUiPlugin.getImageDescriptor("cmview/refresh.gif"); //$NON-NLS-1$

	/** Overlay of resources changed since they were got or checked out. */
	public static final ImageDescriptor dirtyDescriptor = FourglstudioUiPlugin.getImageDescriptor("cmview/dirty_ov.gif"); //$NON-NLS-1$

	private CMViewerImages() {
	}
}
