package com.branerix.fourglcm.internal.ui;

import com.branerix.fourglcm.core.IResourceStateListener;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMLocalRegistry;
import com.branerix.fourglcm.ui.preferences.FourglcmPreferences;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Decorates the component files of activities (and their script files) with their CM state: an
 * overlay for checked-out, expired and (preference DirtyIcons) dirty components, the dirty prefix
 * (preference DirtyResourcePrepend) and (preference AppendVersionInformation) the version. It is
 * the workbench decorator ID and also decorates the application search results. The core plug-in
 * reports CM state changes to the decorator created last; each change updates the workbench
 * decorator too.
 */
public class CMViewerDecorator extends LabelProvider implements ILabelDecorator, IResourceStateListener {

	public static final String ID = "com.branerix.fourglstudio.ui.cmdecorator"; //$NON-NLS-1$

	/**
	 * Decorated images by base image and overlay flags; disposed with the decorator.
	 */
	private Map<String, Image> m_images = new HashMap<String, Image>();

	public CMViewerDecorator() {
		FourglstudioCorePlugin.getDefault().setDecoratorResourceStateListener(this);
	}

	public Image decorateImage(Image image, Object element) {
		IFile file = getComponentFile(element);
		if (image == null || file == null) {
			return null;
		}
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(file);
		if (registry == null) {
			return null;
		}
		boolean checkedOut = registry.isCheckedout(file);
		boolean expired = registry.isExpired(file);
		boolean dirty = registry.isDirty(file) && FourglcmPreferences.getCMPreferences().getDirtyIcons();
		if (!checkedOut && !expired && !dirty) {
			return null;
		}
		String key = image.hashCode() + ":" + checkedOut + expired + dirty; //$NON-NLS-1$
		Image decorated = m_images.get(key);
		if (decorated == null) {
			ImageDescriptor[] overlays = new ImageDescriptor[5];
			overlays[IDecoration.TOP_RIGHT] = checkedOut ? CMViewerImages.COMPONENT_EXPLORER_LOCKED : null;
			overlays[IDecoration.TOP_LEFT] = expired ? CMViewerImages.COMPONENT_EXPLORER_EXPIRED : null;
			overlays[IDecoration.BOTTOM_RIGHT] = dirty ? CMViewerImages.dirtyDescriptor : null;
			decorated = new DecorationOverlayIcon(image, overlays).createImage();
			m_images.put(key, decorated);
		}
		return decorated;
	}

	public String decorateText(String text, Object element) {
		IFile file = getComponentFile(element);
		if (text == null || file == null) {
			return null;
		}
		ICMLocalRegistry registry = CMFactory.createCMLocalRegistry(file);
		if (registry == null) {
			return null;
		}
		FourglcmPreferences preferences = FourglcmPreferences.getCMPreferences();
		String decorated = text;
		if (registry.isDirty(file) && preferences.getDirtyResourcePrepend() != null) {
			decorated = preferences.getDirtyResourcePrepend() + decorated;
		}
		if (preferences.getAppendVersionInformation()) {
			try {
				String version = new TDEFactory().getTDEProperties(file).getVersionID();
				if (version != null && version.length() > 0) {
					decorated = decorated + " [" + version + "]"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (Exception e) {
				// a component file that cannot be read gets no version
			}
		}
		return decorated;
	}

	/**
	 * The component file of a resource (a script file gives its component file), when it is in
	 * an open 4GL project; null otherwise.
	 */
	private IFile getComponentFile(Object element) {
		IResource resource = Adapters.adapt(element, IResource.class);
		if (!(resource instanceof IFile)) {
			return null;
		}
		try {
			if (!resource.getProject().isOpen() || !resource.getProject().hasNature(IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID)) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		IFile file = FourglStudioFileExtensions.getPropertiesFile((IFile) resource);
		if (!FourglStudioFileExtensions.ComponentFileType.isSupportedFile(file) || !file.exists()) {
			return null;
		}
		return file;
	}

	public void refreshAll() {
		update(null);
	}

	public void stateChanged(IResource resource, boolean includingParent, boolean includingChildren) {
		update(resource);
	}

	/**
	 * Tells the viewers of this decorator and the workbench decorator of ID that labels changed
	 * (of the resource, or all with null).
	 */
	private void update(final IResource resource) {
		FourglstudioUiPlugin.getStandardDisplay().asyncExec(new Runnable() {
			public void run() {
				fireLabelProviderChanged(new LabelProviderChangedEvent(CMViewerDecorator.this,
						resource == null ? null : new Object[] { resource }));
				PlatformUI.getWorkbench().getDecoratorManager().update(ID);
			}
		});
	}

	public void dispose() {
		for (Image image : m_images.values()) {
			image.dispose();
		}
		m_images.clear();
		super.dispose();
	}
}
