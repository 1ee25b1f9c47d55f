/*
 * Modal dialog that asks for a WSDL file and whether to add a library code prefix to generated
 * function names. The path can be typed or picked with a file browser, and each change rechecks
 * that it is non-empty, showing an error and disabling OK while it is empty. When OK is pressed,
 * the text and checkbox values are copied into fields that callers read through getFileName and
 * getAddPrefix after the dialog closes.
 */
package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class GenerateFromWsdlDialog extends TitleAreaDialog {

	private Text txtFileName;
	private String m_fileName;
	private Button btnOpenFileDialog;
	private Button chkAddPrefix;
	private boolean m_addPrefix;
	
	public GenerateFromWsdlDialog(Shell parentShell) {
		super(parentShell);
		// Adds RESIZE to the inherited style so the user can widen the dialog and its path field.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
//		 create OK and Cancel buttons by default
		super.createButtonsForButtonBar(parent);
		// Runs again here because the OK button exists only once the button bar is built, so this
		// call is the first that sets its enabled state.
		setPageComplete();
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Values are copied before super handles the press, because OK closes the dialog and
			// disposes the widgets these getters would otherwise need.
			m_fileName = txtFileName.getText();
			m_addPrefix = chkAddPrefix.getSelection();			
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		
		//Create the main composite of all the dialog fields		
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		composite.setLayout(compositeLayout);
		
		// Create a composite for the file name
		Composite grpFile = new Composite(composite, SWT.NONE);
		// Three columns hold the label, the path field and the Browse button in one row; the
		// checkbox on the next row spans two columns.
		GridLayout gl = new GridLayout(3, false);
		grpFile.setLayout(gl);
		GridData grpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		grpGridData.horizontalSpan = 1;
		grpFile.setLayoutData(grpGridData);
			
		Label lblFile = new Label(grpFile, SWT.CHECK);
		lblFile.setText("WSDL File:");
		GridData lblGridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		lblFile.setLayoutData(lblGridData);
		

		txtFileName = new Text(grpFile, SWT.SINGLE | SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 200;
		txtFileName.setLayoutData(gridData);
		txtFileName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent aEvent) {
				 setPageComplete();
			}
		});

		addOpenFileDialogButton(grpFile);

		chkAddPrefix = new Button(grpFile, SWT.CHECK);
		chkAddPrefix.setText("Add library code prefix to function names");
		GridData chkGridData = new GridData(SWT.NONE, SWT.NONE, false, false);
		chkGridData.horizontalSpan = 2;
		chkAddPrefix.setLayoutData(chkGridData);
		
		getShell().setText("Generate Library from WSDL file");
		setTitle("Select a WSDL file, which will be used to generate the library");
		// The title image is created here and disposed together with the dialog area, so each
		// opening allocates and releases its own image.
		final Image titleImage = FourglstudioUiPlugin.getImageDescriptor("generate.gif").createImage();
		setTitleImage(titleImage);
		composite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				titleImage.dispose();
			}
		});

		// The dialog area is built before the button bar, so at this point only the error message
		// takes effect and the OK button update is skipped.
		setPageComplete();
		
		// Register this dialog with the help system...press the F1 key
        if (composite != null) {
        	IWorkbench wb = PlatformUI.getWorkbench();
        	IWorkbenchHelpSystem hs = wb.getHelpSystem();
        	hs.setHelp(composite, "com.branerix.fourglstudio.help.GenerateFromWsdlDialog");
        }
		
		return composite;
	}
	
    private void addOpenFileDialogButton(Composite composite) {    	
    		btnOpenFileDialog = new Button(composite, SWT.PUSH);
    		btnOpenFileDialog.setText("Browse...");
    		btnOpenFileDialog.setEnabled(true);
    		btnOpenFileDialog.addSelectionListener(getOpenFileDialogButtonListener());        
    }
    
    private SelectionListener getOpenFileDialogButtonListener(){
        SelectionListener sl = new SelectionListener(){
            public void widgetSelected(SelectionEvent e){
                String[] extensions = {"*.wsdl"};
                FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);
                fd.setFilterExtensions(extensions);
                // The browser starts from whatever is in the field; a cancelled browse returns
                // null and leaves the field and the page state unchanged.
                fd.setFilterPath(txtFileName.getText());
                String selectedFile = fd.open();
                if(selectedFile != null){
                	txtFileName.setText(selectedFile);
                	setPageComplete();
                }                 		
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            	// nothing to do on double-click
            }
        };
        return sl;
    }

    private void setPageComplete() {
    	boolean pgComplete = true;
    	// Only emptiness is checked, so any non-empty text enables OK, even a path to a file that
    	// does not exist.
    	if (txtFileName.getText() == null || txtFileName.getText().equals("")) {
    		setErrorMessage("Nothing selected");
    		pgComplete = false;
    	}
    	
    	if (pgComplete) {
    		// Clears the title area message left over from an earlier empty state.
    		setErrorMessage(null);
    	}
    	setOkButton(pgComplete);
    }
    
    private void setOkButton(boolean enabled) {
    	try {
    		// getButton yields null before the button bar exists, and the resulting exception is
    		// swallowed, so early calls only update the message.
    		getButton(IDialogConstants.OK_ID).setEnabled(enabled);            		
    	} catch (Exception e) { /* nothing */ }
    }

    public String getFileName() {
    	return m_fileName;
    }
    
    public boolean getAddPrefix() {
    	return m_addPrefix;
    }
}
