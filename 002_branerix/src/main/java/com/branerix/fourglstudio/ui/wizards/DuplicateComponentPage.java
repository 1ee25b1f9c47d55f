package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Message;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Question;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The page of the Duplicate wizard: the name and description of the copy of a message, question or
 * additional file. The source must be valid; the name must be a free one in an active package and
 * module of the activity.
 */
public class DuplicateComponentPage extends AbstractNewComponentPage {

	private final IFile m_source;
	private TDEProperties m_sourceTde;
	private Text txtCode;
	private Text txtDesc;
	/**
	 * Set by the existence check when focus leaves the name field and on Finish, cleared by every
	 * edit of the name.
	 */
	private boolean m_exists = false;

	protected DuplicateComponentPage(IFile source) {
		super("DuplicateComponent", "Duplicate Component", "Create a copy of a message, question or additional file.",
				source == null ? null : source.getProject());
		m_source = source;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(2, false));
		try {
			if (m_source != null)
				m_sourceTde = new TDEFactory().getTDEProperties(m_source);
		} catch (CoreException e) {
			FourglstudioUiPlugin.log(e.getStatus());
		}
		new Label(composite, SWT.NONE).setText("Source:");
		new Label(composite, SWT.NONE).setText(m_sourceTde == null ? "" : m_sourceTde.getName() + " (" + m_sourceTde.getType() + ")");
		txtCode = addText(composite, "&Name:", m_sourceTde == null ? "" : m_sourceTde.getName());
		txtCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				m_exists = false;
				setPageComplete(validatePage());
			}
		});
		txtCode.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				checkExists();
				setPageComplete(validatePage());
			}
		});
		txtDesc = addText(composite, "&Description:", m_sourceTde == null ? "" : m_sourceTde.description);
		txtDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		setControl(composite);
		setPageComplete(validatePage());
	}

	private Text addText(Composite composite, String label, String value) {
		new Label(composite, SWT.NONE).setText(label);
		Text text = new Text(composite, SWT.SINGLE | SWT.BORDER);
		text.setText(value == null ? "" : value);
		GridData gridData = new GridData();
		gridData.widthHint = 200;
		text.setLayoutData(gridData);
		return text;
	}

	public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}

	/**
	 * Source kind and validity, then name, package, module, length, a name other than the source's,
	 * existence and description.
	 */
	private boolean validatePage() {
		setErrorMessage(null);
		if (!(m_sourceTde instanceof DR_Message || m_sourceTde instanceof DR_Question || m_sourceTde instanceof DR_AdditionalFile)) {
			setErrorMessage("Select a message, question or additional file of an activity to duplicate.");
			return false;
		}
		if (!sourceIsValid(m_sourceTde)) {
			setErrorMessage("Component " + m_sourceTde.getName() + " is not valid and cannot be duplicated.");
			return false;
		}
		String code = txtCode.getText();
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
		if (code.equals(m_sourceTde.getName())) {
			setErrorMessage("Enter a new name for the copy.");
			return false;
		}
		if (m_exists) {
			setErrorMessage("Component " + code + " already exists.");
			return false;
		}
		if (!isValidComponentDescription(txtDesc.getText(), true)) {
			return false;
		}
		return true;
	}

	private void checkExists() {
		if (m_sourceTde != null && txtCode.getText().length() > 5) {
			FourglStudioFileExtensions.ComponentFileType type = FourglStudioFileExtensions.ComponentFileType.getType(m_source);
			m_exists = CMFactory.createCMStore(getProject()).exists(type, txtCode.getText(), true);
		}
	}

	/**
	 * Checks the name once more on Finish, which can be reached without the name field losing
	 * focus (Enter in the field, a window that gets no focus events).
	 * 
	 * @return false, with the page telling why, when a component of that name exists
	 */
	boolean isNameFree() {
		checkExists();
		setPageComplete(validatePage());
		return !m_exists;
	}

	/**
	 * Reads the source completely (full get), prepares the copy with the new name and description
	 * and creates it in the workspace and CM.
	 */
	IFile duplicate() throws CoreException {
		loadFullComponentData(m_source);
		TDEProperties source = new TDEFactory().getTDEProperties(m_source);
		TDEProperties copy;
		if (source instanceof DR_Message) {
			copy = new DuplicateMessage((DR_Message) source, m_source).isCreated();
		} else if (source instanceof DR_Question) {
			copy = new DuplicateQuestion((DR_Question) source, m_source).isCreated();
		} else {
			copy = new DuplicateAdditionalFile((DR_AdditionalFile) source, m_source).isCreated();
		}
		if (copy == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0,
					"Component " + source.getName() + " cannot be duplicated; see the error log.", null));
		}
		copy.name = txtCode.getText();
		copy.description = txtDesc.getText();
		return CMFactory.createCMComponent(getProject()).create(copy);
	}
}
