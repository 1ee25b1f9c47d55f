package com.branerix.fourglstudio.ui.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.views.navigator.LocalSelectionTransfer;

/**
 * Drag source of the Task Explorer: drags the selected resources as the local selection, as
 * workspace resources and as file paths for other applications.
 */
public class SelectionDragAdapter extends DragSourceAdapter {

	private ISelectionProvider m_provider;

	/**
	 * @param provider the viewer whose selection is dragged
	 * @param shell not used by drags of resources (the Task Explorer passes null)
	 */
	public SelectionDragAdapter(ISelectionProvider provider, Shell shell) {
		m_provider = provider;
	}

	/**
	 * A drag starts only when the selection holds resources only.
	 */
	public void dragStart(DragSourceEvent event) {
		IResource[] resources = getSelectedResources();
		event.doit = resources.length > 0;
		if (event.doit) {
			LocalSelectionTransfer.getInstance().setSelection(m_provider.getSelection());
			LocalSelectionTransfer.getInstance().setSelectionSetTime(event.time & 0xFFFFFFFFL);
		}
	}

	public void dragSetData(DragSourceEvent event) {
		TransferData type = event.dataType;
		IResource[] resources = getSelectedResources();
		if (LocalSelectionTransfer.getInstance().isSupportedType(type)) {
			event.data = m_provider.getSelection();
		} else if (ResourceTransfer.getInstance().isSupportedType(type)) {
			event.data = resources;
		} else if (FileTransfer.getInstance().isSupportedType(type)) {
			List<String> paths = new ArrayList<String>();
			for (IResource resource : resources) {
				if (resource.getLocation() != null) {
					paths.add(resource.getLocation().toOSString());
				}
			}
			event.data = paths.toArray(new String[paths.size()]);
		}
	}

	public void dragFinished(DragSourceEvent event) {
		LocalSelectionTransfer.getInstance().setSelection(null);
	}

	private IResource[] getSelectedResources() {
		if (!(m_provider.getSelection() instanceof IStructuredSelection)) {
			return new IResource[0];
		}
		List<IResource> resources = new ArrayList<IResource>();
		for (Object element : ((IStructuredSelection) m_provider.getSelection()).toList()) {
			if (!(element instanceof IResource)) {
				return new IResource[0];
			}
			resources.add((IResource) element);
		}
		return resources.toArray(new IResource[resources.size()]);
	}
}
