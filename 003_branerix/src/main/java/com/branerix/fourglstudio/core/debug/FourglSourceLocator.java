/*
 * Finds the workspace file that holds the source of a 4GL stack frame, for the Eclipse debugger.
 * The frame-based entry point calls the name-based lookup, which first checks the debug target's
 * per-name cache. On a miss it either asks the debug runtime which component the name belongs to,
 * or, for names starting with "r", builds a report script path from the process name; any file
 * found is stored back in the target's cache. The frame-based lookup then checks the file for
 * error markers and for changes since launch, and either one marks the frame's object as out of
 * date.
 */
package com.branerix.fourglstudio.core.debug;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.FourglstudioCorePlugin;
import com.branerix.fourglstudio.core.bseruntime.IDebugRuntime;
import com.branerix.fourglstudio.core.debug.model.FourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.FourglProcess;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;
import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;
import com.branerix.fourglstudio.core.tde.TDEContainer;
import com.branerix.fourglstudio.proxy.debug.response.GetSourceInfoResponse;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.resource.TDEResource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * Locates the source element belonging to a 4GL stack frame.
 *
 */
public class FourglSourceLocator implements IPersistableSourceLocator {
		/**
     * @param target the debug target the source belongs to
     * @param sourceName the source name of the stack frame
     * @param isAbsolutePath whether the debug script of a report is used
     * @return the source object associated with this stack frame
     */
    public Object getSourceElement(IFourglDebugTarget target, String sourceName, boolean isAbsolutePath) {
        Object result = null;
        // The cache is filled only by the two branches below, and placeholder results are never
        // stored, so a component that cannot be found is asked for again on every call.
        result = target.getSourceLocation(sourceName);
        // Only a lowercase "r" prefix selects the report branch at 72; every other name is
        // resolved through the runtime's source info.
        if (result == null && !sourceName.startsWith("r")) {
            IDebugRuntime dbgRuntime = null;
            try {
                dbgRuntime = target.getDebugRuntime();
            } catch (CoreException e1) {
                FourglstudioCorePlugin.log(e1.getStatus());
                // Without a runtime nothing more can be tried, so the caller gets null.
                return result;
            }
            try {
                ResponseMessage response = dbgRuntime.getBseSourceInfo(sourceName);
                GetSourceInfoResponse sourceInfo = new GetSourceInfoResponse(response);
                TDEContainer c = TDEContainer.findTDEContainer(target.getProject(), sourceInfo.getComponentType(), sourceInfo.getComponentName());
                if (c != null) {
                    IResource resource = c.getSourceCode().getTDESourceCodeFile().getFile();

                    if (resource != null) {
                        // The cast assumes the concrete FourglDebugTarget. A ClassCastException is
                        // not caught here and reaches the frame-based caller, which logs it.
                        FourglDebugTarget tmpTarget = (FourglDebugTarget)target;
                        tmpTarget.setSourceLocation(sourceName, resource);
                        result = resource;
                    } else {
                        // A found container without a file and a missing container both give the
                        // same placeholder, which carries the project, component name and type.
                        FourglSourceNotFoundInStackframe sourceNotFound = new FourglSourceNotFoundInStackframe(target.getProject(), sourceInfo.getComponentName(), sourceInfo.getComponentType());
                        result = sourceNotFound;
                    }
                } else {
                    FourglSourceNotFoundInStackframe sourceNotFound = new FourglSourceNotFoundInStackframe(target.getProject(), sourceInfo.getComponentName(), sourceInfo.getComponentType());
                    result = sourceNotFound;
                }
            } catch (CoreException e) {
                // The failure is only logged, so result stays null.
                FourglstudioCorePlugin.log(e.getStatus());
            }
        }
        if (result == null && sourceName.startsWith("r")) {
            IProject l_project = target.getProject();
            // Example: process name "xABCDEFGz" loses its first character, giving "ABCDEFGz", and
            // its last, giving componentName "ABCDEFG". This yields the folders "AB", "report" and
            // "CDE" and the file name "ABCDEFG." plus an extension. A componentName shorter than
            // five characters makes the substring calls throw.
            String l_name = ((FourglProcess)target.getProcess()).getProcessName().substring(1);
            String componentName = l_name.substring(0, l_name.length() - 1);
            TDEResource dbgScriptFile;
            // A true flag picks the report debug script extension and a false one the plain report
            // script extension; the folders are the same in both cases.
            if (isAbsolutePath) {
                dbgScriptFile = new TDEResource(l_project, new String[] { componentName.substring(0, 2), "report", componentName.substring(2, 5) },
                        componentName + "." + FourglStudioFileExtensions.ScriptFileType.ReportDebugScript.getExtension());
            } else {
                dbgScriptFile = new TDEResource(l_project, new String[] { componentName.substring(0, 2), "report", componentName.substring(2, 5) },
                        componentName + "." + FourglStudioFileExtensions.ScriptFileType.ReportScript.getExtension());
            }
            // Only an existing script is cached and returned; otherwise the method returns null.
            if (dbgScriptFile.exists()) {
                IFile l_file = l_project.getFile(dbgScriptFile.filePath());
                FourglDebugTarget tmpTarget = (FourglDebugTarget)target;
                tmpTarget.setSourceLocation(sourceName, l_file);
                result = l_file;
            }
        }
        return result;
    }
	
	/**
	 * The locator keeps no persisted state: getMemento returns null and both initialize methods
	 * ignore their input.
	 */
	public void initializeDefaults(ILaunchConfiguration configuration) throws CoreException {
	}
	
	public void initializeFromMemento(String memento) throws CoreException {
	}
	
	public String getMemento() throws CoreException {
		return null;
	}
	
	/**
	 * Returns null for frames that are not 4GL frames. Otherwise it returns a file, a not-found
	 * placeholder, or null.
	 */
	public Object getSourceElement(IStackFrame stackFrame) {
	    Object result = null;
		boolean l_dirty = false;
        try {
            if (stackFrame!= null && stackFrame instanceof IFourglStackFrame) {
    			try {

    				String sourceName = stackFrame.getName();
    				IFourglDebugTarget target = (IFourglDebugTarget)stackFrame.getDebugTarget();
    				result = getSourceElement(target, sourceName, ((IFourglStackFrame)stackFrame).isAbsolutePath());
    				// Attaching the frame lets the placeholder's resolved() tell this frame that
    				// its content changed.
    				if (result instanceof FourglSourceNotFoundInStackframe) {
    					((FourglSourceNotFoundInStackframe)result).setStackFrame(stackFrame);
    				}
    				if (result instanceof IResource) {
    					IResource l_resource = (IResource)result;
    					// Looks only at problem markers of this type (subtypes included) on the
    					// resource itself, not on its children.
    					IMarker [] l_markerlist = l_resource.findMarkers("com.branerix.fourglstudio.core.problem", true, IResource.DEPTH_ZERO);
    					if (l_markerlist.length > 0) {
    						for (int i=0; i<l_markerlist.length; i++) {
    							IMarker l_marker = l_markerlist[i];
    							// A marker without a severity counts as INFO, so only an explicit
    							// ERROR makes the frame dirty.
    							if (l_marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO) == IMarker.SEVERITY_ERROR ) {
    								l_dirty = true;
    								break;
    							}
    						}
    					}
    					// source with errors or changed since launch no longer matches the running object
    					if (((IResource) result).getLocalTimeStamp() > target.getLaunchTime()) {
    						l_dirty = true;
    					}
    					// The target records the object as outdated and the frame is flagged out
    					// of sync. Nothing here clears either flag again.
    					if (l_dirty) {
    						IFourglStackFrame l_fourglStackFrame = (IFourglStackFrame)stackFrame;
    						target.setObjectOutDated(l_fourglStackFrame.getObjectName());
    						l_fourglStackFrame.setOutOfSync();
    					}
    				}
    			} catch (Exception e) {
    				// If, for example, findMarkers fails, result already holds the resource and is
    				// still returned after logging.
    				IStatus error = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", Status.OK, "Get source failed: " + stackFrame.getName() + " line " + stackFrame.getLineNumber(), e);            
    				FourglstudioCorePlugin.log(error);
    			}
            }
        } catch (Exception e) {
            // Reached when building the log message above throws. This logs again with the frame's
            // name and line, and falls back to a message without them if those calls also throw.
            try {
                IStatus error = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", Status.OK, "Get source failed: " + stackFrame.getName() + " line " + stackFrame.getLineNumber(), e);
                FourglstudioCorePlugin.log(error);
            } catch (Exception e2) {
                IStatus error = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core", Status.OK, "Get source failed: ", e2);            
                FourglstudioCorePlugin.log(error);
            }
        }
		return result;
	}
}
