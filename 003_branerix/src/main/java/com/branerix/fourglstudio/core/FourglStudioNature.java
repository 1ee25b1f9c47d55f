/*
 * Keeps one builder id in an Eclipse project's build spec, adding it on configure and taking it
 * out on deconfigure. Both methods read the project description, edit its command array and write
 * the description back. They work on the project stored by setProject, which must be called first
 * because both methods dereference it. Any failure is logged through the core plug-in and not
 * thrown, so callers never see the declared CoreException.
 */
package com.branerix.fourglstudio.core;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Project nature that keeps the builder with id "com.branerix.fourglstudio.core.bic" in the project's
 * build spec.
 */
public class FourglStudioNature implements IProjectNature {

    private IProject m_fglProject;
    
    public void configure() throws CoreException {
        try {            
            IProjectDescription desc = m_fglProject.getDescription();
            ICommand[] commands = desc.getBuildSpec();
            // The loop condition checks found, so the scan stops at the first matching command.
            boolean found = false;
            
            //find the bic builder
            for (int i = 0; !found && i < commands.length; ++i) {
                found = commands[i].getBuilderName().equals("com.branerix.fourglstudio.core.bic");
            }
            
            // When the builder is already present nothing is written, so calling configure again
            // does not add a duplicate.
            if (!found) {
                ICommand command = desc.newCommand();
                command.setBuilderName("com.branerix.fourglstudio.core.bic");
                ICommand[] newCommands = new ICommand[commands.length + 1];
                // Existing commands are shifted up one slot so that the new builder runs first.
                // For example, a spec of [A, B] becomes [bic, A, B].
                System.arraycopy(commands, 0, newCommands, 1, commands.length);
                newCommands[0] = command;
                desc.setBuildSpec(newCommands);
                // The project's read-only attribute is cleared before the changed description is
                // written back.
                ResourceAttributes fileAttributes = m_fglProject.getResourceAttributes();
                fileAttributes.setReadOnly(false);
                m_fglProject.setResourceAttributes(fileAttributes);
                m_fglProject.setDescription(desc, null);             
            }
                       
        } catch (Exception e) {
            // Exceptions are logged with the project name and swallowed, so a failed configure
            // leaves the build spec unchanged and nothing is reported to the caller.
            FourglstudioCorePlugin.log(new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID,
                    0, "Failure adding builders to project " + m_fglProject.getName(), e));
            
        }

    }

    public void deconfigure() throws CoreException {
        
        try {           
            IProjectDescription description = m_fglProject.getDescription();
            ICommand[] commands = description.getBuildSpec();
            for (int i = 0; i < commands.length; ++i) {
                if ("com.branerix.fourglstudio.core.bic".equals(commands[i].getBuilderName())) {
                    // Builds an array one slot shorter that skips index i. For [A, bic, B] with i
                    // = 1, the first copy takes A and the second copies B into slot 1, giving [A,
                    // B].
                    ICommand[] newCommands = new ICommand[commands.length - 1];
                    System.arraycopy(commands, 0, newCommands, 0, i);
                    System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
                    description.setBuildSpec(newCommands);
                    m_fglProject.setDescription(description, null);
                }
            }

        } catch (Exception e) {
            FourglstudioCorePlugin.log(new Status(IStatus.ERROR, IFourglstudioCoreConstants.PLUGIN_ID,
                    0, "Failure removing builders from project " + m_fglProject.getName(), e));
        }

    }
    
    public IProject getProject() {
        return m_fglProject;
    }

    public void setProject(IProject project) {
        m_fglProject = project;
    }

}
