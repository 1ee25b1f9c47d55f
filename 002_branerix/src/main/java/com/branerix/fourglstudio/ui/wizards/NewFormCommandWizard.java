package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.FormCommand;
import com.branerix.fourglstudio.proxy.tde.concrete.question;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorFunctions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for a new form command of a session: what it activates (a function of the script, a
 * session, a menu or a method), where it applies and its description. The command is appended to
 * the form with the next free position; the other properties are edited on the form commands page.
 */
public class NewFormCommandWizard extends Wizard {

	private final DR_Controller m_controller;
	private final ScriptEditor m_scriptEditor;
	private FormCommand m_newCommand = null;
	private Combo m_cmbActivationType;
	private Combo m_cmbActivationName;
	private Combo m_cmbCommandType;
	private Text m_txtDescription;

	/**
	 * @param controller the session
	 * @param file the component file of the session
	 * @param scriptEditor the script of the session, for its functions; may be null
	 */
	public NewFormCommandWizard(DR_Controller controller, IFile file, ScriptEditor scriptEditor) {
		m_controller = controller;
		m_scriptEditor = scriptEditor;
		setWindowTitle("New Form Command");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		addPage(new WizardPage("NewFormCommand", "Form Command", null) { //$NON-NLS-1$
			public void createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				composite.setLayout(new GridLayout(2, false));
				m_cmbActivationType = createCombo(composite, "Activation Type:", SWT.READ_ONLY);
				for (FourglstudioEnums.FormCommandActivation activation : FourglstudioEnums.FormCommandActivation.values())
					m_cmbActivationType.add(activation.getItemName());
				m_cmbActivationName = createCombo(composite, "Activation Name:", SWT.NONE);
				m_cmbCommandType = createCombo(composite, "Command Type:", SWT.READ_ONLY);
				for (FourglstudioEnums.FormCommandType type : FourglstudioEnums.FormCommandType.values()) {
					if (type != FourglstudioEnums.FormCommandType.Standard)
						m_cmbCommandType.add(type.getItemName());
				}
				new Label(composite, SWT.NONE).setText("Description:");
				m_txtDescription = new Text(composite, SWT.SINGLE | SWT.BORDER);
				m_txtDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				m_cmbActivationType.addModifyListener(e -> {
					fillActivationNames();
					update();
				});
				m_cmbActivationName.addModifyListener(e -> update());
				m_cmbActivationType.select(0);
				m_cmbCommandType.select(0);
				setControl(composite);
				update();
			}

			private void update() {
				setPageComplete(m_cmbActivationName.getText().trim().length() > 0);
			}
		});
	}

	private static Combo createCombo(Composite parent, String label, int style) {
		new Label(parent, SWT.NONE).setText(label);
		Combo combo = new Combo(parent, style | SWT.DROP_DOWN);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return combo;
	}

	/**
	 * A function command offers the functions of the script.
	 */
	private void fillActivationNames() {
		String name = m_cmbActivationName.getText();
		m_cmbActivationName.removeAll();
		if (m_cmbActivationType.getSelectionIndex() == FourglstudioEnums.FormCommandActivation.Function.ordinal()
				&& m_scriptEditor != null && m_scriptEditor.getModel() != null) {
			for (String function : ScriptEditorFunctions.getAllExtFunctionsSorted(m_scriptEditor.getModel()))
				m_cmbActivationName.add(function);
		}
		m_cmbActivationName.setText(name);
	}

	@Override
	public boolean performFinish() {
		FourglstudioEnums.FormCommandActivation activation = FourglstudioEnums.FormCommandActivation.values()[m_cmbActivationType.getSelectionIndex()];
		String name = m_cmbActivationName.getText().trim();
		// Function and menu codes are lower case, as on the form commands page.
		if (activation == FourglstudioEnums.FormCommandActivation.Function || activation == FourglstudioEnums.FormCommandActivation.Menu)
			name = name.toLowerCase();
		FormCommand command = new FormCommand();
		command.name = name;
		command.activationName = name;
		command.activationType = activation.getItemIndex();
		command.type = m_controller.getFormCommandTypeIndex(m_cmbCommandType.getText());
		command.description = m_txtDescription.getText();
		command.descriptionReference = ""; //$NON-NLS-1$
		command.shortDescription = ""; //$NON-NLS-1$
		command.position = m_controller.getLastFormCommandPosition();
		command.sequence = command.position;
		command.parentMenu = "0"; //$NON-NLS-1$
		command.groupFieldNr = ""; //$NON-NLS-1$
		command.category = FourglstudioEnums.FormCommandCategory.Action.getItemIndex();
		command.shortcut = FourglstudioEnums.FormCommandShortcut.No.getItemIndex();
		command.authorizationGroup = FourglstudioEnums.AuthorizationGroup.Display.getItemIndex();
		command.commandAvailability = FourglstudioEnums.FormCommandAvailability.Always.getItemIndex();
		command.multipleExecution = FourglstudioEnums.FormCommandExecute.values()[0].getItemIndex();
		command.startModeSession = ""; //$NON-NLS-1$
		command.kindOfSession = ""; //$NON-NLS-1$
		command.question = new question();
		command.question.setName(""); //$NON-NLS-1$
		command.questionAnswer = ""; //$NON-NLS-1$
		command.addEllipsesToLabel = "false"; //$NON-NLS-1$
		command.suppressDialogAllowed = "false"; //$NON-NLS-1$
		command.separator = "false"; //$NON-NLS-1$
		command.defaultCommand = "false"; //$NON-NLS-1$
		command.showAsButton = "false"; //$NON-NLS-1$
		command.showOnMenu = "true"; //$NON-NLS-1$
		command.initiallyHidden = "false"; //$NON-NLS-1$
		command.saveBeforeExecution = "false"; //$NON-NLS-1$
		command.refreshParent = "false"; //$NON-NLS-1$
		m_newCommand = command;
		return true;
	}

	/**
	 * The command made on Finish; null before.
	 */
	public FormCommand getNewControllerCommand() {
		return m_newCommand;
	}
}
