/*
 * Prepares a question TDE for duplication into the project of a selected resource. The constructor
 * stores the TDE and the resource. isCreated clears the TDE's Version, sets versionID to the
 * project's application base VRC, applies the project's default localizations and returns that
 * same object. Any exception is logged, and isCreated then returns null.
 */
package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Question;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Duplicate selected TDE resource into a question TDE
 */
public class DuplicateQuestion {
	
	private DR_Question tdeQuestion;
	private IResource selectedResource;

	public DuplicateQuestion(DR_Question questionTde, IResource resource) {
		this.setTdeQuestion(questionTde);
		this.setSelectedResource(resource);
	}

	/**
	 * Edits the held question in place and returns it, so the caller's DR_Question carries the new
	 * values; a null return means that some step threw.
	 */
	public TDEProperties isCreated() {
		try {
			DR_Question newQuestion = this.getTdeQuestion();
			// Reads the release and the default localizations from the project that owns the
			// selected resource.
			ProjectProperties projProp = new ProjectProperties(getSelectedResource().getProject());
			newQuestion.Version = null;
			String l_softwareApplicationRelease = projProp.getApplicationBaseVRC();
			newQuestion.versionID = (l_softwareApplicationRelease);
			newQuestion.setDefaultLocalizations(projProp.getDefaultLocalization());
    		return newQuestion;
		} catch (Exception e) {
			// The class name is added to the front of the exception message so that these log
			// entries can be traced to this path.
			FourglstudioUiPlugin.log(new Status (IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK, 
					("DuplicateQuestion: " + e.getMessage()), e));
		}
		return null;
	}

	public DR_Question getTdeQuestion() {
		return tdeQuestion;
	}

	public void setTdeQuestion(DR_Question tdeQuestion) {
		this.tdeQuestion = tdeQuestion;
	}

	public IResource getSelectedResource() {
		return selectedResource;
	}

	public void setSelectedResource(IResource selectedResource) {
		this.selectedResource = selectedResource;
	}
}
