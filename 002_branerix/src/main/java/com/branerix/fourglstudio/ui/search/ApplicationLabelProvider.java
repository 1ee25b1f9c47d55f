/*
 * Gives the icon and text for each SearchComponent on an ApplicationSearchPage, and both depend on
 * an order flag. With flag 1, tree type 0 entries show a blank icon and "line: description", and
 * tree type 1 entries show a type icon and a match count. Flags 2 and 3 show each component as one
 * flat line led by its name or its type. Images built from descriptors are created once, cached
 * and released by dispose; plugin registry images are not held here. An element that is not a
 * SearchComponent raises a RuntimeException.
 */
package com.branerix.fourglstudio.ui.search;

import com.branerix.fourglcm.internal.ui.CMViewerImages;
import com.branerix.fourglcm.internal.ui.Messages;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ApplicationLabelProvider extends LabelProvider implements ILabelProvider {

	/**
	 * Grouped view. getImage compares fOrder with the literal 1, which equals this value.
	 */
	public final static int SHOW_LABEL = 1;

	public final static int SHOW_LABEL_NAME = 2;

	public final static int SHOW_LABEL_TYPE = 3;

	private int fOrder;

	private ApplicationSearchPage fPage;
	
	/**
	 * Keyed by descriptor, so the blank and folder images are each created once and disposed
	 * together.
	 */
	private Map<ImageDescriptor, Image> imageCache = new HashMap<ImageDescriptor, Image>(11);

	public ApplicationLabelProvider(ApplicationSearchPage page, int orderFlag) {
		super();
		fOrder = orderFlag;
		setfPage(page);
	}

	public Image getImage(Object element) 
	
	{
			ImageDescriptor imageDescriptor = null;
			if (element instanceof SearchComponent) 
			{
				SearchComponent sc = (SearchComponent) element;
	
				// Icon choice by trace: flag 1 with tree type 0 gives the blank icon; tree type 1,
				// or any flag other than 1, gives a type icon returned at once; flag 1 with any
				// other tree type gives the folder icon.
				if (sc.getTreeType() == 0 && fOrder == 1) 
				{
					imageDescriptor = CMViewerImages.COMPONENT_EXPLORER_BLANC;
				}
				else if (sc.getTreeType() == 1 || fOrder != 1) 
				{
					// Types are matched exactly and case-sensitively. An unlisted type such as
					// "form" falls through to the generic script icon.
					if (sc.getType().equals("library")) 
					{
						return FourglstudioUiPlugin.getImage("library.gif");
					} 
					
					else if (sc.getType().equals("session")) 
					{
						return FourglstudioUiPlugin.getImage("controller.gif");
					} 
					
					else if (sc.getType().equals("table")) 
					{
						return FourglstudioUiPlugin.getImage("table.gif");
					} 
					
					else if (sc.getType().equals("report")) 
					{
						return FourglstudioUiPlugin.getImage("rpt.gif");
					} 
					
					else if (sc.getType().equals("function")) 
					{
						return FourglstudioUiPlugin.getImage("inc.gif");
					} 
					
					else if (sc.getType().equals("domain")) 
					{
						return FourglstudioUiPlugin.getImage("domain.gif");
					} 
					
					else if (sc.getType().equals("label")) 
					{
						return FourglstudioUiPlugin.getImage("label.gif");
					} 
					
					else if (sc.getType().equals("menu")) 
					{
						return FourglstudioUiPlugin.getImage("menu.gif");
					} 
					
					else if (sc.getType().equals("message")) 
					{
						return FourglstudioUiPlugin.getImage("message.gif");
					}
					
					else if (sc.getType().equals("question")) 
					{
						return FourglstudioUiPlugin.getImage("question.gif");
					} 	
											
					else if (sc.getType().equals("addFile")) 
						{
							return FourglstudioUiPlugin.getImage("additional.gif");
						}												
					else 
					{
						return FourglstudioUiPlugin.getImage("fglScript.gif");
					}
				}
				else 
				{
					imageDescriptor = CMViewerImages.folderDescriptor;
				}
				
				// Only the blank and folder descriptors reach the cache, because the type icons
				// return earlier.
				Image image = imageCache.get(imageDescriptor);
				if (image == null) 
				{
					image = imageDescriptor.createImage();
					imageCache.put(imageDescriptor, image);
				}
	
				return image;
			
			} 
			
			else 
			{
				throw unknownElement(element);
			}
	}

	public void setOrder(int orderFlag) {
		fOrder = orderFlag;
	}

	public int getOrder() {
		return fOrder;
	}

	public String getText(Object element) {
		if (element instanceof SearchComponent) {
			SearchComponent sc = (SearchComponent) element;
			if (fOrder == SHOW_LABEL_NAME) {
				return sc.getName().trim() + " [" + sc.getType() + "] " + sc.getLineNumber() + ": "
						+ sc.getDescription();
			} else if (fOrder == SHOW_LABEL_TYPE) {
				// The same fields led by type, for example "table tccom 12: x".
				return sc.getType() + " " + sc.getName().trim() + " " + sc.getLineNumber() + ": " + sc.getDescription();
			} else if (sc.getTreeType() == 0) {
				return sc.getLineNumber() + ": " + sc.getDescription();
			} else if (sc.getTreeType() == 1) {
				// The count is the size of the component's containers, so three containers give
				// "name(3 matches)".
				return sc.getName() + "(" + sc.getContainers().size() + " matches)";
			} else {
				return sc.getName();
			}
		}
		throw unknownElement(element);
	}

	/**
	 * Disposes only the images this provider created; icons taken from the plugin are left alone.
	 */
	public void dispose() {
		Iterator<Image> i = imageCache.values().iterator();
		while (i.hasNext()) {
			i.next().dispose();
		}
		imageCache.clear();
	}

	/**
	 * The message is a localized prefix followed by the element's runtime class name.
	 */
	protected RuntimeException unknownElement(Object element) {
		return new RuntimeException(Messages.getString("CMViewerLabelProvider.UnknownType") + element.getClass().getName());
	}

	public void setfPage(ApplicationSearchPage fPage) {
		this.fPage = fPage;
	}

	public ApplicationSearchPage getfPage() {
		return fPage;
	}

}
