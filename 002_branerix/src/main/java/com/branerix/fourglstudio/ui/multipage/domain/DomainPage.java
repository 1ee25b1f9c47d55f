/*
 * Builds and drives a form editor page for one DR_Domain model object, taken from the page's TDE.
 * addParts creates five sections of SWT widgets, each with listeners that copy edits straight into
 * tdeDomain, and then initPage loads every widget from the model, decides which fields are
 * editable for the domain's native data type and shows the current validation problems. Validation
 * goes through the editor's ValidateDomain, mostly when a field loses focus, and setProblemMarkers
 * then routes the editor's problem list into per-section message areas. A data type change or a
 * file change reruns initPage, which recomputes widget values, combo item lists and enablement
 * from the model, while Browse buttons and hyperlinks open dialogs or other editors and write
 * their results back.
 */
package com.branerix.fourglstudio.ui.multipage.domain;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.validation.ValidateDomain;
import com.branerix.fourglstudio.proxy.fglstudio.Domain;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums.ComboBoxType;
import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums.DataType;
import com.branerix.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.branerix.fourglstudio.proxy.tde.concrete.Problem;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.dialogs.BrowseComponentsDialog;
import com.branerix.fourglstudio.ui.dialogs.BrowseFormatsDialog;
import com.branerix.fourglstudio.ui.multipage.AbstractComponentFormPage;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class DomainPage extends AbstractComponentFormPage 
{
	/**
	 * Label and section title texts used while building the widgets; CLASS_NAME prefixes the
	 * messages that the create methods and handleDataTypeChange log on failure.
	 */
	private static final String LABEL_DISPLAY_FORMAT     = "Display Format:";
	private static final String LABEL_DT                 = "Data Type:";
	private static final String LABEL_DOMAIN             = "Domain:";
	private static final String LABEL_INTERNAL_FORMAT    = "Internal Format:";
	private static final String LABEL_CONVERSION         = "Conversion:";
	private static final String LABEL_ALIGNMENT          = "Alignment:";
	private static final String LABEL_LENGTH             = "Length:";
	private static final String TITLE                    = "Domain";
	private static final String TITLE_GIF                = "General Information";
	private static final String TITLE_FMT                = "Formatting";
	private static final String TITLE_NMD                = "Numeric Data";
	private static final String TITLE_RTM                = "Runtime";
	private static final String TITLE_VAL                = "Validation";
	private static final String CLASS_NAME               = "DomainPage";
	
	
	/**
	 * Shows the domain name; initPage sets it with tag parsing and URL expansion both off, so the
	 * name is shown as plain text.
	 */
	private FormText frmName;
	/**
	 * Image hyperlink in the Runtime section that starts executeConvertDomains; initPage enables
	 * it only when isCheckedOut() is false.
	 */
	private FormText hplConvert;
	private Text     txtDescription;
	private Text     txtLength;
	private Text     txtInternalFormat;
	private Text     txtDisplayFormat;
	private Text     txtDigitsBeforeDecimal;
	private Text     txtDigitsAfterDecimal;
	private Text     txtDivideFactor;
	private Text     txtLegalChars;
	private Text     txtIllegalChars;
	private Text     txtRange;
	private Text     txtRangeMessage;
	private Text     txtRangeMessageDesc;
	/**
	 * The alignment, conversion and rounding combos get their item lists from tdeDomain for the
	 * current native type on every initPage run, so these lists change when the data type changes.
	 */
	private CCombo   cbbRoundingMethod;
	private CCombo   cbbAlignment;
	private CCombo   cbbConversion;
	private CCombo   cbbDataType;

	
	/**
	 * The sections are created in addParts in the order overview, runtime, formatting, numeric
	 * data, validation, and that order is their order on the form body.
	 */
	private Section sectionGeneralInformation;
	private Section sectionFormatting;
	private Section sectionNumericData;
	private Section sectionRuntime;
	private Section sectionValidation;
	
	private Composite sectionFormattingClient;
	private Composite sectionNumericDataClient;
	private Composite sectionRuntimeClient;
	private Composite sectionValidationClient;

	/**
	 * Per-section problem message areas filled by setProblemMarkers; the Runtime section has none,
	 * so no problem is shown there.
	 */
	private  FormText sectionOverviewMessage;
	private  FormText sectionFormattingMessage;
	private FormText sectionNumericMessage;
	private FormText sectionValidationMessage;
	
	/**
	 * The domain model every widget reads from and writes to. It is read from getTDE() during
	 * instance initialization, which runs after the superclass constructor returns, so the TDE
	 * must already be available by then.
	 */
	private DR_Domain tdeDomain = (DR_Domain)this.getTDE();
	
	/**
	 * Field definition passed to the digits-before-decimal text box. It is chosen from the native
	 * type once, when the box is created, and is not chosen again when initPage reruns after a
	 * data type change.
	 */
	private Domain digitsBeforeDecimaldomain;	
	private Button btnBrowseDisplayFormat;
	private Button btnBrowseMessage;
	private Hyperlink rangeMessageHyperLink;
		
	/**
	 * Constructor
	 */
	public DomainPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	/**
	 * This method will be called by the form when the page is created. 
	 */
	@Override
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		// Form and toolkit must be stored before the sections are built, because every create
		// method reads this.form or toolkit.
		setForm(managedForm.getForm());
		setToolkit(managedForm.getToolkit());

		managedForm.getForm().setText(TITLE);
		// add the sections to the page
		this.createDomainPageOverviewSection(this.form.getBody());
		// Each call appends one section to the form body, so this order is the order the sections
		// appear on the page.
		this.createDomainPageRuntimeSection(this.form.getBody());
		this.createDomainPageFormattingSection(this.form.getBody());
		this.createDomainPageNumericDataSection(this.form.getBody());
		this.createDomainPageValidationSection(this.form.getBody());
		// initPage runs last because it fills and enables widgets that only exist once all five
		// sections are built.
		initPage();
	}

	/**
	 * This method fills in the widget values from the current Domain object.
	 */
	private void initPage()
	{
		// Disable all modify listeners so they aren't processed while init widgets	
		this.setEnabledModifyListeners(false);

		// Get the domain data type for use later
		String domainType = tdeDomain.getDatatype().getNativeType();
		
		// Fill in available values
		if (null != this.cbbAlignment){
			// Allowed values depend on the native type, so the lists are reloaded on every run;
			// the combo modify listeners ignore empty text, so the model keeps its value while a
			// list is replaced.
			this.cbbAlignment.setItems(tdeDomain.getAllowedAlignmentValues(domainType));
		}
		if (null != this.cbbConversion){
			this.cbbConversion.setItems(tdeDomain.getAllowedConversionValues(domainType));
		}
		if (null != this.cbbRoundingMethod){
			this.cbbRoundingMethod.setItems(tdeDomain.getAllowedRoundingMethodValues(domainType));
		}
		
		// Init. all widget values with those from the domain
		if (null != this.frmName){
			this.frmName.setText(tdeDomain.getName(), false, false);
		}
		if (null != this.txtDescription){
			this.txtDescription.setText(tdeDomain.getDescription());
		}
		if (null != this.cbbDataType){
			// The data type combo shows the type's display name, while the native type value is
			// only used for comparisons.
			this.cbbDataType.setText(tdeDomain.getDatatype().getNativeTypeName());
		}
		if (null != this.txtLength){
			this.txtLength.setText(tdeDomain.getLength());
		}
		if (null != this.cbbAlignment){
			this.cbbAlignment.setText(tdeDomain.getAlignmentName());
		}
		if (null != this.cbbConversion){
			this.cbbConversion.setText(tdeDomain.getConversionName());
		}
		if (null != this.txtInternalFormat){
			this.txtInternalFormat.setText(tdeDomain.getInternalFormat());
		}
		if (null != this.txtDisplayFormat){
			this.txtDisplayFormat.setText(tdeDomain.getDisplayFormat());
		}
		if (null != this.txtDigitsBeforeDecimal){
			// Digit counts and character sets live on the datatype object, not on the domain
			// itself, so they are read through getDatatype().
			this.txtDigitsBeforeDecimal.setText(tdeDomain.getDatatype().getDigitsBeforeDecimal());
		}
		if (null != this.txtDigitsAfterDecimal){
			this.txtDigitsAfterDecimal.setText(tdeDomain.getDatatype().getDigitsAfterDecimal());
		}
		if (null != this.txtDivideFactor){
			this.txtDivideFactor.setText(tdeDomain.getDivideFactor());
		}	
		if (null != this.cbbRoundingMethod){
			this.cbbRoundingMethod.setText(tdeDomain.getRoundingMethodName());
		}
		if (null != this.txtIllegalChars){
			this.txtIllegalChars.setText(tdeDomain.getDatatype().getIllegalCharacters());
		}
		if (null != this.txtLegalChars){
			this.txtLegalChars.setText(tdeDomain.getDatatype().getLegalCharacters());
		}
		if (null != this.txtRange){
			this.txtRange.setText(tdeDomain.getRange());
		}
		if (null != this.txtRangeMessage){
			this.txtRangeMessage.setText(tdeDomain.getRangeMessage());
			
			// A description is looked up only for a non-empty message code. validateRangeMessage
			// returns the description or null, and on null the description box keeps whatever text
			// it had.
			if (null != this.txtRangeMessageDesc &&
					!this.txtRangeMessage.getText().equals("")) {					//if range message is not empty then validate message
				String messageDesc = this.getValidateDomain().validateRangeMessage();
				if (messageDesc != null){
					this.txtRangeMessageDesc.setText(messageDesc);
				}
			}
		}
		// Enablement is computed after the values are loaded, because enableIllegalAndLegalFields
		// decides by what the legal and illegal character boxes currently contain.
		this.enableDisableUI(domainType);		
		
		// The Convert link is disabled while the page is checked out and enabled otherwise.
		if (null!= this.hplConvert) {
			if(isCheckedOut() && (null!= this.hplConvert)) {
				this.hplConvert.setEnabled(false);
			}else {		
				this.hplConvert.setEnabled(true);		
			}
		}
		
		// Problem markers are refreshed last so that the message areas match the model just
		// loaded.
		this.setProblemMarkers(this.getEditor().getProblems());
		
		// Re-enable all modify listeners
		this.setEnabledModifyListeners(true);
	}
	/**
	 * Clears all four section message areas and then sets, for each problem in the editor's list,
	 * the area that matches the problem's origin. DomainDesc goes to the overview, RangeMess to
	 * validation, DivideFactor and DigBeforeDec to numeric data, and DispFormat and DispLength to
	 * formatting. Origins not listed in the switch show nowhere. When several problems map to one
	 * section, the last one in the list is the last applied.
	 */
	private void setProblemMarkers(List<Problem> problems) 
	{
		// remove all previous problems
		super.setErrorMessage(this.sectionOverviewMessage, null);
		super.setErrorMessage(this.sectionFormattingMessage, null);
		super.setErrorMessage(this.sectionNumericMessage, null);
		super.setErrorMessage(this.sectionValidationMessage, null);
		
		Iterator<Problem> l_problems = problems.listIterator();
		while(l_problems.hasNext()){
			Problem problem = l_problems.next();
			String messageText = problem.getProblemText();
			switch (problem.getProblemOrigin()) {
				case DomainDesc:
					super.setErrorMessage(this.sectionOverviewMessage, messageText);
					break;
				case RangeMess:
					super.setErrorMessage(this.sectionValidationMessage, messageText);
					break;
				case DivideFactor:	
				case DigBeforeDec:
					super.setErrorMessage(this.sectionNumericMessage, messageText);	
					break;
				case DispFormat:
				case DispLength:
					super.setErrorMessage(this.sectionFormattingMessage, messageText);
					break;
			}
		}
		// Reflows the form because setting or clearing message text can change the height of the
		// sections.
		this.form.reflow(true);
	}

	/**
	 * create the Domain page Sections.
	 */
	private void createDomainPageOverviewSection(Composite aComposite)
	{
		// Each section is created expanded, fills spare space both ways and gets its widgets from
		// the matching get...Section method.
		this.sectionGeneralInformation = toolkit.createSection(aComposite,
				Section.EXPANDED);
		
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		this.sectionGeneralInformation.setLayoutData(gd);
		this.sectionGeneralInformation.setText(TITLE_GIF);
		this.sectionGeneralInformation.setClient (this
				.getOverviewSection(this.sectionGeneralInformation));
	}
	/**
	 * create the Domain page Sections.
	 */
	private void createDomainPageFormattingSection(Composite aComposite)
	{
		this.sectionFormatting = toolkit.createSection(aComposite,
				Section.EXPANDED);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		this.sectionFormatting.setLayoutData(gd);
		this.sectionFormatting.setText(TITLE_FMT);
		this.sectionFormatting.setClient (this
				.getFormattingSection(this.sectionFormatting));
	}
	/**
	 * create the Domain page Sections.
	 */
	private void createDomainPageNumericDataSection(Composite aComposite)
	{
		this.sectionNumericData = toolkit.createSection(aComposite,
				Section.EXPANDED);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		this.sectionNumericData.setLayoutData(gd);
		this.sectionNumericData.setText(TITLE_NMD);
		this.sectionNumericData.setClient(this
				.getNumericDataSection(this.sectionNumericData));
	}
	/**
	 * create the Domain page Sections.
	 */
	private void createDomainPageRuntimeSection(Composite aComposite)
	{
		this.sectionRuntime = toolkit.createSection(aComposite,
				Section.EXPANDED);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		this.sectionRuntime.setLayoutData(gd);
		this.sectionRuntime.setText(TITLE_RTM);	
		this.sectionRuntime.setClient( this
				.getRuntimeSection(this.sectionRuntime));
	}
	/**
	 * create the Domain page Sections.
	 */
	private void createDomainPageValidationSection(Composite aComposite)
	{
		this.sectionValidation = toolkit.createSection(aComposite,
				Section.EXPANDED);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		this.sectionValidation.setLayoutData(gd);
		this.sectionValidation.setText(TITLE_VAL);
		this.sectionValidation.setClient (this
				.getValidationSection(this.sectionValidation));
	}
	/**
	 * create the Domain page Sections.
	 */
	private Composite getOverviewSection(Section section)
	{
		// Two columns: each entry is a label followed by its field.
		Composite sectionClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		sectionClient.setLayout(layout);

		GridData gd = new GridData(GridData.FILL, GridData.FILL, true,
				false);
		sectionClient.setLayoutData(gd);

		// add the parts to the Overview Section
		this.sectionOverviewMessage =  super.createFormText(sectionClient);
		this.createNameEntry(sectionClient);
		this.createDescriptionEntry(sectionClient);
		this.createDataTypeEntry(sectionClient);
	    toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}

	private Composite getFormattingSection(Section section)
	{	
		// Three columns: label, field, and a third cell that holds either an empty label or, in
		// the display format row, the Browse button.
		this.sectionFormattingClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.makeColumnsEqualWidth = false; 
		this.sectionFormattingClient.setLayout(layout);

		// add the parts to the Formatting Section
		this.sectionFormattingMessage =  super.createFormText(this.sectionFormattingClient);
		this.createLengthEntry(this.sectionFormattingClient);
		// The empty label takes the third column, so the next entry starts on a new row aligned
		// with the others.
		this.addEmptyLabel(this.sectionFormattingClient);
		this.createAlignmentEntry(this.sectionFormattingClient);
		this.addEmptyLabel(this.sectionFormattingClient);
		this.createConversionEntry(this.sectionFormattingClient);
		this.addEmptyLabel(this.sectionFormattingClient);
		this.createInternalFormatEntry(this.sectionFormattingClient);
		this.addEmptyLabel(this.sectionFormattingClient);
		this.createDisplayFormatEntry(this.sectionFormattingClient);
		this.createBrowseDisplayFormatButton(this.sectionFormattingClient); 
		// This data key is the Eclipse Forms marker that makes paintBordersFor draw a text-style
		// border around the widget.
		this.txtDisplayFormat.setData ("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(this.sectionFormattingClient);
		return this.sectionFormattingClient;
	}

	private Composite getNumericDataSection(Section section)
	{
		this.sectionNumericDataClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		this.sectionNumericDataClient.setLayout(layout);

		// The numeric message area is created before the four numeric entries, so it sits above
		// them.
		this.sectionNumericMessage = super.createFormText(this.sectionNumericDataClient);

		// add the parts to the Numeric Data Section
		this.createDigitsBeforeDecimalFormatEntry(this.sectionNumericDataClient);
		this.createDigitsAfterDecimalFormatEntry(this.sectionNumericDataClient);
		this.createDivideFactorFormatEntry(this.sectionNumericDataClient);
		this.createRoundingMethodFormatEntry(this.sectionNumericDataClient);
		// Marks the digits-before box for a border before paintBordersFor runs on the section
		// client.
		this.txtDigitsBeforeDecimal.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(this.sectionNumericDataClient);
		return this.sectionNumericDataClient;
	}

	private Composite getRuntimeSection(Section section)
	{
		this.sectionRuntimeClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		this.sectionRuntimeClient.setLayout(layout);

		// add the parts to the Runtime Section
		this.createConvertLink(this.sectionRuntimeClient); 
				
		toolkit.paintBordersFor(this.sectionRuntimeClient);
		return this.sectionRuntimeClient;
	}

	private Composite getValidationSection(Section section) 
	{

		this.sectionValidationClient = toolkit.createComposite(section);
		GridLayout layout = new GridLayout();
		// Four columns fit the range message row: hyperlink label, code box, read-only description
		// and Browse button. The other text boxes span three columns to fill their rows.
		layout.numColumns = 4;
		layout.makeColumnsEqualWidth = false;
		this.sectionValidationClient.setLayout(layout);

		this.sectionValidationMessage =  super.createFormText(this.sectionValidationClient);

		// Illegal characters come before legal characters; the two boxes lock each other through
		// enableIllegalAndLegalFields.
		this.createIllegalCharactersEntry(this.sectionValidationClient);  
		this.createLegalCharactersEntry(this.sectionValidationClient); 

		this.createRangeEntry(this.sectionValidationClient);
		this.createRangeMessageEntry(this.sectionValidationClient);  
		this.createRangeMessageDescriptionEntry(this.sectionValidationClient);
		
		this.txtIllegalChars.setData("FormWidgetFactory.drawBorder", "textBorder");
		toolkit.paintBordersFor(this.sectionValidationClient);
		return this.sectionValidationClient;
	}
	
	private void createNameEntry(Composite parent)
	{
		try 
		{
			// The name has its own label plus a FormText, not a text box, so it cannot be typed
			// into.
			super.createLabel(parent, LABEL_DOMAIN);
			this.frmName = super.createFormText(parent,LABEL_DOMAIN);
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			gd.horizontalSpan = 1;
			this.frmName.setLayoutData(gd);			
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, 
					"com.branerix.fourglstudio.ui", 0, CLASS_NAME + ": " + e.getMessage(), e));
		}
	}

	private void createDescriptionEntry(Composite parent)
	{
		try 
		{
			// Unlike most fields, the description is validated on every keystroke, and the markers
			// are refreshed right away.
			this.txtDescription = super.createTextBox( parent, "Description:",IFourglStudioDomain.domainDescription);
			this.txtDescription.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e) 
				{				
					// The model is updated before validation, so the problem list reflects the new
					// text.
					tdeDomain.setDescription(txtDescription.getText());
					// validate immediately
					getValidateDomain().validateDescription(txtDescription.getText());
					setProblemMarkers(DomainPage.this.getEditor().getProblems());
				}
			});
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.txtDescription.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));	
		}
	}

	private void createDataTypeEntry(Composite parent) 
	{
		try 
		{
			this.cbbDataType = super.createComboBox(
					parent, LABEL_DT, ComboBoxType.DataType, 8);
			this.cbbDataType.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event) 
				{
					// The selection listener fires only on a user pick from the list, so typing is
					// not handled here.
					String newTypeName = cbbDataType.getText();
					// Only set the type if valid change
					if (tdeDomain.isValidTypeChange(newTypeName)) 
					{
						tdeDomain.setNativeTypeBasedOnName(newTypeName);
						handleDataTypeChange();
					} 
					else 
					{
						// On a refused change the combo is reset to the model's current type name,
						// so widget and model stay in step.
						String oldTypeName =  tdeDomain.getDatatype().getNativeTypeName();
						FourglstudioUiPlugin.viewErrorMessageDialog(
							"Domain Editor",
							"Changing Domain datatype from '" + oldTypeName+ "' to '" + newTypeName + "' not allowed.",
							null);
						cbbDataType.setText(tdeDomain.getDatatype().getNativeTypeName());						
					}
				}
			});

			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.cbbDataType.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));
		}
	}
	
	private void createConvertLink(Composite parent) 
	{
			// The hyperlink's exceptions are caught and logged inside the listener, so a failed
			// conversion does not reach SWT's event loop.
			this.hplConvert = super.createImageHyperlink(parent, FourglstudioUiPlugin.
					getImage("obj16/build_exec.gif"), "Convert","Convert Domains to runtime.");
			this.hplConvert.addHyperlinkListener(new HyperlinkAdapter() 
			{
				public void linkActivated(HyperlinkEvent e) 
				{
					try 
					{
						executeConvertDomains();	
					} 
					catch (Exception ex) {
						FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
								0, "Convert domains: " + ex.getMessage(), ex));
					}
				}
			});	
		GridData gd = new GridData( SWT.FILL,SWT.NONE, true, false);
		this.hplConvert.setLayoutData(gd);
	}
	protected void executeConvertDomains() {
		
		// Converts the file behind this editor using a runtime created for that file's project. A
		// CoreException is handed to LogConnectionFailure; other exceptions propagate to the
		// hyperlink listener, which logs them.
		IFile file = getFile();
		
		try {		
			IBseRuntime l_runtime = BseRuntimeFactory.createBseRuntime(file.getProject());
			l_runtime.convertRuntime(file);
		} catch (CoreException e) {
			FourglstudioUiPlugin.LogConnectionFailure(e, true);
		}
	}

	private void createLengthEntry(Composite parent) 
	{
		try 
		{
			// Length is written to the model on each keystroke but validated only on focus loss,
			// through validateDisplayLength.
			this.txtLength = super.createTextBox( parent,LABEL_LENGTH, IFourglStudioDomain.domainlength);
			this.txtLength.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					tdeDomain.setLength(txtLength.getText()); 
				}
			});
			this.txtLength.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					// Validation reads the model value that the modify listener has already
					// stored, and the markers are redrawn afterwards.
					getValidateDomain().validateDisplayLength();
					setProblemMarkers(DomainPage.this.getEditor().getProblems());
				}
			});			
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.txtLength.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	private void createAlignmentEntry(Composite parent) 
	{
		try
		{
			this.cbbAlignment = super.createComboBox( parent,
					LABEL_ALIGNMENT,ComboBoxType.Alignment, 8);
			this.cbbAlignment.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e) 
				{	
					// Empty text is skipped so that clearing or reloading the item list does not
					// push an empty alignment name into the model.
					if (!"".equals(cbbAlignment.getText())){
						tdeDomain.setAlignmentBasedOnName(cbbAlignment.getText());
					}
				}
			});
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.cbbAlignment.setLayoutData(gd);
		} 
		catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
				0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	private void createConversionEntry(Composite parent) 
	{
		try
		{
			this.cbbConversion = super.createComboBox( parent,
					LABEL_CONVERSION,ComboBoxType.Conversion, 8);
			this.cbbConversion.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					// Same empty-text guard as the alignment combo: only a non-empty conversion
					// name is stored.
					if (!"".equals(cbbConversion.getText()))
					{
						tdeDomain.setConversionBasedOnName(cbbConversion.getText());
					}
				}
			});
			GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			this.cbbConversion.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));				
		}
	}
	private void createInternalFormatEntry(Composite parent) 
	{
		try
		{
			this.txtInternalFormat = super.createTextBox(
					parent, LABEL_INTERNAL_FORMAT,IFourglStudioDomain.domainInternalFormat);

			this.txtInternalFormat.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					// The internal format is stored as typed, with no validation on this page.
					tdeDomain.setInternalFormat(txtInternalFormat.getText());
				}
			});

			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.txtInternalFormat.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	private void createDisplayFormatEntry(Composite parent)
	{
		try 
		{
			this.txtDisplayFormat = super.createTextBox(
					parent, LABEL_DISPLAY_FORMAT,IFourglStudioDomain.domainDisplayFormat);
			this.txtDisplayFormat.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e) 
				{				
					// Every change, including one made by setText from code, is copied into the
					// model.
					tdeDomain.setDisplayFormat(txtDisplayFormat.getText());					
				}
			});
			this.txtDisplayFormat.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					// The display format is validated when the box loses focus and the markers are
					// refreshed.
					getValidateDomain().validateDisplayFormat();
					setProblemMarkers(DomainPage.this.getEditor().getProblems());
				}
			});			
			
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.txtDisplayFormat.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));	
		}
	}

	private void createBrowseDisplayFormatButton(Composite aComposite) 
	{
		// The Browse button opens a format picker for the domain's native type; only Double, Date
		// and UTC have a branch, and enableDisableUI enables the button only for those types.
		this.btnBrowseDisplayFormat = new Button(aComposite, SWT.PUSH);
		this.btnBrowseDisplayFormat.setText("&Browse...");
		this.btnBrowseDisplayFormat.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{	 
				// Nothing happens unless the superclass allows the model to be modified.
				if(isAllowedToModifyTDE())
				{
					List<String> selectedItem = null;
						// Double: picks from the "Formats" list and stores "%A" followed by the
						// chosen entry, replacing the whole display format.
						if (tdeDomain.getDatatype().getNativeType().equals(DataType.Double.getItemIndex()))
						{					
							BrowseFormatsDialog brwFormatsDialog = new BrowseFormatsDialog(tdeDomain.getTDEPropertiesFile().getFile(), "Browse format");
							brwFormatsDialog.setTdeName("Formats");
							
							if(brwFormatsDialog.open() == Window.OK)
							{
								selectedItem = brwFormatsDialog.getReturnObject();
								
								if (selectedItem != null)
								{
									tdeDomain.setDisplayFormat("%A" + selectedItem.get(0).toString());
								}
							}
						}
						else if (tdeDomain.getDatatype().getNativeType().equals(DataType.Date.getItemIndex()))
						{				 
							BrowseFormatsDialog brwFormatsDialog= new BrowseFormatsDialog(tdeDomain.getTDEPropertiesFile().getFile(), "Browse date format");
							brwFormatsDialog.setTdeName("DateFormats");
							if(brwFormatsDialog.open() == Window.OK)
							{
								selectedItem = brwFormatsDialog.getReturnObject();
								if (selectedItem != null)
								{
									tdeDomain.setDisplayFormat("%D" +  selectedItem.get(0).toString());
								}
							}
						}
						else if (tdeDomain.getDatatype().getNativeType().equals(DataType.UTC.getItemIndex()))
						{
							// UTC is built in two steps: first a date part marked "%u", then a
							// time part marked "%U".
							String currentFormat = tdeDomain.getDisplayFormat();
														
							// With no "%u" yet, a date format is picked and the whole display
							// format becomes "%u" plus the entry.
							if(!currentFormat.contains("%u"))
							{				 
								BrowseFormatsDialog brwFormatsDialog = new BrowseFormatsDialog(tdeDomain.getTDEPropertiesFile().getFile(), "Browse date Format");
								brwFormatsDialog.setTdeName("DateFormats");
								if(brwFormatsDialog.open() == Window.OK)
								{
									selectedItem = brwFormatsDialog.getReturnObject();
									if (selectedItem != null)
									{
										tdeDomain.setDisplayFormat("%u" +  selectedItem.get(0).toString());
									}
								}
							}
							else
							{			 
								// Once a date part exists, the time formats are offered instead.
								BrowseFormatsDialog brwFormatsDialog = new BrowseFormatsDialog(tdeDomain.getTDEPropertiesFile().getFile(), "Browse time Format");
								brwFormatsDialog.setTdeName("TimeFormats");
								if(brwFormatsDialog.open() == Window.OK)
								{
									selectedItem = brwFormatsDialog.getReturnObject();
									if (selectedItem != null)
									{
										// With no "%U", the time part is appended after a space.
										// Otherwise everything from "%U" on is replaced. Example:
										// "%uX" plus pick "T1" gives "%uX %UT1"; picking "T2" next
										// keeps "%uX " (the part before index 4) and gives "%uX
										// %UT2".
										int posTimeFormat = currentFormat.indexOf("%U");
										if (posTimeFormat == -1)
										{
											tdeDomain.setDisplayFormat(currentFormat + " %U" + selectedItem.get(0).toString());
										}
										else
										{
											tdeDomain.setDisplayFormat(currentFormat.substring(0,posTimeFormat) + "%U" + selectedItem.get(0).toString());
										}
									}
								}
							}
						}
						// selectedItem stays null when the dialog is cancelled, returns nothing,
						// or no branch matched, so only an actual pick validates and refreshes.
						if (selectedItem != null)
						{
							// validate immediately
							getValidateDomain().validateDisplayFormat();
							setProblemMarkers(DomainPage.this.getEditor().getProblems());
							
							// The model already holds the new format; setText shows it, and the
							// box's modify listener stores the same value again.
							txtDisplayFormat.setText(tdeDomain.getDisplayFormat());							
						}
				}
			}
		});

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		this.btnBrowseDisplayFormat.setLayoutData (gridData);
	}

	private void createDigitsBeforeDecimalFormatEntry(Composite parent) 
	{
		try
		{
			String domainType = tdeDomain.getDatatype().getNativeType();
			// Byte, Integer and Long each have their own field definition for digits before
			// decimal; every other type uses the general one.
			if (domainType.equals(DataType.Byte.getItemIndex())){
				this.digitsBeforeDecimaldomain = IFourglStudioDomain.domainByteDigitsBeforeDecimal;
			}
			else if (domainType.equals(DataType.Integer.getItemIndex())){
				this.digitsBeforeDecimaldomain = IFourglStudioDomain.domainIntDigitsBeforeDecimal;
			}
			else if (domainType.equals(DataType.Long.getItemIndex())){
				this.digitsBeforeDecimaldomain = IFourglStudioDomain.domainLongDigitsBeforeDecimal;
			}
			else {
				this.digitsBeforeDecimaldomain = IFourglStudioDomain.domainDigitsBeforeDecimal;
			}
			this.txtDigitsBeforeDecimal = super.createTextBox(
					parent, "Digits Before Decimal:",this.digitsBeforeDecimaldomain );
			
			this.txtDigitsBeforeDecimal.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					// The model is updated even while listeners are disabled, so values loaded by
					// initPage are stored as well.
					tdeDomain.getDatatype().setDigitsBeforeDecimal(txtDigitsBeforeDecimal.getText());
					
					// The display format is reset to its default only for user edits, so initPage
					// reloading the digit counts does not overwrite a stored display format.
					if (isEnabledModifyListeners())
					{
						handleDigitsBeforeDecimalChange();
					}
				}
			});
			this.txtDigitsBeforeDecimal.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					getValidateDomain().validateDigitsBefore();
					setProblemMarkers(DomainPage.this.getEditor().getProblems());
				}
			});				
			GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			this.txtDigitsBeforeDecimal.setLayoutData(gd);
			
			// Initial editability for the type at creation time; enableDisableUI recomputes it on
			// every initPage.
			if (domainType.equals(DataType.Byte.getItemIndex()) || domainType.equals(DataType.Integer.getItemIndex())
					||domainType.equals(DataType.Long.getItemIndex())) 
			{
				this.txtDigitsBeforeDecimal.setEditable(true);
			}else {
				this.txtDigitsBeforeDecimal.setEditable(false);
			}
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	private void createDigitsAfterDecimalFormatEntry(Composite parent) 
	{
		try 
		{
			this.txtDigitsAfterDecimal = super.createTextBox(
					parent, "Digits After Decimal:",IFourglStudioDomain.domainDigitsAfterDecimal);
			this.txtDigitsAfterDecimal.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e) 
				{				
					tdeDomain.getDatatype().setDigitsAfterDecimal(txtDigitsAfterDecimal.getText());
					// Same guard as digits before decimal: only user edits reset the display
					// format.
					if (isEnabledModifyListeners()){
						handleDigitsAfterDecimalChange();
					}
				}
			});	
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.txtDigitsAfterDecimal.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	private void createDivideFactorFormatEntry(Composite parent) 
	{
		try
		{
			this.txtDivideFactor = super.createTextBox(
					parent, "Divide Factor:",IFourglStudioDomain.domainDivideFactor);
			this.txtDivideFactor.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e)
				{
					// The divide factor is stored on each keystroke and validated on focus loss
					// with validateDivideFactor.
					tdeDomain.setDivideFactor(txtDivideFactor.getText());
				}
			});
			this.txtDivideFactor.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					getValidateDomain().validateDivideFactor();
					setProblemMarkers(DomainPage.this.getEditor().getProblems());
				}
			});				
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.txtDivideFactor.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	private void createRoundingMethodFormatEntry(Composite parent) 
	{
		try 
		{
			this.cbbRoundingMethod = super.createComboBox( 
					parent, "Rounding Method:",ComboBoxType.RoundingMethod, 8);
			this.cbbRoundingMethod.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					// Empty text is skipped so that a list reload does not store an empty rounding
					// method.
					if (!"".equals(cbbRoundingMethod.getText())){
						tdeDomain.setRoundingMethodBasedOnName(cbbRoundingMethod.getText());
					}
				}
			});

			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.cbbRoundingMethod.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	private void createLegalCharactersEntry(Composite parent) 
	{
		try
		{
			this.txtLegalChars = super.createTextBox(
					parent, "Legal Characters:",IFourglStudioDomain.domainCharacters);	
			this.txtLegalChars.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{					
					// Acts only when the text differs from the model, so initPage writing the
					// model's own value triggers nothing. A real change stores it and recomputes
					// which of the two character boxes is editable.
					if(!tdeDomain.getDatatype().getLegalCharacters().equals(txtLegalChars.getText())) 
					{
						tdeDomain.getDatatype().setLegalCharacters(txtLegalChars.getText());
						enableIllegalAndLegalFields();					 
					}		    
				}
			});
			GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, false);
			gd2.horizontalSpan = 3;
			this.txtLegalChars.setLayoutData(gd2);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	private void createIllegalCharactersEntry(Composite parent) 
	{
		try
		{
			this.txtIllegalChars = super.createTextBox(parent, "Illegal Characters:",IFourglStudioDomain.domainCharacters);
			this.txtIllegalChars.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{
					// Mirrors the legal characters listener: store the changed text, then let
					// enableIllegalAndLegalFields lock or free the other box.
					if(!tdeDomain.getDatatype().getIllegalCharacters().equals(txtIllegalChars.getText())) 
					{
						tdeDomain.getDatatype().setIllegalCharacters(txtIllegalChars.getText());							
						enableIllegalAndLegalFields();
					}					
				}
			});	
			GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, false);			
			gd1.horizontalSpan = 3;
			this.txtIllegalChars.setLayoutData(gd1);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}
	
	private void createRangeEntry(Composite parent) 
	{
		try 
		{
			this.txtRange = super.createTextBox(
					parent, "Range:",IFourglStudioDomain.domainRange);
			this.txtRange.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) {
					// The range is stored as typed; this page does not validate it.
					tdeDomain.setRange(txtRange.getText());						
				}
			});	
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
			gd.horizontalSpan = 3;
			this.txtRange.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}
	private void createRangeMessageEntry(Composite parent) 
	{
		try
		{
			// The hyperlink is the row's label. Activating it with a non-empty message code opens
			// that message's component editor in the project of the file being edited.
			this.rangeMessageHyperLink = toolkit.createHyperlink(parent,"Range Message:", 1);
			this.rangeMessageHyperLink.addHyperlinkListener(new HyperlinkAdapter() 
			{
				public void linkActivated(HyperlinkEvent e) 
				{	
					if (tdeDomain.getRangeMessage() != null  && 
							! tdeDomain.getRangeMessage().equals("")) 
					{
						IResource rOriginatingResource = ((IFileEditorInput)getEditorInput()).getFile();
						FourglstudioUiPlugin.getDefault().openComponentEditor(tdeDomain.getRangeMessage(),
								ComponentFileType.Message.getItemType(), rOriginatingResource.getProject(), false);
					}						
				}
			});		
			// A null label is passed because the hyperlink above serves as this box's label.
			this.txtRangeMessage = super.createTextBox(parent, null,IFourglStudioDomain.messageCode);			
			this.txtRangeMessage.addModifyListener(new ModifyListener() 
			{
				public void modifyText(ModifyEvent e) 
				{				
					tdeDomain.setRangeMessage(txtRangeMessage.getText());					
				}
			});
			
			// Remembers the code when focus arrives and revalidates on focus loss only if it
			// changed, so tabbing through the field does not trigger a lookup.
			this.txtRangeMessage.addFocusListener(new FocusListener() 
			{		
				String oldRangeMessage = null;
				
				public void focusGained(FocusEvent e) 
				{
					oldRangeMessage = txtRangeMessage.getText();
				}					
				
				public void focusLost(FocusEvent arg0)
				{
					if(! oldRangeMessage.equals(txtRangeMessage.getText()))
					{
						String messageDesc = getValidateDomain().validateRangeMessage();						
						setProblemMarkers(DomainPage.this.getEditor().getProblems());
						// The description shows the text returned by validation, or becomes empty
						// when validation returns null.
						txtRangeMessageDesc.setText(messageDesc != null ? messageDesc : "");													
					}
					// An empty code always clears the description, whether or not it changed.
					if (txtRangeMessage.getText().equals(""))
					{
						txtRangeMessageDesc.setText("");
					}
				}
				
			});
							
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);
			this.txtRangeMessage.setLayoutData(gd);
		} 
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}
	private void createRangeMessageDescriptionEntry(Composite parent)
	{
		try
		{
			// Read-only box for the message description; it is set only by code, from validation
			// results or the Browse dialog.
			this.txtRangeMessageDesc = toolkit.createText(parent, "",SWT.READ_ONLY | SWT.SINGLE);
			GridData gd = new GridData(SWT.FILL, SWT.CENTER,
					true, false);			
			this.txtRangeMessageDesc.setLayoutData(gd);		
			
			this.btnBrowseMessage = toolkit.createButton(parent, "B&rowse...", SWT.PUSH);
			this.btnBrowseMessage.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{				
					 if(isAllowedToModifyTDE())
					 {
						 BrowseComponentsDialog brwMessagesDialog = new BrowseComponentsDialog(getFile(),
								 ComponentFileType.Message.getItemType()); 
						 
						 // The message dialog is limited to the package given by the first two
						 // characters of the domain name and starts with the current code as its
						 // search pattern.
						 String strPackage = tdeDomain.getName().substring(0, 2);
						
						 brwMessagesDialog.setErpPackage(strPackage);
						 brwMessagesDialog.setSearchPattern(txtRangeMessage.getText() ); 
						
						 if(brwMessagesDialog.open() == Window.OK)
						 {
							 List<String> selectedItem = brwMessagesDialog.getReturnObject();
							 
							 if (selectedItem != null)
							 {
								 // Entry 0 of the result is the message code and entry 1 its
								 // description. Setting the code fires the box's modify listener,
								 // so the model holds the new code before validateRangeMessage
								 // runs.
								 txtRangeMessage.setText(selectedItem.get(0).toString());
								 txtRangeMessageDesc.setText(selectedItem.get(1).toString());
									
								 // validate immediately
								 getValidateDomain().validateRangeMessage();
								 setProblemMarkers(DomainPage.this.getEditor().getProblems());											
							 }
						 }
					 }
				}		
			});
		}
		catch (Exception e) 
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));			
		}
	}

	// ****************************************************************
	// Event handling methods
	// ****************************************************************
	protected void handleDigitsBeforeDecimalChange()
	{
		// A change to the digit count makes the model's default display format current again; it
		// is stored and shown, and showing it fires the display format listener, which stores the
		// same value.
		String displayFormatValue = tdeDomain.getDefaultDisplayFormatValue();
		tdeDomain.setDisplayFormat(displayFormatValue);
		txtDisplayFormat.setText(displayFormatValue);		
	}
	
	protected void handleDigitsAfterDecimalChange()
	{
		String displayFormatValue = tdeDomain.getDefaultDisplayFormatValue();
		tdeDomain.setDisplayFormat(displayFormatValue);
		txtDisplayFormat.setText(displayFormatValue);		
	}
	
	/**
	 * Refresh page after data type change.
	 */
	protected void handleDataTypeChange()
	{
		try 
		{	
			// The data type change is applied by rerunning initPage; a RuntimeException during the
			// rebuild is logged rather than thrown back into the combo's selection event.
			initPage();		
		}
		catch (RuntimeException e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 
					0, CLASS_NAME + ": " +e.getMessage(), e));		
		}
	}
	
	private void enableDisableUI(String domainType)
	{
		// Everything is locked first and then only the groups for the native type are opened, so
		// groups from a previous type never stay enabled. A type with no branch leaves every field
		// locked.
		this.disableAll();
		if (domainType.equals(DataType.Byte.getItemIndex()))
		{
			// Byte, Integer and Long share the whole-number set: display format, digits before
			// decimal, legal and illegal characters, and range.
			this.enableNaturalNumberFields();
		}
		else if (domainType.equals(DataType.Integer.getItemIndex()))
		{
			this.enableNaturalNumberFields(); 
		}
		else if (domainType.equals(DataType.Long.getItemIndex()))
		{
			this.enableNaturalNumberFields();
		}
		else if (domainType.equals(DataType.Float.getItemIndex()))
		{
			// Float adds digits after decimal, divide factor and rounding method to the
			// whole-number set.
			this.enableNaturalNumberFields();
			this.enableRationalNumberFields(domainType);
		}
		else if (domainType.equals(DataType.String.getItemIndex()))
		{
			// String gets every text group except the numeric ones, including the internal format,
			// which no other type enables.
			this.enableLengthFields();
			this.enableAlignFields();
			this.enableConversionFields(); 
			this.enableInternalFormatFields(); 
			this.enableDisplayFormatFields(); 
			this.enableIllegalAndLegalFields();
			this.enableRangeFields();
		}
		else if (domainType.equals(DataType.Double.getItemIndex()))
		{			
			this.enableNaturalNumberFields();
			this.enableRationalNumberFields(domainType);
			// Double also gets the display format Browse button, which has a Double branch.
			this.btnBrowseDisplayFormat.setEnabled(true);
		}
		else if (domainType.equals(DataType.Enumerated.getItemIndex()))
		{
			// Enumerated and Set get only length and range.
			this.enableLengthFields();
			this.enableRangeFields();
		}
		else if (domainType.equals(DataType.Set.getItemIndex()))
		{
			this.enableLengthFields();
			this.enableRangeFields();
		}
		else if (domainType.equals(DataType.Date.getItemIndex()))
		{
			// Date and UTC get alignment, display format, range and the Browse button; the button
			// builds their display format from picked date and time parts.
			this.enableAlignFields();
			this.enableDisplayFormatFields();
			this.enableRangeFields();
			this.btnBrowseDisplayFormat.setEnabled(true);
		}
		else if (domainType.equals(DataType.Text.getItemIndex()))
		{
			// Text gets only the display format.
			this.enableDisplayFormatFields();
		}
		else if (domainType.equals(DataType.MultiByte.getItemIndex()))
		{
			// MultiByte matches String except that the internal format stays locked.
			this.enableLengthFields();
			this.enableAlignFields();
			this.enableConversionFields(); 
			this.enableDisplayFormatFields(); 
			this.enableIllegalAndLegalFields();
			this.enableRangeFields();
		}
		else if (domainType.equals(DataType.UTC.getItemIndex()))
		{
			this.enableAlignFields();
			this.enableDisplayFormatFields();
			this.enableRangeFields();
			this.btnBrowseDisplayFormat.setEnabled(true);
		}
	}
	
	private void disableAll()
	{
		// Locked text boxes are made non-editable and drawn in the toolkit's border color to look
		// greyed out, while the combos are disabled outright.
		this.txtLength.setEditable(false);
		this.txtLength.setForeground(this.toolkit.getColors().getBorderColor ());

		this.txtInternalFormat.setEditable(false);
		this.txtInternalFormat.setForeground(this.toolkit.getColors().getBorderColor ());
		
		this.txtDisplayFormat.setEditable(false);
		this.txtDisplayFormat.setForeground(this.toolkit.getColors().getBorderColor ());
		this.btnBrowseDisplayFormat.setEnabled(false);
		
		this.txtDigitsBeforeDecimal.setEditable(false);
		this.txtDigitsBeforeDecimal.setForeground(this.toolkit.getColors().getBorderColor ());
		
		this.txtDigitsAfterDecimal.setEditable(false);
		this.txtDigitsAfterDecimal.setForeground(this.toolkit.getColors().getBorderColor ());
		
		this.txtDivideFactor.setEditable(false);
		this.txtDivideFactor.setForeground(this.toolkit.getColors().getBorderColor ());

		this.txtLegalChars.setEditable(false);
		this.txtLegalChars.setForeground(this.toolkit.getColors().getBorderColor ());
		
		this.txtIllegalChars.setEditable(false);
		this.txtIllegalChars.setForeground(this.toolkit.getColors().getBorderColor ());
		
		this.txtRange.setEditable(false);
		this.txtRange.setForeground(this.toolkit.getColors().getBorderColor ());
		
		this.txtRangeMessage.setEditable(false);
		this.txtRangeMessage.setForeground(this.toolkit.getColors().getBorderColor ());
		
		this.cbbRoundingMethod.setEnabled(false);
		
		this.cbbAlignment.setEnabled(false);
		
		this.cbbConversion.setEnabled(false);
	}
	
	private void enableAlignFields()
	{
		this.cbbAlignment.setEnabled(true);		
	}
	
	private void enableConversionFields()
	{
		this.cbbConversion.setEnabled(true);		
	}

	private void enableInternalFormatFields()
	{
		// Each enable helper reverses exactly its part of disableAll: editable again, with the
		// normal foreground color.
		this.txtInternalFormat.setEditable(true);
		this.txtInternalFormat.setForeground(this.toolkit.getColors().getForeground ());
	}
	
	private void enableDisplayFormatFields()
	{
		this.txtDisplayFormat.setEditable(true);
		this.txtDisplayFormat.setForeground(this.toolkit.getColors().getForeground ());		
	}
	
	private void enableLengthFields()
	{
		this.txtLength.setEditable(true);
		this.txtLength.setForeground(this.toolkit.getColors().getForeground ());		
	}
	
	private void enableRangeFields()
	{
		// The range and its message code are always enabled together.
		this.txtRange.setEditable(true);
		this.txtRange.setForeground(this.toolkit.getColors().getForeground());
		this.txtRangeMessage.setEditable(true);
		this.txtRangeMessage.setForeground(this.toolkit.getColors().getForeground()); 
	}	
	
	private void enableNaturalNumberFields()
	{
		// The whole-number group; Float and Double build on it through enableRationalNumberFields.
		this.enableDisplayFormatFields();
		this.txtDigitsBeforeDecimal.setEditable(true);
		this.txtDigitsBeforeDecimal.setForeground(this.toolkit.getColors().getForeground());
		this.enableIllegalAndLegalFields();
		this.enableRangeFields();
	}
	
	/**
	 * Allows only one of the two character boxes to be used. Both empty: both editable. Illegal
	 * non-empty: illegal editable, legal locked. Legal non-empty: legal editable, illegal locked.
	 */
	private void enableIllegalAndLegalFields()
	{	
		if (this.txtIllegalChars.getText()!= null && this.txtIllegalChars.getText().equals("")&&
				this.txtLegalChars.getText()!= null && this.txtLegalChars.getText().equals(""))
		{
			this.txtIllegalChars.setEditable(true);
			this.txtIllegalChars.setForeground(this.toolkit.getColors().getForeground());
			
			this.txtLegalChars.setEditable(true);
			this.txtLegalChars.setForeground(this.toolkit.getColors().getForeground());
		}
		else
		{
			if (this.txtIllegalChars.getText() != null && ! this.txtIllegalChars.getText().equals(""))
			{
				this.txtIllegalChars.setEditable(true);
				this.txtIllegalChars.setForeground(this.toolkit.getColors().getForeground());
				
				this.txtLegalChars.setEditable(false);
				this.txtLegalChars.setForeground(this.toolkit.getColors().getBorderColor());
			}
			// This check runs after the illegal check, so if both boxes hold text, for example "a"
			// and "b", the legal box ends up editable and the illegal box locked.
			if (this.txtLegalChars.getText() != null && ! this.txtLegalChars.getText().equals(""))
			{
				this.txtLegalChars.setEditable(true);
				this.txtLegalChars.setForeground(this.toolkit.getColors().getForeground());
				
				this.txtIllegalChars.setEditable(false);
				this.txtIllegalChars.setForeground(this.toolkit.getColors().getBorderColor());
			}
		}	
	}
	
	/**
	 * Opens digits after decimal, divide factor and rounding method. Digits before decimal is made
	 * editable here for Float, and for Double only when the model reports no double display
	 * format.
	 */
	private void enableRationalNumberFields(String domainType)
	{
		if (domainType.equals(DataType.Double.getItemIndex()))
		{
			if (!tdeDomain.hasDoubleDisplayFormat())
			{
				this.txtDigitsBeforeDecimal.setEditable(true);		
				this.txtDigitsBeforeDecimal.setForeground(this.toolkit.getColors().getForeground());
			}
		}
		else
		{
			this.txtDigitsBeforeDecimal.setEditable(true);		
			this.txtDigitsBeforeDecimal.setForeground(this.toolkit.getColors().getForeground());
		}	
		this.txtDigitsAfterDecimal.setEditable(true);
		this.txtDigitsAfterDecimal.setForeground(this.toolkit.getColors().getForeground());
		
		this.txtDivideFactor.setEditable(true);
		this.txtDivideFactor.setForeground(this.toolkit.getColors().getForeground());
		
		this.cbbRoundingMethod.setEnabled(true);	
	}
	private void addEmptyLabel(Composite aComposite)
	{
		// Placeholder that takes one grid cell so that the next widget starts in the next column.
		Label lblEmpty = new Label(aComposite, SWT.NULL);
		lblEmpty.setText("");
	}
	
	@Override
	public void fileChanged() 
	{
		// Overrides the superclass hook and reloads every widget value, combo list, enablement
		// state and problem marker through initPage.
		initPage();
	}
	
	private ValidateDomain getValidateDomain() 
	{
		// The editor's validation factory is cast to ValidateDomain; if the factory is some other
		// type, the cast throws ClassCastException.
		return (ValidateDomain)this.getEditor().getTdeValidationFactory();	
	}
}
