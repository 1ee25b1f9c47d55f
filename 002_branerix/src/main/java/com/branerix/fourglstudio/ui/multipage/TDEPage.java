/*
 * Shows the component's TDE document as indented XML text in a read-only, scrollable text field.
 * addParts builds the field and fills it at once through fileChanged, which serializes the DOM
 * from getTDE; later calls of fileChanged refresh the text.
 */
package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * The component as it is stored (the TDE document), read only. The editor shows it only when the
 * MultiPage preference is on.
 */
public class TDEPage extends AbstractComponentFormPage
{
	private Text txtTDE;
	
	public TDEPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	@Override
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		form.setText("TDE Overview");
		txtTDE = toolkit.createText(parent, "", SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL); //$NON-NLS-1$
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		gd.heightHint = 400;
		txtTDE.setLayoutData(gd);
		fileChanged();
	}

	@Override
	public void fileChanged()
	{
		// Before addParts has run there is no widget to fill, so earlier calls do nothing.
		if (txtTDE == null)
			return;
		try
		{
			// A transformer without a stylesheet copies the DOM unchanged; the two properties
			// indent the output and drop the XML declaration line.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes"); //$NON-NLS-1$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(getTDE().createDOM()), new StreamResult(writer));
			txtTDE.setText(writer.toString());
		}
		catch (Exception e)
		{
			// Any failure, whether in building the DOM or in serializing it, is logged and leaves
			// the text as it was.
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, "TDE page: " + e.getMessage(), e));
		}
	}
}
