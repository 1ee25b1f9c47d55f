/*
 * Prepares a message TDE for duplication into the project of a selected resource. The constructor
 * stores the TDE and the resource. isCreated clears the TDE's Version, sets versionID to the
 * project's application base VRC, applies the project's default localizations and returns that
 * same object. Any exception is logged and turned into a null result.
 */
package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Message;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Duplicate selected TDE resource into a message TDE
 */
public class DuplicateMessage {
	
	private DR_Message tdeMessage;
	private IResource selectedResource;

	public DuplicateMessage(DR_Message messageTde, IResource resource) {
		this.setTdeMessage(messageTde);
		this.setSelectedResource(resource);
	}

	/**
	 * Changes the held object in place rather than a copy, so the caller's DR_Message reflects
	 * these edits; null means that a step threw.
	 */
	public TDEProperties isCreated() {
		try {
			DR_Message newMessage = this.getTdeMessage();
			// The project of the selected resource supplies both the release and the
			// localizations.
			ProjectProperties projProp = new ProjectProperties(getSelectedResource().getProject());
			newMessage.Version = null;
			String l_softwareApplicationRelease = projProp.getApplicationBaseVRC();
			newMessage.versionID = (l_softwareApplicationRelease);
			newMessage.setDefaultLocalizations(projProp.getDefaultLocalization());
    		return newMessage;
		} catch (Exception e) {
			// The log message is prefixed with the class name so that entries from this path can
			// be told apart.
			FourglstudioUiPlugin.log(new Status (IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK, 
					("DuplicateMessage: " + e.getMessage()), e));
		}
		return null;
	}

	public DR_Message getTdeMessage() {
		return tdeMessage;
	}

	public void setTdeMessage(DR_Message tdeMessage) {
		this.tdeMessage = tdeMessage;
	}

	public IResource getSelectedResource() {
		return selectedResource;
	}

	public void setSelectedResource(IResource selectedResource) {
		this.selectedResource = selectedResource;
	}
}
