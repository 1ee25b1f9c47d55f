/*
 * Lists every VSC marker of the workspace in a four-column table sorted by component and line, and
 * keeps it current through a resource-change listener that re-reads the markers whenever a VSC
 * marker changes. The toolbar and context menu share three actions working on the single selected
 * marker: accept with a reason, unaccept, and help. Accept and unaccept go through setAccepted,
 * which calls the backend runtime of the marker's resource and sets the marker's accepted
 * attribute only on an OK status; failures come back as a status shown in an error dialog. Help
 * asks the same runtime for the help XML of the marker's message ID.
 */
package com.branerix.fourglstudio.ui.views;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.bseruntime.VSCResult;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Element;

/**
 * The VSC view: the findings of the source checks (VSC markers, VSCResult) of the workspace, by
 * component and line. A finding can be accepted (with a reason) or unaccepted on the backend and
 * its help read; an accepted finding is marked so until the next check of its component drops it.
 */
public class VSCMarkerView extends ViewPart {

	public static final String ID = "com.branerix.fourglstudio.ui.views.VSCMarkerView"; //$NON-NLS-1$

	/** Marker attribute set once the finding is accepted on the backend. */
	private static final String ACCEPTED = "accepted"; //$NON-NLS-1$

	private static final String[] COLUMNS = { "Component", "Line", "Message", "Accepted" };

	private TableViewer m_viewer;

	/**
	 * Reacts only to events that carry VSC marker deltas; refresh is posted to the display thread
	 * because it touches the table and workspace events need not arrive on that thread.
	 */
	private IResourceChangeListener m_markerListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			if (event.findMarkerDeltas(VSCResult.VSC_MARKER_ID, false).length > 0) {
				FourglstudioUiPlugin.getStandardDisplay().asyncExec(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}
		}
	};

	public void createPartControl(Composite parent) {
		m_viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = m_viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// Pixel widths in the order of COLUMNS; the loop reads widths by the same index, so both
		// arrays must stay the same length.
		int[] widths = { 150, 50, 450, 70 };
		for (int i = 0; i < COLUMNS.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(COLUMNS[i]);
			column.setWidth(widths[i]);
		}
		m_viewer.setContentProvider(ArrayContentProvider.getInstance());
		m_viewer.setLabelProvider(new VSCLabelProvider());
		m_viewer.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				int result = component((IMarker) e1).compareTo(component((IMarker) e2));
				return result != 0 ? result : ((IMarker) e1).getAttribute(IMarker.LINE_NUMBER, 0)
						- ((IMarker) e2).getAttribute(IMarker.LINE_NUMBER, 0);
			}
		});

		Action[] actions = { new Action("Accept...") {
			public void run() {
				IMarker marker = getSelectedMarker();
				if (marker == null) {
					return;
				}
				InputDialog dialog = new InputDialog(getSite().getShell(), "Accept Finding",
						"Reason for accepting \"" + marker.getAttribute(IMarker.MESSAGE, "") + "\":", "", //$NON-NLS-1$ //$NON-NLS-2$
						text -> text.trim().length() == 0 ? "Enter the reason." : null);
				if (dialog.open() == Window.OK) {
					show(accept(marker, dialog.getValue()));
				}
			}
		}, new Action("Unaccept") {
			public void run() {
				IMarker marker = getSelectedMarker();
				if (marker != null) {
					show(unaccept(marker));
				}
			}
		}, new Action("Help") {
			public void run() {
				IMarker marker = getSelectedMarker();
				if (marker != null) {
					showHelp(marker);
				}
			}
		} };
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		MenuManager menu = new MenuManager();
		for (Action action : actions) {
			toolBar.add(action);
			menu.add(action);
		}
		table.setMenu(menu.createContextMenu(table));

		// The table is filled once here, before the listener is registered; later fills come from
		// the listener.
		refresh();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(m_markerListener, IResourceChangeEvent.POST_CHANGE);
	}

	public void dispose() {
		// Removes the listener first so no further refresh is queued for this view.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(m_markerListener);
		super.dispose();
	}

	public void setFocus() {
		m_viewer.getControl().setFocus();
	}

	public TableViewer getViewer() {
		return m_viewer;
	}

	/**
	 * Lists the VSC markers of the workspace again.
	 */
	public void refresh() {
		// A refresh queued by the listener can run after the view is closed; the disposed table is
		// then left alone.
		if (m_viewer.getControl().isDisposed()) {
			return;
		}
		try {
			// includeSubtypes is false, so only markers of exactly the VSC type are listed.
			m_viewer.setInput(ResourcesPlugin.getWorkspace().getRoot().findMarkers(VSCResult.VSC_MARKER_ID, false,
					IResource.DEPTH_INFINITE));
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(e.getStatus());
		}
	}

	private IMarker getSelectedMarker() {
		Object selected = ((IStructuredSelection) m_viewer.getSelection()).getFirstElement();
		// A marker deleted since the table was filled yields null, and every action then does
		// nothing.
		return selected instanceof IMarker && ((IMarker) selected).exists() ? (IMarker) selected : null;
	}

	/**
	 * Accepts the finding on the backend with the reason, and marks it accepted.
	 */
	public IStatus accept(IMarker marker, String reason) {
		return setAccepted(marker, true, reason);
	}

	/**
	 * Withdraws the acceptance of the finding on the backend, and marks it not accepted.
	 */
	public IStatus unaccept(IMarker marker) {
		return setAccepted(marker, false, null);
	}

	private IStatus setAccepted(IMarker marker, boolean accepted, String reason) {
		try {
			IBseRuntime runtime = runtime(marker);
			// A marker without a warning ID sends "" to the backend.
			String warningID = marker.getAttribute(VSCResult.WARNING_ID, ""); //$NON-NLS-1$
			IStatus status = accepted ? runtime.acceptVSCMessage(warningID, reason) : runtime.unacceptVSCMessage(warningID);
			// The marker is changed only after the backend succeeds, so the Accepted column never
			// claims more than the backend holds.
			if (status.isOK()) {
				marker.setAttribute(ACCEPTED, accepted);
			}
			return status;
		} catch (CoreException e) {
			// A missing runtime or a failing setAttribute arrives here and is returned like a
			// backend status.
			return e.getStatus();
		}
	}

	/**
	 * Shows the backend's help text of the message of the finding.
	 */
	private void showHelp(IMarker marker) {
		try {
			Element help = runtime(marker).getVSCMessageHelpRequest(
					Integer.parseInt(marker.getAttribute(VSCResult.MESSAGE_ID, "0"))); //$NON-NLS-1$
			MessageDialog.openInformation(getSite().getShell(), "VSC Help",
					help.getElementsByTagName("help").item(0).getTextContent()); //$NON-NLS-1$
		} catch (Exception e) {
			show(FourglstudioUiPlugin.newErrorStatus("No help for this finding", e));
		}
	}

	private static IBseRuntime runtime(IMarker marker) throws CoreException {
		IBseRuntime runtime = BseRuntimeFactory.createBseRuntime(marker.getResource());
		if (runtime == null) {
			// No runtime for the marker's resource means its project is not a 4GL activity;
			// callers get this as a status.
			throw new CoreException(FourglstudioUiPlugin.newErrorStatus(
					marker.getResource().getProject().getName() + " is no 4GL activity", null)); //$NON-NLS-1$
		}
		return runtime;
	}

	private void show(IStatus status) {
		// OK statuses are silent; only failures open a dialog.
		if (!status.isOK()) {
			ErrorDialog.openError(getSite().getShell(), "VSC", null, status);
		}
	}

	/** The component of a finding: the name of its script or component file without extension. */
	private static String component(IMarker marker) {
		// Example: a marker on /P/src/abc123.s gives "abc123".
		return marker.getResource().getFullPath().removeFileExtension().lastSegment();
	}

	private class VSCLabelProvider extends LabelProvider implements ITableLabelProvider {

		public String getColumnText(Object element, int columnIndex) {
			IMarker marker = (IMarker) element;
			switch (columnIndex) {
			case 0:
				return component(marker);
			case 1:
				return String.valueOf(marker.getAttribute(IMarker.LINE_NUMBER, 0));
			case 2:
				return marker.getAttribute(IMarker.MESSAGE, ""); //$NON-NLS-1$
			default:
				// Column 3; a marker without the accepted attribute shows "no".
				return marker.getAttribute(ACCEPTED, false) ? "yes" : "no";
			}
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	}
}
