package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The "New" wizard page for the Question creation: the fields and checks of the Message page, then
 * the enumerated domain of the answers and the default answer (a position of that domain).
 */
public class NewQuestionPage extends NewMessagePage {

	private Text txtDomain;
	private Text txtDefaultAnswer;

	/**
	 * Constructor for the Question Wizard.
	 */
	protected NewQuestionPage(IProject aProject) {
		super(FourglStudioFileExtensions.ComponentFileType.Question, IFourglStudioDomain.questionCode, "Question Properties",
				"Create a new Question.", aProject);
	}

	@Override
	void addControls(Composite group) {
		ModifyListener validate = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		};
		txtDomain = addText(group, "D&omain:", 0);
		txtDomain.addModifyListener(validate);
		txtDefaultAnswer = addText(group, "Default &Answer:", 0);
		txtDefaultAnswer.addModifyListener(validate);
	}

	@Override
	boolean validatePage() {
		if (!super.validatePage()) {
			return false;
		}
		if (txtDomain.getText().trim().equals("")) {
			setErrorMessage("Please enter the domain of the answers.");
			return false;
		}
		if (!txtDefaultAnswer.getText().matches("[0-9]*")) {
			setErrorMessage("The default answer is a position of the domain (a number).");
			return false;
		}
		return true;
	}

	public String getQuestionSeverity() {
		return getSeverity();
	}

	public String getQuestionDomain() {
		return txtDomain.getText().trim();
	}

	public String getQuestionDefaultAnswer() {
		return txtDefaultAnswer.getText();
	}
}
