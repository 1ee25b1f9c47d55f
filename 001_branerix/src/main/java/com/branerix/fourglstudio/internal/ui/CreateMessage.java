package com.branerix.fourglstudio.internal.ui;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Message;
import com.branerix.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * The Message "bootstrapping" class.
 */
public class CreateMessage
extends AbstractCreateComponent {

	/**
	 * Constructs a new CreateMessage object
	 * 
	 * @param cw	The associated Message creation wizard.
	 */

	public CreateMessage(NewSwComponentWizard cw) {
		// Keeps the wizard, which createComponent reads its input from.
		super(cw);		
	}

	/**
	 * Method: createComponent
	 * Creates the newly created Message locally and adds it to the CM system.
	 * 
	 * This method creates the Message based on the wizard selections.
	 * 
	 * @throws CoreException
	 * @return The file of the created Message
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected IFile createComponent()
	throws CoreException {

		// All input comes from the wizard: the project, name and description, plus the severity
		// from the message page.
		String projectName = getComponentWizard().getProjectName();
		ProjectProperties projProp = new ProjectProperties(projectName);
		String compName = getComponentWizard().getComponentName();
		String compDescription = getComponentWizard().getComponentDescription();

		String severity = getComponentWizard().getNewMessagePage().getMessageSeverity();

		// This only builds the message object; nothing reaches the workspace or CM until the next
		// step.
		TDEProperties newMessage = createNew(projProp,compName,compDescription,severity);

		// The file is created in the project resolved from the wizard's project name.
		return createInWorkspaceAndCM(newMessage,projProp.getProject());
	}

	/**
	 * Creates a new Message
	 * @param projProp 
	 * @param componentName
	 * @param componentDescription 
	 * @param severity
	 * @return The new Message
	 */
	public TDEProperties
	createNew(ProjectProperties projProp,
			String componentName,
			String componentDescription,
			String severity) {


		// Builds the object in memory only; it is not written anywhere here.
		DR_Message message = new DR_Message(componentName,
				componentDescription,
				severity, projProp);

		return message;
	}

}
