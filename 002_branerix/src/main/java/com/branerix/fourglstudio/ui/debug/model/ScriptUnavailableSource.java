package com.branerix.fourglstudio.ui.debug.model;

import com.branerix.fourglstudio.core.source.ComponentId;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for the script of a stack frame that is not in the workspace: the editors show the
 * component and offer to get its script.
 */
public class ScriptUnavailableSource implements IEditorInput {

	private ComponentId m_sourceNotFound;

	public ScriptUnavailableSource(ComponentId sourceNotFound) {
		m_sourceNotFound = sourceNotFound;
	}

	/**
	 * Returns the component whose script was not found.
	 */
	public ComponentId getSourceNotFound() {
		return m_sourceNotFound;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return m_sourceNotFound.getComponentName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return "Script of " + m_sourceNotFound.getType() + " " + m_sourceNotFound.getComponentName() + " not found";
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	/**
	 * Inputs of the same component are equal, so a second frame in it reuses the editor.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof ScriptUnavailableSource) {
			ComponentId other = ((ScriptUnavailableSource) object).getSourceNotFound();
			return String.valueOf(other.getComponentName()).equals(m_sourceNotFound.getComponentName())
					&& String.valueOf(other.getType()).equals(m_sourceNotFound.getType());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return String.valueOf(m_sourceNotFound.getComponentName()).hashCode();
	}
}
