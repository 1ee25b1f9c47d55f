/*
 * Placeholder the source locator returns when a component's file cannot be found; it keeps the
 * component identity and, once the locator attaches a frame, lets resolved() tell that frame its
 * content changed.
 */
package com.branerix.fourglstudio.core.debug;

import com.branerix.fourglstudio.core.debug.model.IFourglStackFrame;
import com.branerix.fourglstudio.core.source.ComponentId;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.model.IStackFrame;

public class FourglSourceNotFoundInStackframe extends ComponentId {
	private IStackFrame frame = null;
	
	public FourglSourceNotFoundInStackframe(IProject project, String componentName, String type) {
		super(project, componentName, type);
	}
	
	public void setStackFrame(IStackFrame frame) {
		this.frame = frame;
	}
	
	private IStackFrame getStackFrame() {
		return frame;
	}
	
	/**
	 * Does nothing until setStackFrame has been called; the cast requires a 4GL frame.
	 */
	public void resolved() {
		if (getStackFrame() != null) {
			((IFourglStackFrame)getStackFrame()).contentChanged();
		}
	}
}
