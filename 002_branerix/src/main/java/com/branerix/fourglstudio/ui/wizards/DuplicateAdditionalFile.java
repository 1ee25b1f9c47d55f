/*
 * Prepares a duplicate of an additional-file TDE for the project of a selected resource. isCreated
 * clears the held object's Version and sets its versionID to the project's application base VRC
 * before handing it back.
 */
package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_AdditionalFile;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Create a Additional File based on the given source
 * 
 */
public class DuplicateAdditionalFile {

	private DR_AdditionalFile tdeAdditionalFile;
	private IResource selectedResource;

	public DuplicateAdditionalFile(DR_AdditionalFile additionalFileTde,
			IResource resource) {
		this.setTdeAdditionalFile(additionalFileTde);
		this.setSelectedResource(resource);
	}

	/**
	 * No copy is made: the returned object is the one given to the constructor, so the caller's
	 * TDE changes too. Any exception, such as the one from a null resource, is logged with its
	 * message and null is returned, so callers must check for null.
	 */
	public TDEProperties isCreated() {
		try {
			DR_AdditionalFile newAdditionalFile = getTdeAdditionalFile();
			// The project comes from the selected resource, so the VRC is taken from the project
			// the duplicate goes into.
			ProjectProperties projProp = new ProjectProperties(getSelectedResource().getProject());

			newAdditionalFile.Version = null;
			final String l_softwareApplicationRelease = projProp.getApplicationBaseVRC();
			newAdditionalFile.versionID = l_softwareApplicationRelease;
			return newAdditionalFile;
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.ui", 0,
					"Duplicate AdditionalFile: " + e.getMessage(), e));
			return null;
		}
	}

	public DR_AdditionalFile getTdeAdditionalFile() {
		return tdeAdditionalFile;
	}

	public void setTdeAdditionalFile(DR_AdditionalFile tdeAdditionalFile) {
		this.tdeAdditionalFile = tdeAdditionalFile;
	}

	public IResource getSelectedResource() {
		return selectedResource;
	}

	public void setSelectedResource(IResource selectedResource) {
		this.selectedResource = selectedResource;
	}
	
}
