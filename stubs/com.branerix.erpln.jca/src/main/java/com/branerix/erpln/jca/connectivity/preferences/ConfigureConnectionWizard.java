/*
 * Stand-in of the vendor's connectivity library (com.branerix.erpln.jca): the real library cannot be had.
 */
package com.branerix.erpln.jca.connectivity.preferences;

import com.branerix.erpln.jca.connectivity.JCAPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * Edits one connection point on a single page (description, activation type, host, company, local port).
 * Finish stores the settings and marks the point "valid".
 */
public class ConfigureConnectionWizard extends Wizard implements IWorkbenchWizard
{
	private final ConnectionPreferenceManager m_manager;
	private final ConnectionPointProperties m_properties;

	public ConfigureConnectionWizard(ConnectionPreferenceManager manager, ConnectionPointProperties properties)
	{
		m_manager = manager;
		m_properties = properties;
		setWindowTitle("Configure Connection Point");
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		// nothing to take from the selection: the connection point is given to the constructor
	}

	@Override
	public void addPages()
	{
		addPage(new ConnectionPointPage());
	}

	@Override
	public boolean performFinish()
	{
		ConnectionPointPage page = (ConnectionPointPage) getPages()[0];
		m_properties.setDescription(page.description.getText().trim());
		m_properties.setActivationType(page.activationType.getText());
		m_properties.setHost(page.host.getText().trim());
		m_properties.setCompany(page.company.getText().trim());
		m_properties.setLocalPort(page.localPort.getText().trim());
		m_properties.setState(ConnectionPointProperties.STATE_VALID);
		try
		{
			m_manager.store(m_properties);
			return true;
		}
		catch (Exception e)
		{
			JCAPlugin.getDefault().getLog().error("Cannot store connection point " + m_properties.getName(), e);
			page.setErrorMessage(e.getMessage());
			return false;
		}
	}

	private class ConnectionPointPage extends WizardPage
	{
		Text description;
		Combo activationType;
		Text host;
		Text company;
		Text localPort;

		ConnectionPointPage()
		{
			super("connectionPoint");
			setTitle("Connection point " + m_properties.getName());
			setDescription("Enter the settings of the connection point.");
		}

		@Override
		public void createControl(Composite parent)
		{
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			description = field(composite, "Description:", m_properties.getDescription());
			new Label(composite, SWT.NONE).setText("Activation type:");
			activationType = new Combo(composite, SWT.READ_ONLY);
			activationType.setItems(m_properties.getActivationTypes());
			activationType.setText(m_properties.getActivationType());
			host = field(composite, "Host:", m_properties.getHost());
			company = field(composite, "Company:", m_properties.getCompany());
			localPort = field(composite, "Local port:", m_properties.getLocalPort());
			company.addModifyListener(e -> validate());
			localPort.addModifyListener(e -> validate());
			setControl(composite);
			validate();
		}

		private Text field(Composite composite, String label, String value)
		{
			new Label(composite, SWT.NONE).setText(label);
			Text text = new Text(composite, SWT.BORDER);
			text.setText(value);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			return text;
		}

		private void validate()
		{
			String error = null;
			if (!company.getText().trim().matches("\\d{1,4}"))
			{
				error = "The company must be a number from 0 to 9999.";
			}
			else if (!localPort.getText().trim().matches("|\\d{1,5}"))
			{
				error = "The local port must be empty or a port number.";
			}
			setErrorMessage(error);
			setPageComplete(error == null);
		}
	}
}
