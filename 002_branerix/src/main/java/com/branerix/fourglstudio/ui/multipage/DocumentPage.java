/*
 * Shows a component's code, description, version and check-in documentation as read-only text
 * fields in one titled section of a form page. addParts builds the label and field pairs and fills
 * them at once through fileChanged, which reads everything again from getTDE each time it runs.
 */
package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Documentation page of a component editor: the code, description and version of the component
 * and the documentation of its version (the check-in text), read only.
 */
public class DocumentPage extends AbstractComponentFormPage
{
	private Text txtName;
	private Text txtDescription;
	private Text txtVersion;
	private Text txtDocumentation;
	
	public DocumentPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	@Override
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		form.setText("Documentation");
		Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The section spans two columns of the parent's grid, so it takes the full width.
		gd.horizontalSpan = 2;
		section.setLayoutData(gd);
		section.setText("Component");
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(2, false));
		txtName = createReadOnlyText(client, "Code:", SWT.SINGLE);
		txtDescription = createReadOnlyText(client, "Description:", SWT.SINGLE);
		txtVersion = createReadOnlyText(client, "Version:", SWT.SINGLE);
		txtDocumentation = createReadOnlyText(client, "Documentation:", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		((GridData)txtDocumentation.getLayoutData()).heightHint = 120;
		toolkit.paintBordersFor(client);
		section.setClient(client);
		// The fields are filled here, once they exist.
		fileChanged();
	}
	
	private Text createReadOnlyText(Composite parent, String label, int style)
	{
		createLabel(parent, label).setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		Text text = toolkit.createText(parent, "", style | SWT.READ_ONLY); //$NON-NLS-1$
		// Only multi-line fields grab extra height: SWT.MULTI | SWT.WRAP | SWT.V_SCROLL yields
		// true, while SWT.SINGLE yields false.
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, (style & SWT.MULTI) != 0));
		return text;
	}

	@Override
	public void fileChanged()
	{
		// fileChanged may run before addParts has created the fields, and then it has nothing to
		// fill.
		if (txtName == null)
			return;
		TDEProperties tde = getTDE();
		txtName.setText(tde.getName());
		try
		{
			txtDescription.setText(valueOf(tde.getDescription()));
			txtVersion.setText(valueOf(tde.getVersionID()));
		}
		catch (CoreException e)
		{
			txtDescription.setText(""); //$NON-NLS-1$
			txtVersion.setText(""); //$NON-NLS-1$
		}
		// A component without a version shows empty documentation.
		txtDocumentation.setText(tde.getVersion() == null ? "" : valueOf(tde.getVersion().documentation)); //$NON-NLS-1$
	}
	
	/**
	 * Maps null to an empty string, because SWT Text.setText rejects null.
	 */
	private static String valueOf(String text)
	{
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
