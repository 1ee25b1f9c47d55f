package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.proxy.fglstudio.Domain;
import com.branerix.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.branerix.fourglstudio.proxy.fglstudio.VerifyText;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The "New" wizard page for the Message creation. It validates in the order of the Table page:
 * development license first, then name, package, module, existence and description.
 */
public class NewMessagePage extends AbstractNewComponentPage {

	/**
	 * The severities of messages and questions; the stored value is the position, starting at 1.
	 */
	static final String[] SEVERITIES = { "Information", "Warning", "Error", "Fatal" };

	/*
	 * Message property page widgets
	 */
	private Text txtCode;
	private Text txtDesc;
	private Combo cmbSeverity;
	private final FourglStudioFileExtensions.ComponentFileType m_type;
	private final Domain m_codeDomain;
	/**
	 * Set by the existence check when focus leaves the name field, cleared by every edit of the
	 * name; the kind of the existing component is only shown while it is set.
	 */
	private boolean m_exists = false;

	/**
	 * Constructor for the Message Wizard.
	 */
	protected NewMessagePage(IProject aProject) {
		this(FourglStudioFileExtensions.ComponentFileType.Message, IFourglStudioDomain.messageCode, "Message Properties",
				"Create a new Message.", aProject);
	}

	/**
	 * For the pages of other components with a name, a description and a severity.
	 */
	NewMessagePage(FourglStudioFileExtensions.ComponentFileType type, Domain codeDomain, String title, String description,
			IProject aProject) {
		super(type.getItemName(), title, description, aProject);
		m_type = type;
		m_codeDomain = codeDomain;
	}

	/**
	 * Creates the controls for the page.
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(1, false));
		Group group = new Group(composite, SWT.NONE);
		group.setText(m_type.getItemName());
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		txtCode = addText(group, "&Name:", m_codeDomain.getLength());
		txtCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				m_exists = false;
				setPageComplete(validatePage());
			}
		});
		txtCode.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				String newText = txtCode.getText().substring(0, e.start) + e.text + txtCode.getText().substring(e.end);
				e.doit = new VerifyText().matchesDomain(newText, m_codeDomain);
			}
		});
		txtCode.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkExists();
				setPageComplete(validatePage());
			}
		});
		txtDesc = addText(group, "&Description:", 0);
		txtDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		new Label(group, SWT.NONE).setText("&Severity:");
		cmbSeverity = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		cmbSeverity.setItems(SEVERITIES);
		cmbSeverity.select(0);
		addControls(group);

		setControl(composite);
		setPageComplete(validatePage());
	}

	/**
	 * For the pages of other components: adds their fields below the description.
	 */
	void addControls(Composite group) {
	}

	Text addText(Composite group, String label, int limit) {
		new Label(group, SWT.NONE).setText(label);
		Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
		if (limit > 0)
			text.setTextLimit(limit);
		GridData gridData = new GridData();
		gridData.widthHint = 200;
		text.setLayoutData(gridData);
		return text;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// The wizard takes this page's name and description again when it is shown.
			setPageComplete(validatePage());
			txtCode.setFocus();
		}
	}

	public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}

	/**
	 * Development license, name, package, module, length, existence, description, and then the
	 * checks of the page of another component.
	 */
	boolean validatePage() {
		setErrorMessage(null);
		String code = txtCode.getText();
		getComponentWizard().setComponentName(code);
		getComponentWizard().setComponentDescription(txtDesc.getText());
		if (!hasDevelopmentLicense()) {
			return false;
		}
		if (!isValidComponentName(code)) {
			return false;
		}
		if (!isValidPackage(code)) {
			return false;
		}
		if (!isValidModule(code)) {
			return false;
		}
		if (!(code.length() > 5)) {
			return false;
		}
		if (m_exists) {
			setErrorMessage("Component " + code + " already exists as " + m_type.getItemName() + ".");
			return false;
		}
		if (!isValidComponentDescription(txtDesc.getText(), true)) {
			return false;
		}
		return true;
	}

	private void checkExists() {
		if (txtCode.getText().length() > 5) {
			ICMStore cmStore = CMFactory.createCMStore(getProject());
			m_exists = cmStore.exists(m_type, txtCode.getText(), true);
		}
	}

	NewSwComponentWizard getComponentWizard() {
		return (NewSwComponentWizard) getWizard();
	}

	String getSeverity() {
		return Integer.toString(cmbSeverity.getSelectionIndex() + 1);
	}

	public String getMessageSeverity() {
		return getSeverity();
	}
}
