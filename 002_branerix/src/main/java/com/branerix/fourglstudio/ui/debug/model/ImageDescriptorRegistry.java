package com.branerix.fourglstudio.ui.debug.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Creates each image once per descriptor and keeps it until dispose() is called.
 */
public class ImageDescriptorRegistry {

	private Map<ImageDescriptor, Image> m_images = new HashMap<ImageDescriptor, Image>();

	/**
	 * Returns the image of the descriptor, creating it on the first call.
	 */
	public synchronized Image get(ImageDescriptor descriptor) {
		if (descriptor == null) {
			descriptor = ImageDescriptor.getMissingImageDescriptor();
		}
		Image image = m_images.get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			m_images.put(descriptor, image);
		}
		return image;
	}

	/**
	 * Disposes all images created by this registry.
	 */
	public synchronized void dispose() {
		for (Image image : m_images.values()) {
			image.dispose();
		}
		m_images.clear();
	}
}
