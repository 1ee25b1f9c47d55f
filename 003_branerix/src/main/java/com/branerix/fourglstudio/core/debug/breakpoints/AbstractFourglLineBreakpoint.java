package com.branerix.fourglstudio.core.debug.breakpoints;

import com.branerix.fourglstudio.core.debug.model.FourglDebugElement;
import com.branerix.fourglstudio.core.debug.model.IFourglDebugTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Base of the 4GL breakpoints (line, function and watchpoint), each on a line of a script. An
 * instance made with the no-arg constructor and no marker serves to look up the registered
 * breakpoints: the getBreakpoints methods return the breakpoints of the class of the instance
 * (all 4GL breakpoints for this class itself).
 * <p>
 * Whether a breakpoint is installed in a target, or was refused by it (invalid), is kept per
 * target while the workbench runs.
 */
public class AbstractFourglLineBreakpoint extends LineBreakpoint {

	private final Set<IFourglDebugTarget> m_installedIn = Collections.synchronizedSet(new HashSet<IFourglDebugTarget>());

	private final Set<IFourglDebugTarget> m_invalidatedIn = Collections.synchronizedSet(new HashSet<IFourglDebugTarget>());

	public AbstractFourglLineBreakpoint() {
	}

	/**
	 * Creates the marker of a new breakpoint, enabled, at the line of the resource.
	 */
	protected void createMarker(final IResource resource, final String markerType, final Map<String, Object> attributes)
			throws CoreException {
		IWorkspaceRunnable runnable = monitor -> {
			IMarker marker = resource.createMarker(markerType);
			setMarker(marker);
			attributes.put(IBreakpoint.ID, getModelIdentifier());
			attributes.put(IBreakpoint.ENABLED, Boolean.TRUE);
			attributes.put(IBreakpoint.PERSISTED, Boolean.TRUE);
			marker.setAttributes(attributes);
		};
		run(getMarkerRule(resource), runnable);
	}

	public String getModelIdentifier() {
		return FourglDebugElement.MODEL_IDENTIFIER;
	}

	/**
	 * Returns all registered breakpoints of this class.
	 */
	public List<ILineBreakpoint> getBreakpoints() {
		List<ILineBreakpoint> breakpoints = new ArrayList<ILineBreakpoint>();
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(getModelIdentifier())) {
			if (getClass().isInstance(breakpoint)) {
				breakpoints.add((ILineBreakpoint) breakpoint);
			}
		}
		return breakpoints;
	}

	/**
	 * Returns the registered breakpoints of this class in files of the project.
	 */
	public List<ILineBreakpoint> getBreakpoints(IProject project) {
		List<ILineBreakpoint> breakpoints = new ArrayList<ILineBreakpoint>();
		for (ILineBreakpoint breakpoint : getBreakpoints()) {
			IMarker marker = breakpoint.getMarker();
			if (marker != null && project.equals(marker.getResource().getProject())) {
				breakpoints.add(breakpoint);
			}
		}
		return breakpoints;
	}

	/**
	 * Returns the registered breakpoints of this class in the file.
	 */
	public List<ILineBreakpoint> getBreakpoints(IFile file) {
		List<ILineBreakpoint> breakpoints = new ArrayList<ILineBreakpoint>();
		for (ILineBreakpoint breakpoint : getBreakpoints()) {
			IMarker marker = breakpoint.getMarker();
			if (marker != null && file.equals(marker.getResource())) {
				breakpoints.add(breakpoint);
			}
		}
		return breakpoints;
	}

	/**
	 * Returns the registered breakpoints of this class at the line (1-based) of the file.
	 */
	public ILineBreakpoint[] getBreakpoints(IFile file, int lineNumber) {
		List<ILineBreakpoint> breakpoints = new ArrayList<ILineBreakpoint>();
		for (ILineBreakpoint breakpoint : getBreakpoints(file)) {
			if (breakpoint.getMarker().getAttribute(IMarker.LINE_NUMBER, -1) == lineNumber) {
				breakpoints.add(breakpoint);
			}
		}
		return breakpoints.toArray(new ILineBreakpoint[breakpoints.size()]);
	}

	public void setInstalledInTarget(IFourglDebugTarget target, boolean installed) {
		if (installed) {
			m_installedIn.add(target);
		} else {
			m_installedIn.remove(target);
		}
	}

	/**
	 * Marks the breakpoint as refused (or no longer refused) by the target.
	 */
	public void setInvalidatedInTarget(IFourglDebugTarget target, boolean invalidated) {
		if (invalidated) {
			m_invalidatedIn.add(target);
		} else {
			m_invalidatedIn.remove(target);
		}
	}

	public boolean isInvalidatedInTarget(IFourglDebugTarget target) {
		return m_invalidatedIn.contains(target);
	}
}
