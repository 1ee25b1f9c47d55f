package com.branerix.fourglstudio.core.bseruntime;

import com.branerix.fourglstudio.core.IFourglstudioCoreConstants;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Creates the runtime services for the activity project of a resource.
 */
public class BseRuntimeFactory
{
  /**
   * Each call builds a new runtime, which reads the project properties (activity, repository
   * address) as they are now.
   * 
   * @param resource the project, or a file or folder in it
   * @return the runtime, or null when the project is no (open) 4GL activity project
   * @throws CoreException when the project cannot be read
   */
  public static IBseRuntime createBseRuntime (IResource resource) throws CoreException
  {
    IProject project = resource == null ? null : resource.getProject ();
    if (project == null || !project.isOpen ()
        || !project.hasNature (IFourglstudioCoreConstants.FGL_STUDIO_NATURE_ID))
    {
      return null;
    }
    return new BseRuntime (resource);
  }
}
