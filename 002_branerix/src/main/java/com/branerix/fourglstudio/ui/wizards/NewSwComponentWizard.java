package com.branerix.fourglstudio.ui.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The "New Component" wizard of an activity. So far it holds what the Task Explorer's new
 * component action needs; its pages and finish come with the create-component issue.
 */
public class NewSwComponentWizard extends Wizard implements INewWizard {

	private IProject m_project;

	public NewSwComponentWizard(IProject project) {
		super();
		m_project = project;
		setWindowTitle("New Component");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public boolean performFinish() {
		return true;
	}
}
