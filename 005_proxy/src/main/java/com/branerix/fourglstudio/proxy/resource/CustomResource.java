package com.branerix.fourglstudio.proxy.resource;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.CommonFunctions;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;

/**
 * The purpose of a resource (in this context) is to abstract performing IO
 * operations against an Eclipse file.
 */
public abstract class CustomResource {

	/**
	 * These fields build the path package/componentType/module/file inside the project. With
	 * package "a", component type "b", no module and file "c", the path is a/b/c.
	 */
	private IProject m_project;
	private String m_packageName;
	private String m_componentTypeName;
	private String m_moduleName;
	private String m_fileName;

	public CustomResource(IProject project) {
		setProject(project);
	}

	protected String getComponentTypeName() {
		return m_componentTypeName;
	}

	protected void setComponentTypeName(String componentTypeName) {
		m_componentTypeName = componentTypeName;
	}

	protected String getFileName() {
		return m_fileName;
	}

	protected void setFileName(String fileName) {
		// replace characters not allowed in file names with look-alike characters
		try {
			// Each replacement swaps one character for one, so the name length is kept. A null
			// name makes replace throw; that is swallowed and null is stored.
			fileName = fileName.replace('/', '\u2044');
			fileName = fileName.replace('\\', '\uff3c');
			fileName = fileName.replace('*', '\u2217');
			fileName = fileName.replace('|', '\uff5c');
			fileName = fileName.replace(':', '\u02f8');
			fileName = fileName.replace('<', '\uff1c');
			fileName = fileName.replace('>', '\uff1e');
			fileName = fileName.replace('?', '\u0294');
			fileName = fileName.replace('"', '\u201d');
			
		} catch (Exception e) {
		}
		m_fileName = fileName;
	}

	protected String getModuleName() {
		return m_moduleName;
	}

	protected void setModuleName(String moduleName) {
		m_moduleName = CommonFunctions.convertModuleName(moduleName);
	}

	protected String getPackageName() {
		return m_packageName;
	}

	protected void setPackageName(String packageName) {
		m_packageName = packageName;
	}

	protected IProject getProject() {
		return m_project;
	}

	private void setProject(IProject project) {
		m_project = project;
	}

	/**
	 * Determines whether the resource exists.
	 * 
	 * @return <code>true</code> if the resource currently exists in the
	 *         Eclipse project.
	 */
	public boolean exists() {
		IFile file = m_project.getFile(filePath());
		return file.exists();
	}

	private IPath packagePath() {
		return new Path(m_packageName);
	}

	private IPath componentTypePath() {
		return packagePath().append(m_componentTypeName);
	}

	/**
	 * Without a module name the file sits directly under the component type folder.
	 */
	private IPath modulePath() {
		  if(getModuleName() !=null)
		  {
		  
		  return componentTypePath().append(getModuleName());
		  }
		  else
		  {
		
		return componentTypePath();
		  }
	}

	public IPath filePath() {
		return modulePath().append(m_fileName);
	}

	/**
	 * Returns null when the file already exists, leaving it untouched.
	 */
	private IResource createResource(ByteArrayInputStream contents) throws CoreException {
		IFile resource = null;

		if (!exists()) {

			// Folders are created parent first, because IFolder.create fails when the parent
			// folder does not exist.
			IFolder folder = m_project.getFolder(packagePath());
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
			folder = m_project.getFolder(componentTypePath());
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
			// With no module this is the component type folder just created, so the existence
			// check skips it.
			folder = m_project.getFolder(modulePath());
			if (!folder.exists()) {
				folder.create(true, true, null);
			}

			resource = m_project.getFile(filePath());
			if (!resource.exists()) {
				resource.create(contents, true, null);
			}
		}

		return resource;
	}

	/**
	 * Called only on a file already checked to exist and be accessible.
	 */
	private void SetReadOnly(IResource resource, boolean readonly) throws CoreException {
		ResourceAttributes fileAttributes = resource.getResourceAttributes();
		fileAttributes.setReadOnly(readonly);
		resource.setResourceAttributes(fileAttributes);
	}

	/**
	 * Creates the resource and writes it to storage.
	 * 
	 * @param contents
	 *            The contents to store in the file.
	 * 
	 * @return A reference to the resource, or null if it was not created
	 * @throws CoreException
	 */
	public IResource createResource(String contents) throws CoreException {
		return saveResource(contents, true);

	}

	/**
	 * Updates the current state of the <IFile> with the new file
	 */
	private IResource saveResource(ByteArrayInputStream contents) throws CoreException {
		IFile resource = getProject().getFile(filePath());

		// The read-only flag is cleared for the write and then set back to its original value.
		boolean isReadOnly = false;
		if ((resource != null) && (resource.exists()) && (resource.isAccessible())) {
			isReadOnly = resource.isReadOnly();
			SetReadOnly(resource, false);
			// force=true writes even if the file is out of sync with the file system;
			// keepHistory=false keeps no local history entry.
			resource.setContents(contents, true, false, null);
			SetReadOnly(resource, isReadOnly);
		} else
			resource = null;
		return resource;
	}

	/*
	 * Creates a new resource if the file does not exist and the force parameter 
	 * is true or saves a resource if the file does exist.
	 * 
	 * Returns the resource object.
	 * 
	 * @param contents
	 * @param force - on true the resource will be created if it doesn't exist
	 * @throws CoreException
	 */
	public IResource saveResource(String contents, boolean force) throws CoreException {
		IResource resource = null;

		ByteArrayInputStream bais = null;
		try {
			// Contents are always stored as UTF-8. An encoding failure, or null contents, becomes
			// a CoreException.
			byte[] bytes = contents.getBytes("UTF-8"); //$NON-NLS-1$
			bais = new ByteArrayInputStream(bytes);
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", 0, //$NON-NLS-1$
					"Failure Creating Resource", e)); //$NON-NLS-1$
		}
		// An existing file is overwritten. A missing file is created only when force is true;
		// otherwise null is returned.
		if (exists())
			resource = saveResource(bais);
		else if (force)
			resource = createResource(bais);

		return resource;
	}

	/*
	 * Saves the resource object if it exists.
	 * 
	 * @param contents
	 * @throws CoreException
	 */
	public IResource saveResource(String contents) throws CoreException {
		return saveResource(contents, false);
	}

	/*
	 * Saves the resource object depending on the existence of the resource and the force parameter
	 * to create the resource.
	 * 
	 * @param dom
	 * @param force
	 * @throws CoreException
	 */
	public IResource saveResource(Document dom, boolean force) throws CoreException {
		// write the updated file back to the disk
		String contents = ResponseMessage.NodeToString(dom);
		// The DOM is serialized to a string first, so the same existence and force rules apply.
		return saveResource(contents, force);
	}

	public IResource saveResource(Document dom) throws CoreException {
		return saveResource(dom, false);
	}

	public IResource createResource(Document dom) throws CoreException {
		return saveResource(dom, true);
	}
}
