/*
 * Supplies icons and labels for outline tree elements. The icon is chosen from the element's class
 * and its outline type code, with a folder icon as the fallback. Each distinct descriptor's image
 * is created once, cached, and released all together in dispose. Function labels show the return
 * type, name and argument types, unless the hide-arguments editor preference asks for the name
 * alone; that preference is read only when the provider is constructed.
 */
package com.branerix.fourglstudio.ui.script.outline;

import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

public class OutLineLabelProvider extends LabelProvider {

	/**
	 * A flag indicating whether element details (return type and
	 * argument types) are to be hidden.
	 */
	protected boolean mHideDetail;

	/**
	 * Creates a new label provider.
	 */
	public OutLineLabelProvider() {
		// The preference is read once here, so a provider already built keeps its setting if the
		// preference changes later.
		IPreferenceStore ps = EditorsPlugin.getDefault().getPreferenceStore();
		mHideDetail = ps.getBoolean("com.branerix.fourglstudio.ui.hide_arguments");
	}
   
    /**
     * Maps each descriptor to the one image made from it, so repeated lookups reuse that image
     * instead of allocating a new SWT resource every time.
     */
    private Map<ImageDescriptor, Image> imageCache = new HashMap<ImageDescriptor, Image>(11);

    public Image getImage(Object obj) {
        // The folder icon is the default for any object that is not an ASTNode.
        ImageDescriptor descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif");
        if (obj instanceof FourglFunction ) {
            // Outline type 1 marks a variable-style entry: external functions get the global icon
            // and others the internal one.
            if (((FourglFunction) obj).getOutlineType() == 1) {
                if (((FourglFunction)obj).isExternalFunction()) {
                    descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/var_global_obj.gif");
                } else {
                    descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/var_internal_obj.gif");
                }
            } else {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif");
            }
        } else if (obj instanceof FourglSection) {
            int type = ((FourglSection) obj).getOutlineType();
            // Section codes 0, 1 and 9 share the program icon; any code outside 0–9 gets the
            // envvar icon.
            if (type == 0) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("program_section.gif");
            } else if (type == 2) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("choice_section.gif");
            } else if (type == 3) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("field_section.gif");
            } else if (type == 4) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("form_section.gif");
            } else if (type == 9) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("program_section.gif");
            } else if (type == 5) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("group_section.gif");
            } else if (type == 7) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("report.gif");
            } else if (type == 6) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("maintable_section.gif");
            } else if (type == 1) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("program_section.gif");
            } else if (type == 8) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("zoomfrom_section.gif");
            } else {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("envvar.gif");
            }
        } else if (obj instanceof ASTNode) {
        	int type = -1;
        	if (obj instanceof FourglSection) {
        		type = ((FourglSection) obj).getOutlineType();
        	} else if (obj instanceof FourglFunction) {
        		type = ((FourglFunction) obj).getOutlineType();
        	}
        	if (type == 0) {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/fldr_obj.gif");
            } else {
                descriptor = FourglstudioUiPlugin.getImageDescriptor("obj16/prj_obj.gif");
            }
        }

        // Images stay owned by this provider, so callers must not dispose what getImage returns.
        Image image = imageCache.get(descriptor);
        if (image == null) {
            image = descriptor.createImage();
            imageCache.put(descriptor, image);
        }

        return image;
    }
	
	/**
	 * Releases every cached SWT image, then clears the map so a later getImage call builds a new
	 * image instead of returning a disposed one.
	 */
	public void dispose() {
		for (Image image : imageCache.values()) {
			image.dispose();
		}
		imageCache.clear();
		super.dispose();
	}

	public String getText(Object obj) {
		if (obj instanceof FourglFunction) {
			FourglFunction function = (FourglFunction) obj;
			
			return getDisplayFormat(function);
		} else {
			return super.getText(obj);
		}
	}
	
	/**
	 * Example: return type "INTEGER", name "calc" and argument types [CHAR, INT] give "[INTEGER]
	 * calc (CHAR, INT)".
	 */
	public String getDisplayFormat(FourglFunction fourglFunction) {
		StringBuilder format = new StringBuilder();

		if (!mHideDetail) {
			
			// A null or empty return type adds no bracket prefix.
			if (fourglFunction.getReturnType() != null && !fourglFunction.getReturnType().equalsIgnoreCase("")) {
				format.append("[" + fourglFunction.getReturnType() + "] ");
			}
			
			format.append(fourglFunction.getName());

			StringBuilder args = null;

			// The builder is created only on the first argument, so a function with no arguments
			// gets no parentheses at all.
			for (Iterator<String> iterator = fourglFunction.getArgumentTypeList().iterator(); iterator.hasNext();) {
				if (args == null) {
					args = new StringBuilder();
					args.append(" (");
				}
				args.append(iterator.next() + ", ");
			}

			if (args != null) {
				 String argString = args.toString();
				 argString.trim();
				 // Cuts the trailing ", " left by the last argument and closes the list, so "
				 // (CHAR, INT, " becomes " (CHAR, INT)".
				 argString = argString.substring(0,argString.length()-2) + ")";
				 format.append(argString);
			}
		} else {
			format.append(fourglFunction.getName());
		}

		return format.toString();
	}
	
}
