package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglstudio.core.source.ComponentId;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * The only page of a component editor whose script is not available (a debugged session stopped in
 * a script that is not in the workspace). The button gets the component from CM and opens it.
 */
public class SourceNotFoundForm extends FormPage
{
	private final ComponentId m_component;
	
	public SourceNotFoundForm(AbstractFourglEditor editor, ComponentId component)
	{
		super(editor, "SourceNotFound", "Source not found"); //$NON-NLS-1$
		m_component = component;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm)
	{
		managedForm.getForm().setText("Source not found");
		Composite body = managedForm.getForm().getBody();
		body.setLayout(new GridLayout(1, false));
		managedForm.getToolkit().createLabel(body, "The script of " + m_component.getType() + " " + m_component.getComponentName()
				+ " is not in the workspace of " + m_component.getProject().getName() + ".", SWT.WRAP);
		Button button = managedForm.getToolkit().createButton(body, "&Get from CM", SWT.PUSH);
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				try
				{
					// The copy opens in its own editor, which replaces this one.
					IFile file = m_component.copyToWorkSpace();
					if (file != null && FourglstudioUiPlugin.getDefault().openComponentEditorForFile(file, false) != null)
						getEditor().close(false);
				}
				catch (CoreException ex)
				{
					FourglstudioUiPlugin.LogConnectionFailure(ex, true);
				}
			}
		});
	}
}
