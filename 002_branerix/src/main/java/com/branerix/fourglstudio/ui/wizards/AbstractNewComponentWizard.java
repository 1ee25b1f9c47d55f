/*
 * Wizard base that keeps the project chosen in the wizard and, after a component is written, may
 * start a background VSC check of it. validateComponent reads a default-scope preference and the
 * project's VSC setting, takes the component's changed state from the local registry, and
 * schedules a job that runs the check through a BSE runtime.
 */
package com.branerix.fourglstudio.ui.wizards;

import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMLocalRegistry;
import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.core.builders.VSCSchedulingRule;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.ProjectserverPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

public abstract class AbstractNewComponentWizard extends Wizard {

	/**
	 * Null until setSelectedProject is called; validateComponent then does nothing.
	 */
	private IProject selectedProject;
	
	public abstract boolean performFinish();
	
	public IProject getSelectedProject() {
		return selectedProject;
	}
	public void setSelectedProject(IProject selectedProject) {
		this.selectedProject = selectedProject;
	}
	
	protected void validateComponent(IFile a_component) { 
		//this method will verify/validate the 4gl component using the VSC engine.
		
		//check if we should verify the source based on the preference
		IPreferencesService service = Platform.getPreferencesService();
		
		 IScopeContext[] l_scope = new IScopeContext[] { new DefaultScope() };
		 // Only the default scope is consulted, falling back to true when the key is unset there.
		 boolean l_vscPreference = service.getBoolean("com.branerix.fourglstudio.ui", "com.branerix.fourglstudio.uicheck_vsc_in_autobuild", true, l_scope);
			//perform the source verification when both the preference and the project setting allow it
		
		if ( getSelectedProject() != null  ) {
			boolean l_vscProjectSetting = new ProjectProperties( getSelectedProject() ).isVSCEnabled();
			if ( l_vscPreference && l_vscProjectSetting ) {
				ICMLocalRegistry l_registry = CMFactory.createCMLocalRegistry(a_component);
				// Read on the calling thread before scheduling, so the job checks the change state
				// as it was when validateComponent was called.
				final boolean l_changed = l_registry.isChanged(a_component);
				//now spawn the job and do the verify
				Job job = new Job("Verifying:  " + a_component.getName()) {
				@Override
				public IStatus run(IProgressMonitor monitor)
				{								
					
				IBseRuntime l_bse = null;
				
				
				try {
					l_bse = BseRuntimeFactory.createBseRuntime(a_component);
				} catch (CoreException e) {
					// A failed connection is logged and the job still ends with OK status,
					// reporting no failure of its own.
					FourglstudioUiPlugin.LogConnectionFailure(e, false);
					return Status.OK_STATUS;
				}
				
				l_bse.executeVSC(a_component, l_changed);
				
				return Status.OK_STATUS;
			}
		};
				job.setPriority(Job.LONG);
				// Every VSC job uses this same rule instance, and a scheduling rule conflicts with
				// itself, so these verifications run one at a time.
				job.setRule(VSCSchedulingRule.getInstance());				
				job.schedule();
			}
		}
	}
	
	protected ImageDescriptor getImageDescriptor(String relativePath) {
			return ProjectserverPlugin.getImageDescriptor(relativePath);
		}
}
