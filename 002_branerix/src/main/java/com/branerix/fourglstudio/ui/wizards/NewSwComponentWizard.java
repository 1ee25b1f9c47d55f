/*
 * Creates a table, message or question component in the selected project. The type page's radio
 * buttons decide which of the three property pages comes next, and Finish picks a creator by
 * checking which page is current. The project is set by the constructor or by init, and addPages
 * reads it, so with the no-argument constructor init must run before addPages. The component name
 * and description are kept here for the creators and for the error text. After creation the file
 * is validated, selected in the activity explorer and opened in its editor. A CoreException leaves
 * the wizard open and shows its message on the page.
 */
package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglstudio.internal.ui.AbstractCreateComponent;
import com.branerix.fourglstudio.internal.ui.CreateMessage;
import com.branerix.fourglstudio.internal.ui.CreateQuestion;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Table;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The "New Component" wizard of an activity: the first page picks the kind of component, the next
 * page holds its properties. Finish creates the component in the workspace and in CM, verifies it
 * (VSC) and offers to open its editor. The pages stop at their development license check.
 */
public class NewSwComponentWizard extends AbstractNewComponentWizard implements INewWizard {

	/**
	 * Starts empty and is changed only through setComponentName, so the table creator and the
	 * error text read "" until a page sets it.
	 */
	private String m_componentName = "";
	private String m_componentDescription = "";

	/**
	 * All four pages are created in addPages, and getNextPage, canFinish and performFinish compare
	 * the current page against these references by identity.
	 */
	private ComponentTypePage m_typePage;
	private NewTablePage m_tablePage;
	private NewMessagePage m_messagePage;
	private NewQuestionPage m_questionPage;

	/**
	 * For the workbench's New wizards; the project comes from the selection given to init.
	 */
	public NewSwComponentWizard() {
		// A null project lets init take one from the workbench selection.
		this(null);
	}

	public NewSwComponentWizard(IProject project) {
		super();
		setSelectedProject(project);
		setWindowTitle("New Component");
	}

	/**
	 * Without a project yet, the project of the first selected resource is used.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// A project given to the constructor takes priority over the selection, and a null or
		// empty selection leaves the project unset.
		if (getSelectedProject() == null && selection != null && !selection.isEmpty()) {
			// Adapters.adapt returns the element itself when it is already an IResource, otherwise
			// its adapter, and null for elements that are not resources.
			IResource resource = Adapters.adapt(selection.getFirstElement(), IResource.class);
			if (resource != null) {
				setSelectedProject(resource.getProject());
			}
		}
	}

	public void addPages() {
		m_typePage = new ComponentTypePage();
		// The property pages get the project at construction, so it must already be set when
		// addPages runs.
		m_tablePage = new NewTablePage(getProject());
		m_messagePage = new NewMessagePage(getProject());
		m_questionPage = new NewQuestionPage(getProject());
		addPage(m_typePage);
		addPage(m_tablePage);
		addPage(m_messagePage);
		addPage(m_questionPage);
	}

	/**
	 * The type page leads to the page of the chosen type, which is the last page.
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		if (page == m_typePage) {
			// This is the page of the radio button selected last, which is the table page once the
			// type page has built its controls.
			return m_typePage.getComponentPage();
		}
		// Property pages have no next page, so Finish is the only way on from them.
		return null;
	}

	public boolean canFinish() {
		IWizardPage page = getContainer().getCurrentPage();
		// Finish stays off on the type page even though that page is complete, and turns on for a
		// property page once that page reports itself complete.
		return page != null && page != m_typePage && page.isPageComplete();
	}

	public boolean performFinish() {
		final IWizardPage page = getContainer().getCurrentPage();
		AbstractCreateComponent creator;
		// The table page has no branch of its own and ends up in the anonymous table creator
		// below.
		if (page == m_messagePage) {
			creator = new CreateMessage(this);
		} else if (page == m_questionPage) {
			creator = new CreateQuestion(this);
		} else {
			creator = new AbstractCreateComponent(this) {
				protected IFile createComponent() throws CoreException {
					DR_Table table = new DR_Table();
					table.name = getComponentName();
					table.type = FourglStudioFileExtensions.ComponentFileType.Table.getItemType();
					table.description = getComponentDescription();
					// The table's versionID is the application base VRC from the project's
					// properties.
					table.versionID = new ProjectProperties(getProject()).getApplicationBaseVRC();
					return createInWorkspaceAndCM(table, getProject());
				}
			};
		}
		try {
			// Any CoreException thrown by create or by the steps after it ends up in the catch
			// block, so the editor opens only for a component that was created.
			IFile file = creator.create();
			validateComponent(file);
			FourglstudioUiPlugin.getDefault().selectResourceInActivityExplorer(file);
			FourglstudioUiPlugin.getDefault().openComponentEditorForFile(file, true);
			return true;
		} catch (CoreException e) {
			((WizardPage) page).setErrorMessage("Component " + getComponentName() + " could not be created: " + e.getMessage());
			// Returning false keeps the wizard open, with the error shown on the page the user
			// finished from.
			FourglstudioUiPlugin.log(e.getStatus());
			return false;
		}
	}

	public IProject getProject() {
		return getSelectedProject();
	}

	public String getProjectName() {
		return getProject().getName();
	}

	public String getComponentName() {
		return m_componentName;
	}

	public void setComponentName(String componentName) {
		m_componentName = componentName;
	}

	public String getComponentDescription() {
		return m_componentDescription;
	}

	public void setComponentDescription(String componentDescription) {
		m_componentDescription = componentDescription;
	}

	public NewMessagePage getNewMessagePage() {
		return m_messagePage;
	}

	public NewQuestionPage getNewQuestionPage() {
		return m_questionPage;
	}

	/**
	 * Picks the kind of component to create.
	 */
	private class ComponentTypePage extends WizardPage {

		/**
		 * Holds the property page that getNextPage returns.
		 */
		private IWizardPage m_componentPage;

		ComponentTypePage() {
			super("ComponentType");
			setTitle("New Component");
			setDescription("Select the kind of component to create.");
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NULL);
			composite.setLayout(new GridLayout(1, false));
			addType(composite, FourglStudioFileExtensions.ComponentFileType.Table, m_tablePage);
			addType(composite, FourglStudioFileExtensions.ComponentFileType.Message, m_messagePage);
			addType(composite, FourglStudioFileExtensions.ComponentFileType.Question, m_questionPage);
			((Button) composite.getChildren()[0]).setSelection(true);
			// setSelection on a button fires no selection event, so the page that matches the
			// pre-selected first radio (Table) has to be set by hand here.
			m_componentPage = m_tablePage;
			setControl(composite);
		}

		private void addType(Composite composite, FourglStudioFileExtensions.ComponentFileType type, final IWizardPage componentPage) {
			Button button = new Button(composite, SWT.RADIO);
			button.setText(type.getItemName());
			button.setImage(FourglstudioUiPlugin.getDefault().getComponentImage(type));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// SWT sends a selection event to the radio being deselected as well, so only
					// the button that is now selected updates the target page.
					if (((Button) e.widget).getSelection()) {
						m_componentPage = componentPage;
						// Makes the container ask getNextPage and canFinish again, so Next follows
						// the new choice.
						getContainer().updateButtons();
					}
				}
			});
		}

		IWizardPage getComponentPage() {
			return m_componentPage;
		}
	}
}
