/*
 * Builds the body of a breakpoint property page for a 4GL breakpoint or a source file, and writes
 * the user's edits back. createContents lays out, in order, a location row, the subclass
 * information labels, an Enabled checkbox and the subclass editor. doStore later reads that
 * checkbox, so createContents must run first. When the element is a file, doStore asks the
 * subclass for a new breakpoint and makes it the element before storing.
 */
package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.core.debug.breakpoints.AbstractFourglLineBreakpoint;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class FourglBreakpointControl {
	private DialogPage page = null;
	/**
	 * The element being edited, either a breakpoint or an IFile; doStore may replace a file with
	 * the breakpoint created for it.
	 */
	private IAdaptable owningElement = null;
	/**
	 * Assigned only during createContents, and storeEnabled reads its selection, so it stays null
	 * if the page contents were never built.
	 */
	private Button enabledButton = null;

	public FourglBreakpointControl(DialogPage page, IAdaptable element) {
		super();
		this.page = page;
		owningElement = element;
	}

	protected IAdaptable getElement() {
		return owningElement;
	}
	
	protected void setElement(IAdaptable element) {
		owningElement = element;
	}
	
	protected DialogPage getPage() {
		return page;
	}
	
	protected void setErrorMessage(String message) {
		getPage().setErrorMessage(message);
	}
	
	/**
	 * Type-specific labels go into the two-column label composite so each shows as a name/value
	 * pair beside Location, while the checkbox and editor stack in the one-column main composite.
	 */
	public Control createContents(Composite parent) {	
		Composite mainComposite = createComposite(parent, 1);
		Composite labelComposite = createInformationLabels(mainComposite);
		createTypeSpecificInformationLabels(labelComposite);
		// A failure in either step is logged and the partly built composite is still returned; if
		// the checkbox step throws, the editor is never created.
		try {
			createEnabledButton(mainComposite);
			createTypeSpecificEditor(mainComposite);
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, "Error creating watchpoint property page", e));
		}
		return mainComposite;		
	}
	
	protected abstract void createTypeSpecificInformationLabels(Composite parent);
	protected abstract void createTypeSpecificEditor(Composite parent);
	
	private Composite createInformationLabels(Composite parent) {
		// Stays empty when the element is neither a breakpoint nor a file, leaving the value label
		// blank.
		String location = "";
		Composite labelComposite = createComposite(parent, 2);		
		createLabel(labelComposite,"Location: ");
		if (getElement() instanceof AbstractFourglLineBreakpoint) {
			AbstractFourglLineBreakpoint breakpoint = (AbstractFourglLineBreakpoint)getElement();
			// Shows the workspace path of the resource that the breakpoint's marker is attached
			// to, such as /proj/src/file.
			location = breakpoint.getMarker().getResource().getFullPath().toString();		
		}
		if (getElement() instanceof IFile) {
			location = ((IFile)getElement()).getFullPath().toString();
		}
		createLabel(labelComposite,location);
		return labelComposite;
	}
	
	private void createEnabledButton(Composite parent) throws CoreException {
		enabledButton= createCheckButton(parent, "Enabled");
		// A file has no breakpoint yet, so the box starts checked and the breakpoint created on
		// store is enabled unless the user clears it.
		if (getElement() instanceof AbstractFourglLineBreakpoint) {
			enabledButton.setSelection(((AbstractFourglLineBreakpoint)getElement()).isEnabled());
		} else {
			enabledButton.setSelection(true);
		}
	}
	
	protected Composite createComposite(Composite parent, int numColumns) {
		Composite composit = new Composite(parent, SWT.NONE);
		composit.setFont(parent.getFont());
		
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		
		composit.setLayout(layout);
		composit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		return composit;
	}

	protected Button createRadioButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.RADIO | SWT.LEFT);		
		button.setText(text);
		button.setFont(parent.getFont());
		button.setLayoutData(new GridData());
		return button;
	}
	
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NULL);
		label.setText(text);
		label.setFont(parent.getFont());
		label.setLayoutData(new GridData());
		return label;
	}
	
	protected Text createText(Composite parent, String initialValue) {
		Composite textComposite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		textComposite.setLayout(layout);
		textComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textComposite.setFont(parent.getFont());

		Text text = new Text(textComposite, SWT.SINGLE | SWT.BORDER);
		text.setText(initialValue);
		text.setFont(parent.getFont());
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}
	
	protected Button createCheckButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.CHECK | SWT.LEFT);
		button.setText(text);
		button.setFont(parent.getFont());
		button.setLayoutData(new GridData());		
		return button;
	}
	
	protected abstract AbstractFourglLineBreakpoint createBreakpoint(IFile file);

	
	public void doStore() throws CoreException {
		AbstractFourglLineBreakpoint breakpoint = null;
		// The file is swapped for a new breakpoint before the instanceof test below so that it
		// receives the user's settings; if the created value is not a breakpoint, nothing is
		// written and no event fires.
		if (getElement() instanceof IFile) {
			AbstractFourglLineBreakpoint bp = createBreakpoint((IFile)getElement());
			setElement(bp);
		}
		if (getElement() instanceof AbstractFourglLineBreakpoint) {
			breakpoint = (AbstractFourglLineBreakpoint)getElement();
		}
		
		if (breakpoint != null) {
			// The enabled state is written before the subclass store, and the change event fires
			// last so listeners are notified only after every write.
			storeEnabled(breakpoint);
			doTypeSpecificStore();
			
			DebugPlugin.getDefault().getBreakpointManager().fireBreakpointChanged(breakpoint);			
		}
	}
	
	protected abstract void doTypeSpecificStore() throws CoreException;
	
	private void storeEnabled(AbstractFourglLineBreakpoint breakpoint) throws CoreException {
		breakpoint.setEnabled(enabledButton.getSelection());
	}
	
}
