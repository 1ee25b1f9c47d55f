/*
 * Shows in a tree the CM components of the last-selected open project that has the studio nature,
 * read through an ICMStore that CMFactory creates for that project. A post-selection listener maps
 * each workbench selection to its project and swaps the tree's input. The content provider then
 * reads packages and modules, component types, modules and components from that store when nodes
 * are asked for. The label provider picks folder, edited, expired or plain icons, and a filter
 * hides edited or expired components by two flags that toolbar actions toggle and the memento
 * keeps.
 */
package com.branerix.fourglcm.ui.views;

import com.branerix.fourglcm.core.model.Component;
import com.branerix.fourglcm.core.model.Container;
import com.branerix.fourglcm.core.model.IComponentType;
import com.branerix.fourglcm.core.model.IModel;
import com.branerix.fourglcm.core.model.IModule;
import com.branerix.fourglcm.core.model.IPackage;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglcm.internal.ui.CMViewerImages;
import com.branerix.fourglcm.internal.ui.Messages;
import com.branerix.fourglcm.ui.actions.RefreshViewerAction;
import com.branerix.fourglcm.ui.actions.ToggleHideEditedAction;
import com.branerix.fourglcm.ui.actions.ToggleHideExpiredAction;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * The CM viewer: the components in CM of the application of the activity whose resource was
 * selected last, by package, component type and module. Checked-out (edited) and expired
 * components can be hidden; both choices are kept with the view.
 */
public class CMViewer extends ViewPart {

	public static final String ID = "com.branerix.fourglstudio.ui.cmview"; //$NON-NLS-1$

	/**
	 * Memento keys for the two hide flags; init reads them and saveState writes them.
	 */
	private static final String KEY_HIDE_EDITED = "HIDE_EDITED"; //$NON-NLS-1$
	private static final String KEY_HIDE_EXPIRED = "HIDE_EXPIRED"; //$NON-NLS-1$

	private TreeViewer m_viewer;
	private IProject m_project;
	private ICMStore m_store;
	/**
	 * CMStateFilter reads these flags on every refresh; the enable methods change them and refresh
	 * the tree in one step.
	 */
	private boolean m_hideEdited = false;
	private boolean m_hideExpired = false;

	/**
	 * Selections made in this view itself are ignored, so picking a node here never switches the
	 * shown project.
	 */
	private ISelectionListener m_selectionListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			if (part != CMViewer.this) {
				showProjectOf(selection);
			}
		}
	};

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		if (memento != null) {
			// Boolean.TRUE.equals turns a missing key (null) into false, so a first start shows
			// every component.
			m_hideEdited = Boolean.TRUE.equals(memento.getBoolean(KEY_HIDE_EDITED));
			m_hideExpired = Boolean.TRUE.equals(memento.getBoolean(KEY_HIDE_EXPIRED));
		}
	}

	public void saveState(IMemento memento) {
		memento.putBoolean(KEY_HIDE_EDITED, m_hideEdited);
		memento.putBoolean(KEY_HIDE_EXPIRED, m_hideExpired);
		super.saveState(memento);
	}

	public void createPartControl(Composite parent) {
		m_viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		m_viewer.setContentProvider(new CMContentProvider());
		m_viewer.setLabelProvider(new CMLabelProvider());
		// The filter is installed before any input is set, so the very first listing already
		// honours the restored flags.
		m_viewer.addFilter(new CMStateFilter());

		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(new RefreshViewerAction(this));
		toolBar.add(new ToggleHideEditedAction(this));
		toolBar.add(new ToggleHideExpiredAction(this));

		// The listener is registered on the page here and removed again in dispose.
		getSite().getPage().addPostSelectionListener(m_selectionListener);
		// The page's current selection is taken at once, so the view is filled without waiting for
		// the next selection change.
		showProjectOf(getSite().getPage().getSelection());
		if (m_project == null) {
			// A plain string as input: getElements wraps it as the single row and the label
			// provider shows it through String.valueOf, with no image.
			m_viewer.setInput(Messages.getString("CMViewer.NoProject")); //$NON-NLS-1$
		}
	}

	public void dispose() {
		getSite().getPage().removePostSelectionListener(m_selectionListener);
		super.dispose();
	}

	public void setFocus() {
		m_viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return m_viewer;
	}

	/**
	 * Shows the components of the project of the first selected resource, when it is an activity
	 * other than the one shown.
	 */
	private void showProjectOf(ISelection selection) {
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
			return;
		}
		IResource resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
		// If the selection is in the project already shown, it returns, so CM is not read again
		// for every selection inside that project.
		if (resource == null || resource.getProject() == null || resource.getProject().equals(m_project)) {
			return;
		}
		try {
			// isOpen is tested first because hasNature throws on a closed project; any exception
			// simply leaves the view unchanged.
			if (!resource.getProject().isOpen()
					|| !resource.getProject().hasNature(IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID)) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		showProject(resource.getProject());
	}

	/**
	 * Shows the components of the application of an activity project.
	 */
	public void showProject(IProject project) {
		m_project = project;
		// Each call creates a new store, and getChildren afterwards reads modules and components
		// only from it.
		m_store = CMFactory.createCMStore(project);
		setContentDescription(project.getName());
		// Setting the input makes the viewer call getElements, which reads the top level from CM.
		m_viewer.setInput(m_store);
	}

	/**
	 * Reads the components of the shown activity from CM again.
	 */
	public void refreshViewForProject() {
		if (m_project != null) {
			// The connection is renewed before showProject creates a new store from it.
			CMFactory.refreshConnection(m_project);
			showProject(m_project);
		}
	}

	public boolean editedActionIsChecked() {
		return m_hideEdited;
	}

	public void enableEditedFilter(boolean hide) {
		m_hideEdited = hide;
		// refresh re-runs CMStateFilter over the shown elements without changing the input.
		m_viewer.refresh();
	}

	public boolean expiredActionIsChecked() {
		return m_hideExpired;
	}

	public void enableExpiredFilter(boolean hide) {
		m_hideExpired = hide;
		m_viewer.refresh();
	}

	/**
	 * A component is edited while it is checked out, by this or by another activity.
	 */
	private static boolean isEdited(Component component) {
		// Either state counts, so a component locked by another activity is hidden or marked just
		// like one checked out here.
		return component.isCheckedOut() || component.isLocked();
	}

	private class CMContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof ICMStore) {
				try {
					return ((ICMStore) inputElement).getPackagesAndModules(true).toArray();
				} catch (Exception e) {
					return failure(e);
				}
			}
			// Any other input, such as the no-project message, becomes the single top-level row.
			return new Object[] { inputElement };
		}

		/**
		 * Packages give their component types, component types their modules and modules their
		 * components, each read from CM when first asked for.
		 */
		public Object[] getChildren(Object parentElement) {
			try {
				if (parentElement instanceof IPackage) {
					return ((IPackage) parentElement).getComponentTypes().toArray();
				}
				if (parentElement instanceof IComponentType) {
					// Uses the current m_store field, so children asked for after a project switch
					// come from the new store.
					return m_store.getModules((IComponentType) parentElement).toArray();
				}
				if (parentElement instanceof IModule) {
					return m_store.getComponents((IModule) parentElement).toArray();
				}
			} catch (Exception e) {
				return failure(e);
			}
			return new Object[0];
		}

		public Object getParent(Object element) {
			return element instanceof IModel ? ((IModel) element).getParent() : null;
		}

		public boolean hasChildren(Object element) {
			// Decided by type alone, so CM is read only when a node is expanded; an empty module
			// still shows an expander until opened.
			return element instanceof IPackage || element instanceof IComponentType || element instanceof IModule;
		}

		private Object[] failure(Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, IStatus.OK,
					Messages.getString("CMViewer.Failure"), e)); //$NON-NLS-1$
			// The error is logged and also returned as a text row, so the user sees it where the
			// children would be; that row has no children and no image.
			return new Object[] { Messages.getString("CMViewer.Failure") + ": " + e.getMessage() }; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private class CMLabelProvider extends LabelProvider {

		/**
		 * Every image created here, kept so dispose can release them.
		 */
		private List<Image> m_images = new ArrayList<Image>();
		private Image m_folder, m_component, m_edited, m_expired;

		public String getText(Object element) {
			if (element instanceof Container) {
				Container container = (Container) element;
				String description = container.getDescription();
				// Example: name P1 with description Sales gives "P1 - Sales"; a null or empty
				// description gives just "P1".
				return description == null || description.length() == 0 ? container.getName()
						: container.getName() + " - " + description; //$NON-NLS-1$
			}
			return String.valueOf(element);
		}

		public Image getImage(Object element) {
			if (element instanceof Component) {
				Component component = (Component) element;
				// Edited is tested first, so a component that is both edited and expired shows the
				// locked icon.
				if (isEdited(component)) {
					return m_edited = image(m_edited, CMViewerImages.COMPONENT_EXPLORER_LOCKED);
				}
				if (component.isExpired()) {
					return m_expired = image(m_expired, CMViewerImages.COMPONENT_EXPLORER_EXPIRED);
				}
				return m_component = image(m_component, CMViewerImages.COMPONENT_EXPLORER_BLANC);
			}
			if (element instanceof IModel) {
				// Non-component model elements such as packages, types and modules get the folder
				// icon.
				return m_folder = image(m_folder, CMViewerImages.folderDescriptor);
			}
			return null;
		}

		private Image image(Image image, ImageDescriptor descriptor) {
			// Each kind of image is created once; the caller stores the result back in its field,
			// so later calls return the same cached image.
			if (image == null) {
				image = descriptor.createImage();
				m_images.add(image);
			}
			return image;
		}

		public void dispose() {
			for (Image image : m_images) {
				image.dispose();
			}
			super.dispose();
		}
	}

	/**
	 * Hides edited and expired components as chosen.
	 */
	private class CMStateFilter extends ViewerFilter {

		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (element instanceof Component) {
				Component component = (Component) element;
				// Example: with only edited hiding on, a checked-out expired component is hidden,
				// while an expired one that is not checked out stays.
				return !(m_hideEdited && isEdited(component)) && !(m_hideExpired && component.isExpired());
			}
			// Packages, types, modules and text rows always pass, so folders stay visible even
			// when all their components are hidden.
			return true;
		}
	}
}
