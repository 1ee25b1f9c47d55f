package com.branerix.fourglstudio.internal.ui;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Label;
import com.branerix.fourglstudio.proxy.tde.concrete.LabelVariant;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Creates the label a component refers to for a text of its own, e.g. the description of a
 * constant of an enumerated domain.
 */
public class LabelReference {

	private LabelReference() {
	}

	/**
	 * Creates a new label in the workspace and in CM: its code is the component code and the
	 * position with the given number of digits (tcyesno and 3 give tcyesno.003), its text the
	 * description in the label context.
	 * 
	 * @param project the project (activity) of the component
	 * @param labelContext index of a FourglstudioEnums.LabelContextType
	 * @param description the text of the label
	 * @param componentName code of the component
	 * @param position the position of the text in the component
	 * @param digits the number of digits of the position in the code
	 * @return the label; null when it could not be created (the failure is shown)
	 */
	public static DR_Label create(IProject project, String labelContext, String description, String componentName, String position,
			int digits) {
		String number = position == null ? "" : position.trim(); //$NON-NLS-1$
		while (number.length() < digits) {
			number = "0" + number; //$NON-NLS-1$
		}
		DR_Label label = new DR_Label();
		label.name = componentName + "." + number; //$NON-NLS-1$
		label.type = FourglStudioFileExtensions.ComponentFileType.Label.getItemType();
		label.description = description;
		label.versionID = new ProjectProperties(project).getApplicationBaseVRC();
		LabelVariant variant = new LabelVariant();
		variant.context = labelContext;
		variant.length = String.valueOf(description == null ? 0 : description.length());
		variant.description = description;
		label.LabelVariant = new ArrayList<LabelVariant>();
		label.LabelVariant.add(variant);
		try {
			CMFactory.createCMComponent(project).create(label);
			return label;
		} catch (CoreException e) {
			FourglstudioUiPlugin.LogConnectionFailure(e, true);
			return null;
		}
	}
}
