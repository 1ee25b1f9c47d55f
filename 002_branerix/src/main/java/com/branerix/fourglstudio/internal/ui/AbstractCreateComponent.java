package com.branerix.fourglstudio.internal.ui;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.ui.wizards.NewSwComponentWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Base of the "bootstrapping" classes of the New Component wizard: a subclass builds the new
 * component from the wizard's input and hands it to createInWorkspaceAndCM.
 */
public abstract class AbstractCreateComponent {

	private NewSwComponentWizard m_componentWizard;

	/**
	 * @param cw	The creation wizard the input is read from.
	 */
	public AbstractCreateComponent(NewSwComponentWizard cw) {
		m_componentWizard = cw;
	}

	public NewSwComponentWizard getComponentWizard() {
		return m_componentWizard;
	}

	/**
	 * Creates the component of the wizard.
	 * 
	 * @throws CoreException
	 * @return The file of the created component
	 */
	public IFile create() throws CoreException {
		return createComponent();
	}

	/**
	 * Builds the component from the wizard's input and creates it.
	 * 
	 * @throws CoreException
	 * @return The file of the created component
	 */
	protected abstract IFile createComponent() throws CoreException;

	/**
	 * Creates the component in the CM store of the project's activity and writes the answer of CM
	 * into the project.
	 * 
	 * @param newComponent	The component to create
	 * @param project	The project of the activity
	 * @throws CoreException when CM refuses the component or cannot be reached
	 * @return The component file in the project
	 */
	protected IFile createInWorkspaceAndCM(TDEProperties newComponent, IProject project) throws CoreException {
		return CMFactory.createCMComponent(project).create(newComponent);
	}
}
