package com.branerix.fourglstudio.ui.script.preferences.template;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;

/**
 * The 4GL code templates: the context type, the template store (templates contributed in
 * plugin.xml, changes kept in the editors' preference store) and the images of code assist.
 */
public class TemplateDefaults {

	private static final String PLUGIN_ID = "com.branerix.fourglstudio.ui"; //$NON-NLS-1$

	/** context type of the 4GL code templates */
	private static final String CONTEXT_TYPE = "com.branerix.fourglstudio.ui.template.fourglcode"; //$NON-NLS-1$

	/** preference key under which the template store keeps changed templates */
	private static final String TEMPLATES_KEY = "com.branerix.fourglstudio.ui.templates"; //$NON-NLS-1$

	private static TemplateDefaults sDefault;

	private TemplateStore mStore;
	private ContributionContextTypeRegistry mRegistry;
	private ImageRegistry mImageRegistry;

	private TemplateDefaults() {
	}

	public static synchronized TemplateDefaults getDefault() {
		if (sDefault == null) {
			sDefault = new TemplateDefaults();
		}
		return sDefault;
	}

	public synchronized TemplateStore getTemplateStore() {
		if (mStore == null) {
			mStore = new ContributionTemplateStore(getContextTypeRegistry(), EditorsUI.getPreferenceStore(), TEMPLATES_KEY);
			try {
				mStore.load();
			} catch (IOException e) {
				Platform.getLog(TemplateDefaults.class).log(new Status(IStatus.ERROR, PLUGIN_ID, 0, "The 4GL templates could not be read.", e)); //$NON-NLS-1$
			}
		}
		return mStore;
	}

	public synchronized ContextTypeRegistry getContextTypeRegistry() {
		if (mRegistry == null) {
			mRegistry = new ContributionContextTypeRegistry();
			mRegistry.addContextType(CONTEXT_TYPE);
		}
		return mRegistry;
	}

	/**
	 * Must be called in the UI thread the first time, since the registry belongs to its display.
	 */
	public synchronized ImageRegistry getImageRegistry() {
		if (mImageRegistry == null) {
			mImageRegistry = new ImageRegistry();
		}
		return mImageRegistry;
	}

	/**
	 * @param name file name in the icons folder of the UI plug-in
	 * @return its image descriptor; the missing image when there is no such file
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(String name) {
		return ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, "icons/" + name).orElse(ImageDescriptor.getMissingImageDescriptor()); //$NON-NLS-1$
	}
}
