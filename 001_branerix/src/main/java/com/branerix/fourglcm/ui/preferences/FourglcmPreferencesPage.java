package com.branerix.fourglcm.ui.preferences;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Configuration Management page in the Infor 4GL Studio preference page.
 * <p>
 * Infor 4GL CM supports the following preferences:
 * <UL>
 * <LI> Never/Prompt on whether a resource is checked out while editing.
 * <LI> Append the version information to each Infor 4GL Studio resource.  
 * <LI> Show an image decoration for dirty resources.
 * <LI> Prepend text to the version information that indicates a dirty resource.
 * <LI> Close the activity by default when ending it.
 * </UL>
 */
public class FourglcmPreferencesPage
extends PreferencePage
implements
IWorkbenchPreferencePage {

	/**
	 * Values stored for the checkout preference. setData also accepts a stored "always", which it
	 * shows as Prompt.
	 */
	private static final String CHECKOUT_NEVER  = "never"; //$NON-NLS-1$
	private static final String CHECKOUT_PROMPT = "prompt"; //$NON-NLS-1$

	/**
	 * Current checkout choice. setData loads it from Pref, the radio listeners overwrite it, and
	 * storePreferences writes it back. A stored "always" is kept unchanged unless the user clicks
	 * a radio button.
	 */
	private String AutomaticCheckout;

	private IPreferenceStore corePreferences;

	private Text text_dirtyresource;
	private Button button_append,button_closeActivity;
	private Button button_dirtyicons;
	private Button button_prompt,button_never;

	/**
	 * Mirrors of the check boxes, kept in step by their listeners. storePreferences reads these
	 * fields, not the widgets.
	 */
	private boolean pappendVersionInformation,pdirtyIcons,pcloseActivity;

	/**
	 * Initialized before the constructor body runs, so Pref is available to every later method.
	 */
	FourglcmPreferences Pref = FourglcmPreferences.getCMPreferences();

	public FourglcmPreferencesPage() {
		initializeDefaults();
	}

	private void initializeDefaults() {
		// Kept only for getCorePreferences. The page's own values are read and written through
		// Pref.
		this.setCorePreferences(FourglstudioUiPlugin.getDefault().getPreferenceStore());
	}

	@Override
	public Control createContents(Composite parent){
		// If building the controls fails, the error is logged and the bare parent is returned as
		// the page control.
		try {
			Control control = this.buildUI(parent);

			if (parent != null) {    
				IWorkbench wb = PlatformUI.getWorkbench();
				IWorkbenchHelpSystem hs = wb.getHelpSystem();
				// The help context is attached to the parent composite, not to the returned
				// control.
				hs.setHelp(parent,"com.branerix.fourglstudio.help.FourglcmPreferencesPage"); //$NON-NLS-1$
			}

			return control;
		}
		catch(Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui", 0, //$NON-NLS-1$
					/*NLSSUPPORT*/("Unable to create create the required SWT controls on the Infor ERP LN Configuration Management Preference Page."), e));


		}
		return parent;
	};

	/**
	 * Builds the user interface for the Infor 4GL CM preference page
	 * 
	 * @param parent The parent Composite
	 * 
	 * @return The Infor 4GL CM preference page pane
	 */
	private Control buildUI(Composite parent) {

		final Composite l_cmPrefPage = new Composite(parent, SWT.NONE);
		GridLayout rowLayout=new GridLayout();
		l_cmPrefPage.setLayout(rowLayout);

		Label label = new Label (l_cmPrefPage, SWT.RIGHT);
		label.setText("Customize configuration management features: ");

		// Empty spacer label
		new Label (l_cmPrefPage, SWT.NONE);

		/*************************************
		 * Group Checkout while editing
		 *************************************/
		Group l_checkoutGroup = new Group(l_cmPrefPage, SWT.NONE);
		l_checkoutGroup.setText(/*NLSSUPPORT*/("Checkout while editing"));
		l_checkoutGroup.setLayout(new GridLayout());
		GridData gd = new GridData(SWT.FILL,SWT.UP,true,false);
		l_checkoutGroup.setLayoutData(gd);       

		Composite l_compositeCheckout = new Composite(l_checkoutGroup, SWT.NONE);

		GridLayout l_gridLayout = new GridLayout();
		// Two columns place the Never and Prompt radio buttons side by side.
		l_gridLayout.numColumns = 2;
		l_compositeCheckout.setLayout(l_gridLayout);
		l_compositeCheckout.setLayoutData(new GridData(SWT.FILL,SWT.UP,true,false));

		//Button Group checkout while editing    
		button_never = new Button(l_compositeCheckout, SWT.RADIO);
		button_never.setText(/*NLSSUPPORT*/("Never"));
		button_never.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						AutomaticCheckout = CHECKOUT_NEVER;
					}
				}
				);

		button_prompt = new Button(l_compositeCheckout, SWT.RADIO);       
		button_prompt.setText(/*NLSSUPPORT*/("Prompt"));
		button_prompt.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						AutomaticCheckout = CHECKOUT_PROMPT;
					}
				}
				);

		/*************************************
		 * Group Decoration
		 *************************************/
		Group l_decorationGroup = new Group(l_cmPrefPage, SWT.NONE);

		l_decorationGroup.setText(/*NLSSUPPORT*/("Decorations"));
		l_decorationGroup.setLayout(new GridLayout());
		gd = new GridData(SWT.FILL,SWT.UP,true,false);
		l_decorationGroup.setLayoutData(gd);

		Composite l_composite = new Composite(l_decorationGroup, SWT.NONE);
		l_gridLayout = new GridLayout();
		l_gridLayout.numColumns = 2;
		l_composite.setLayout(l_gridLayout);
		l_composite.setLayoutData(new GridData(SWT.FILL,SWT.UP,true,false));

		// Button append version information
		button_append = new Button(l_composite, SWT.CHECK);
		GridData l_data = new GridData(SWT.FILL,SWT.FILL,true,false);
		// Spanning both columns gives each check box a full row. The dirty-resource label and its
		// text field then share the next row.
		l_data.horizontalSpan = 2;
		button_append.setLayoutData(l_data);
		button_append.setText(/*NLSSUPPORT*/("Append version information to resource names"));
		button_append.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						pappendVersionInformation = button_append.getSelection();
					}
				}
				);

		button_dirtyicons = new Button(l_composite, SWT.CHECK); 
		GridData l_dirtyData = new GridData(SWT.FILL,SWT.FILL,true,false);
		l_dirtyData.horizontalSpan = 2;
		button_dirtyicons.setLayoutData(l_dirtyData);
		button_dirtyicons.setText(/*NLSSUPPORT*/("Show image decoration for dirty resources")); 
		button_dirtyicons.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						pdirtyIcons = button_dirtyicons.getSelection();
					}
				}
				);

		// Text indicating a dirty resource
		Label label_dirtyresource = new Label(l_composite, SWT.NONE);
		label_dirtyresource.setText(/*NLSSUPPORT*/("Text decoration for dirty resources:"));
		text_dirtyresource = new Text(l_composite, SWT.BORDER);
		// One character only; it is prepended to the version information of dirty resources.
		text_dirtyresource.setTextLimit(1);

		/*************************************
		 *  Group Close Activity 					
		 *************************************/	
		Group l_activityGroup = new Group(l_cmPrefPage, SWT.NONE);
		l_activityGroup.setText("End Activity behavior");
		l_activityGroup.setLayout(new GridLayout());
		GridData l_activityGridData = new GridData(SWT.FILL,SWT.UP,true,false);
		l_activityGroup.setLayoutData(l_activityGridData);       

		Composite l_activityComp = new Composite(l_activityGroup, SWT.NONE);
		l_activityComp.setLayout(new GridLayout());
		l_activityComp.setLayoutData(new GridData(SWT.FILL,SWT.UP,true,false));

		button_closeActivity = new Button(l_activityComp, SWT.CHECK);
		button_closeActivity.setText("By default, close the activity");
		button_closeActivity.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						pcloseActivity = button_closeActivity.getSelection();
					}
				}
				);

		// Must run after every widget above exists, because setData writes into all of them.
		setData();

		//Afterwards composite of Configuration Management preference page
		return l_cmPrefPage;
	}

	/**
	 * Copies the values from Pref into the fields and widgets. It expects a non-null checkout
	 * value. For any value other than the three checked, no radio button is selected.
	 */
	private void setData() {
		//Get preference values from the SCM Infor 4GL Preference Store
		AutomaticCheckout = Pref.getAutomaticCheckout();

		//Group Checkout while editing
		if (AutomaticCheckout.equals("never")){
			button_never.setFocus();
			button_never.setSelection(true);
			button_prompt.setSelection(false);
		}

		// "always" has no button of its own and is shown as Prompt.
		if (AutomaticCheckout.equals("prompt")|| (AutomaticCheckout.equals("always"))) 
		{
			button_prompt.setFocus();
			button_prompt.setSelection(true);
			button_never.setSelection(false);
		}

		pcloseActivity = Pref.getCloseActivity();
		button_closeActivity.setSelection(pcloseActivity);

		//Group Decorations
		pappendVersionInformation = Pref.getAppendVersionInformation();
		button_append.setSelection(pappendVersionInformation);

		pdirtyIcons = Pref.getDirtyIcons();
		button_dirtyicons.setSelection(pdirtyIcons);

		//Prepend a letter to indicate dirty resources
		text_dirtyresource.setText(Pref.getDirtyResourcePrepend());
	}

	//Executes when Ok-button is pressed in the preference page
	@Override
	public boolean performOk()
	{
		//Store new preference settings
		this.storePreferences();

		//Force update of all versioned resources
		FourglstudioCorePlugin.getDefault().fireResourceChanged(null);

		// Returns true even when storing failed, because storePreferences logs errors instead of
		// throwing.
		return true;
	}

	//Executes when Apply-button is pressed in the preference page
	@Override
	protected void performApply()
	{
		super.performApply();

		storePreferences();

		// Force update of all versioned resources
		FourglstudioCorePlugin.getDefault().fireResourceChanged(null);
	}

	//Executes when Default-button is pressed in the preference page
	@Override
	protected void performDefaults() {

		// Defaults are loaded, shown, then stored right away, so they take effect without pressing
		// OK.
		Pref.getDefaults();

		//Set the back-end values (containing default values now) to the
		//front-end widgets of the preference page
		setData();

		//Store the default settings
		storePreferences();

		//Force update of all versioned resources
		FourglstudioCorePlugin.getDefault().fireResourceChanged(null);
	}

	/**
	 * All values are set on Pref before one persist call. The dirty text is read straight from its
	 * widget. Any failure is logged and swallowed, so callers cannot detect it.
	 */
	private void storePreferences() {
		try {
			Pref.setAutomaticCheckout(AutomaticCheckout);
			Pref.setAppendVersionInformation(pappendVersionInformation);
			Pref.setDirtyResourcePrepend(text_dirtyresource.getText());
			Pref.setDirtyIcons(pdirtyIcons);
			Pref.setCloseActivity(pcloseActivity);
			Pref.persistPreferences();
		}
		catch(Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui", 0, //$NON-NLS-1$
					/*NLSSUPPORT*/("Unable to store Infor ERP LN Configuration Management Settings into the preference store. "), e));
		}
	}

	protected void createFieldEditors() {
		//no field editors are created, all controls are created explicity.
	}

	@Override
	public void init(IWorkbench workbench) {
		//no initialization need
	}

	public IPreferenceStore getCorePreferences() {
		return corePreferences;
	}

	public void setCorePreferences(IPreferenceStore corePreferences) {
		this.corePreferences = corePreferences;
	}
}
