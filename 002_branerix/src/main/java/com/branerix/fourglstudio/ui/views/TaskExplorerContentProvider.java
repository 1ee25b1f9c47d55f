/*
 * Extends the workbench content provider so that, after the usual tree update for a resource
 * delta, each changed project whose description changed and that has the studio nature gets its
 * properties reloaded from the project server. When the reload succeeds, a workspace job maps the
 * project to the repository provider, and the VSC, development-machine and development-license
 * flags are recomputed. A failure for one project is logged and the loop goes on with the next.
 */
package com.branerix.fourglstudio.ui.views;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.BseRuntime;
import com.branerix.projectserver.ProjectProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.ui.model.WorkbenchContentProvider;

public class TaskExplorerContentProvider extends WorkbenchContentProvider {
    protected void processDelta(IResourceDelta a_delta) {
    	super.processDelta(a_delta);
        // Only direct children of the delta with kind CHANGED are examined, so added or removed
        // projects are not handled here.
        IResourceDelta[] affectedChildren = a_delta.getAffectedChildren(IResourceDelta.CHANGED);
        for (int i=0; i<affectedChildren.length; i++) {
			try {
				if (affectedChildren[i].getResource() instanceof IProject &&
						( affectedChildren[i].getFlags() & IResourceDelta.DESCRIPTION)!=0) {
					final IProject project =
						(IProject)affectedChildren[i].getResource();
					if (!project.hasNature("com.branerix.fourglstudio.core.fourglStudio"))
						continue;
					ProjectProperties newProjectProperties = new ProjectProperties(project);
					// If the reload returns false, the mapping job is not scheduled and the flags
					// are not recomputed.
					if (newProjectProperties.reloadFromProjectServer()) {
						WorkspaceJob job = new WorkspaceJob("Mapping Repository Provider") {
							public IStatus runInWorkspace(
								IProgressMonitor a_monitor) throws CoreException {
								RepositoryProvider.map(project,
										"com.branerix.fourglstudio.cmprovider");
								return Status.OK_STATUS;
							}
						};
						// The project rule makes the job wait for other operations that hold the
						// project; the flags below are set right away, without waiting for the
						// mapping to run.
						job.setRule(project);
						job.schedule();
						boolean isVSCEnabled = BseRuntime.isVscEnabled(newProjectProperties);
						newProjectProperties.setIsVSCEnabled(isVSCEnabled);
						boolean isDevSystem = BseRuntime.isDevSystem(newProjectProperties);
						newProjectProperties.setIsDevMachine(isDevSystem);
						boolean hasDevLicense = BseRuntime.hasDevLicense(newProjectProperties);
						newProjectProperties.setHasDevelopmentLicense(hasDevLicense);
					}
				}
			} catch (Exception e) {
				// Logged with ERROR severity and code IStatus.OK; the message names the project
				// that could not be updated.
				IStatus status = new Status(IStatus.ERROR,FourglstudioCorePlugin.getDefault().getBundle().getSymbolicName(),
				IStatus.OK,"Cannot update project properties of project " + affectedChildren[i].getResource().getName(),e); 
				ILog log = FourglstudioCorePlugin.getDefault().getLog();
				log.log(status);					
			}			
		}
    }
}
