package com.branerix.fourglstudio.proxy.tde;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Base for objects backed by a workspace file. The constructor rejects null, but setFile accepts
 * any value.
 */
public abstract class TDEFile {
	// The file containing the entity information 
	private IFile m_file = null;
	
	/**
	 * Public constructor for the class
	 */
	public TDEFile(IFile file)throws CoreException {
		if ( file!=null ) {
			m_file = file;
		} else {
			IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, "File is null", null);
			throw new CoreException(status);
		}
	}
	/**
	 * Sets the contents of the member variable to the file passed
	 * @param file
	 */
	public void setFile(IFile file) {
		m_file = file;
	}
	/**
	 * Returns the file being worked on for the class
	 * @return
	 */
	public IFile getFile() {
		return m_file;
	}
}
