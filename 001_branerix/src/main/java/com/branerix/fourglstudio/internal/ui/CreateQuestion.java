package com.branerix.fourglstudio.internal.ui;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Question;
import com.branerix.fourglstudio.ui.wizards.NewSwComponentWizard;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * The Question "bootstrapping" class.
 */
public class CreateQuestion
extends AbstractCreateComponent {

	/**
	 * Constructs a new CreateQuestion object
	 * 
	 * @param cw	The associated Question creation wizard.
	 */
	public CreateQuestion(NewSwComponentWizard cw) {
		// Keeps the wizard, which createComponent reads its input from.
		super(cw);				
	}

	/**
	 * Method: createComponent
	 * Creates the newly created Question locally and adds it to the CM system.
	 * 
	 * This method creates the Question based on the wizard selections.
	 * 
	 * @throws CoreException
	 * @return The file of the created Question
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected IFile createComponent()
	throws CoreException {

		String projectName = getComponentWizard().getProjectName();
		ProjectProperties projProp = new ProjectProperties(projectName);
		String compName = getComponentWizard().getComponentName();
		String compDescription = getComponentWizard().getComponentDescription();

		// Severity, domain and default answer all come from the question page of the wizard.
		String severity = getComponentWizard().getNewQuestionPage().getQuestionSeverity();
		String domain = getComponentWizard().getNewQuestionPage().getQuestionDomain();
		String defaultAnswer = getComponentWizard().getNewQuestionPage().getQuestionDefaultAnswer();


		// This only builds the question object; nothing reaches the workspace or CM until the next
		// step.
		TDEProperties newQuestion = createNew(projProp,compName,compDescription,severity,domain,defaultAnswer);

		return createInWorkspaceAndCM(newQuestion,projProp.getProject());
	}

	/**
	 *  Creates a new Question
	 * @param projProp 
	 * @param componentName
	 * @param componentDescription 
	 * @param severity
	 * @param domain
	 * @param defaultAnswer
	 * @return The new Question
	 */
	public TDEProperties
	createNew(ProjectProperties projProp,
			String componentName,
			String componentDescription,
			String severity,
			String domain,
			String defaultAnswer) {


		// Argument order is name, description, severity, domain, default answer, then project
		// properties. Swapping the string arguments would not be caught at compile time.
		DR_Question question = new DR_Question(componentName,
				componentDescription,
				severity, 
				domain, 
				defaultAnswer, projProp);

		return question;
	}
}
