package com.branerix.fourglstudio.ui.views;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ui.internal.ListSoftwareProject;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.NodeList;

/**
 * The Administrator view: per development environment of the project server its applications and
 * localizations, read on the environment's administrator connection point
 * ("&lt;environment&gt;_admin") when their item is expanded.
 */
public class AdministratorView extends ViewPart {

	public static final String ID = "com.branerix.fourglstudio.ui.views.AdministratorView";

	private TreeViewer m_viewer;
	private SwTreeObject m_invisibleRoot;

	/**
	 * The Applications and Localizations items whose provider has run; each runs once.
	 */
	private Set<SwTreeObject> m_loaded = new HashSet<SwTreeObject>();

	public void createPartControl(Composite parent) {
		m_viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		m_viewer.setContentProvider(new AdministratorContentProvider());
		m_viewer.setLabelProvider(new AdministratorLabelProvider());
		m_invisibleRoot = createEnvironments();
		m_viewer.setInput(m_invisibleRoot);
	}

	public void setFocus() {
		m_viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return m_viewer;
	}

	/**
	 * One item per development environment of the software projects on the project server, each
	 * with an Applications and a Localizations item. Without environments the tree shows a
	 * phantom item saying why.
	 */
	private SwTreeObject createEnvironments() {
		SwTreeObject root = new SwTreeObject("");
		Set<String> environments = new TreeSet<String>();
		ListSoftwareProject list = new ListSoftwareProject();
		list.addSelection("developmentEnvironment");
		ResponseMessage response = list.execute();
		if (response.hasFault()) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, FourglstudioUiPlugin.PLUGIN_ID, IStatus.ERROR,
					"Cannot list the development environments: " + response.getFaultStatus().getMessage(),
					response.getFaultStatus().getException()));
			addChild(root, new PhantomItem("Project Server not available"));
			return root;
		}
		NodeList nodes = response.getResponseMessageDataAreaAsDocument().getElementsByTagName("developmentEnvironment");
		for (int i = 0; i < nodes.getLength(); i++) {
			String environment = nodes.item(i).getTextContent().trim();
			if (environment.length() > 0) {
				environments.add(environment);
			}
		}
		for (String environment : environments) {
			SwTreeObject environmentItem = new SwTreeObject(environment);
			addChild(root, environmentItem);
			addChild(environmentItem, new ApplicationNode("Applications"));
			addChild(environmentItem, new LocalizationNode("Localizations"));
		}
		if (environments.isEmpty()) {
			addChild(root, new PhantomItem("No development environments"));
		}
		return root;
	}

	private static void addChild(SwTreeObject parent, SwTreeObject child) {
		parent.addChild(child);
		child.setParent(parent);
	}

	/**
	 * Runs the provider of an Applications or Localizations item the first time its children are
	 * asked for.
	 */
	private void load(SwTreeObject node) {
		if (m_loaded.add(node)) {
			if (node instanceof ApplicationNode) {
				new SwApplicationProvider(node);
			} else if (node instanceof LocalizationNode) {
				new LocalizationProvider(node);
			}
		}
	}

	private class AdministratorContentProvider implements ITreeContentProvider {

		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}

		public Object[] getChildren(Object parentElement) {
			SwTreeObject node = (SwTreeObject) parentElement;
			load(node);
			return node.getChildren();
		}

		public Object getParent(Object element) {
			return ((SwTreeObject) element).getParent();
		}

		/**
		 * Applications and Localizations items count as having children until they are loaded.
		 */
		public boolean hasChildren(Object element) {
			if ((element instanceof ApplicationNode || element instanceof LocalizationNode) && !m_loaded.contains(element)) {
				return true;
			}
			return ((SwTreeObject) element).hasChildren();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private class AdministratorLabelProvider extends LabelProvider {

		public Image getImage(Object element) {
			String imageKey = ((SwTreeObject) element).getParent() == m_invisibleRoot || element instanceof ApplicationNode
					|| element instanceof LocalizationNode ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT;
			return PlatformUI.getWorkbench().getSharedImages().getImage(imageKey);
		}
	}
}
