/*
 * Builds the wizard page that collects a name and a description for a new table component and
 * decides whether the wizard may finish. Each edit of either field reruns validatePage, which
 * passes both texts to the wizard and then checks the license, name, package, module, length,
 * duplicate state and description. When the name field loses focus, the project's CM store is
 * asked whether a table, then a session, then a library already has that name, and it stops at the
 * first match. The result is kept in validTable and tableRead for validatePage to report. An edit
 * of the name clears both flags until the next focus loss.
 */
package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.branerix.fourglstudio.proxy.fglstudio.VerifyText;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.NodeList;

/**
 * The "New" wizard page for the Table creation.
 */
public class NewTablePage extends AbstractNewComponentPage implements Listener {

	private Composite composite;
  private GridData gridData;
	
  NodeList devTasks; // developer tasks list
	String taskProjectName; // the task's project name
	String taskLabel;

  private Combo tableType;
	private VerifyListener vf;
	private FocusListener fc;

	/*
	 * Table property page widgets
	 */
	private Group grpTable;
	private Text txtTableCode;
	private Text txtTableDesc;
	/**
	 * True only when the last existence lookup found no component with the current name. Every
	 * edit of the name clears it.
	 */
	private boolean validTable;
	/**
	 * The kind of component found by the last failed lookup, used to finish the duplicate error
	 * text. It means something only while tableRead is true and validTable is false.
	 */
	private String m_messageDuplicate = "";
	/**
	 * Set once a store lookup has run for the current name. Together with validTable it lets
	 * validatePage tell a name not yet checked from a name checked and found taken.
	 */
	private boolean tableRead = false;

	/**
	 * Constructor for the Table Wizard.
	 */
	protected NewTablePage(IProject aProject) {
		super(FourglStudioFileExtensions.ComponentFileType.Table.getItemName(), "Table Properties", "Create a new Table.",aProject);
	}

	/**
	 * Creates the controls for the page i.e. Table information.
	 */
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NULL);
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = false;
		composite.setLayout(compositeLayout);
		GridData compGridData = new GridData();
		compGridData.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(compGridData);

		addTableGroup();

		// Must run after addTableGroup, because validatePage reads both text fields, which do not
		// exist before it.
		setPageComplete(validatePage());
		setControl(composite);
			
  	if(composite != null){
      IWorkbench wb = PlatformUI.getWorkbench();
      IWorkbenchHelpSystem hs = wb.getHelpSystem();
      hs.setHelp(composite, "com.branerix.fourglstudio.help.NewTablePage");
		}
	
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Puts the cursor in the name field each time the page becomes visible.
			txtTableCode.setFocus();
		}
	}

	/**
	 * Creates the Table information
	 */
	private void addTableGroup() {
		grpTable = new Group(this.composite, SWT.NONE);
		grpTable.setText("Table");
		GridLayout gl = new GridLayout();
		gl.numColumns = 3;
		grpTable.setLayout(gl);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		grpTable.setLayoutData(gridData);
		addComponentCode(grpTable);
		addComponentDescription(grpTable);
	}

	/**
	 * Creates the Table Name field
	 */
	private void addComponentCode(Composite composite) {
		final Label label = new Label(composite, SWT.NONE);
		label.setText("&Name:");
		this.txtTableCode = new Text(composite, SWT.SINGLE | SWT.BORDER);
		this.txtTableCode
				.setTextLimit(IFourglStudioDomain.tableCode
						.getLength());
		// Clearing both flags drops any duplicate error left from an earlier name. validatePage
		// then treats the name as unchecked until focus leaves the field again.
		this.txtTableCode.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setValidTable(false);
				setTableRead(false);
				setPageComplete(validatePage());
			}
		});
		this.txtTableCode.addVerifyListener(getVerifyListener());
		this.txtTableCode.addFocusListener(getFocusListener());
		this.gridData = new GridData();
		this.gridData.horizontalSpan = 2;
		this.gridData.widthHint = 200;
		this.txtTableCode.setLayoutData(this.gridData);
	}

	private void addComponentDescription(Composite composite) {
		final Label tableDescLabel = new Label(composite, SWT.NONE);
		tableDescLabel.setText("&Description:");
		this.txtTableDesc = new Text(composite, SWT.SINGLE | SWT.BORDER);
		this.txtTableDesc
				.setTextLimit(IFourglStudioDomain.tableDescription
						.getLength());
		this.txtTableDesc.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(validatePage());
			}
		});
		this.gridData = new GridData();
		this.gridData.widthHint = 200;
		this.gridData.horizontalSpan = 2;
		this.txtTableDesc.setLayoutData(this.gridData);
	}

	private VerifyListener getVerifyListener() {
		if (this.vf == null) {
			this.vf = new VerifyListener() {
				public void verifyText(VerifyEvent e) {
					// only validate against the domain once more than 4 characters are entered
					final String oldText = NewTablePage.this.txtTableCode.getText();
					// Builds the text as it would read after the edit. For example, old text
					// "ABCD" with "E" inserted at start=end=4 gives "ABCDE". That is 5 characters,
					// so the domain match decides e.doit.
					final String newText = oldText.substring(0, e.start) + e.text
							+ oldText.substring(e.end);
					final int fieldLength = newText.length();
					if (fieldLength > 4) {
						VerifyText vt = new VerifyText();
						e.doit = vt.matchesDomain(
								newText,
								IFourglStudioDomain.tableCode);
					}
				}
			};
		}
		return this.vf;
	}

	private FocusListener getFocusListener() {
		if (this.fc == null) {
			this.fc = new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				// Each later lookup runs only if the earlier ones found no clash, so
				// m_messageDuplicate names the first kind matched, in the order table, session,
				// library. A name of five characters or fewer leaves tableRead untouched, so no
				// duplicate error appears.
				public void focusLost(FocusEvent e) {
					checkTableExists();
					if (isValidTable()) {
						checkTableExistsAsSession();
					}
					if (isValidTable()) {
						checkTableExistsAsLibrary();
					}
					// check if the Table is valid.
					NewTablePage.this.setPageComplete(validatePage());
				}
			};
		}
		return this.fc;
	}

	public String getTableType() {
	  return tableType.getText();
	}

	/**
	 * The texts are passed to the wizard before any check, so the wizard holds the current values
	 * even when the page stays incomplete. The first failing check ends the validation.
	 */
	private boolean validatePage() {
		setErrorMessage(null);
		getWizardPage().setComponentName(txtTableCode.getText());
		getWizardPage().setComponentDescription(txtTableDesc.getText());
    if (!hasDevelopmentLicense()) {
      return false;
    }		
		if (!isValidComponentName(txtTableCode.getText())) {
			return false;
		}
		if (!isValidPackage(txtTableCode.getText())) {
			return false;
		}
		if (!isValidModule(txtTableCode.getText())) {
			return false;
		}
		// The name needs at least six characters. For example, "ABCDE" fails here and "ABCDEF"
		// goes on to the next check.
		if (!(txtTableCode.getText().length() > 5)) {
			return false;
		}
		// A duplicate is reported only after a lookup has actually run for this exact text.
		if (isTableRead() && !isValidTable()) {
			setErrorMessage("Component " + txtTableCode.getText() + " already exists as " + m_messageDuplicate);
			return false;			
		}		
		if (!isValidComponentDescription(this.txtTableDesc.getText(), false)) {
			return false;
		}
		return true;
	}

	/**
	 * Assumes the page is hosted by NewSwComponentWizard; the cast fails with any other wizard.
	 */
	private NewSwComponentWizard getWizardPage() {
		return (NewSwComponentWizard) getWizard();
	}

	public void handleEvent(Event event) {
		setPageComplete(validatePage());
	}
	
	/**
	 * Uses the same six-character minimum as validatePage, and names under it skip the store
	 * query.
	 */
	private void checkTableExists(){
		if (!(this.txtTableCode.getText().length() > 5)) {
		  setValidTable(false);
      return;
		}
		setTableRead(true);		
		// Creates a new store for the page's project on each check, so every lookup sees the
		// project's state at that moment.
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Table, this.txtTableCode.getText(), true)) {
		  setValidTable(true);
		} else {
		 m_messageDuplicate = "Table.";
		 setValidTable(false);
		}		  	
	}

	/**
	 * Overwrites validTable whatever its earlier value, so it must run only after checkTableExists
	 * has passed, as focusLost ensures.
	 */
	private void checkTableExistsAsSession(){
		setTableRead(true);		
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Session, this.txtTableCode.getText(), true)) {
		  setValidTable(true);
		} else {
		 m_messageDuplicate = "Session.";
		 setValidTable(false);
		}		  	
	}

	/**
	 * Same pattern as the session check. It runs last, so a name taken by both a session and a
	 * library reports only the session.
	 */
	private void checkTableExistsAsLibrary(){
		setTableRead(true);
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		if (!cmStore.exists(FourglStudioFileExtensions.ComponentFileType.Library, this.txtTableCode.getText(), true)) {
		  setValidTable(true);
		} else {
		 m_messageDuplicate = "Library.";
		 setValidTable(false);
		}		  	
	}
	
	public boolean isValidTable() {
		return validTable;
	}

	public void setValidTable(boolean validTable) {
		this.validTable = validTable;
	}

	public boolean isTableRead() {
		return tableRead;
	}

	public void setTableRead(boolean tableRead) {
		this.tableRead = tableRead;
	}
}
