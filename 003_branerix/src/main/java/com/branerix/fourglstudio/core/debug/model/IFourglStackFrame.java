package com.branerix.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;

/**
 * A call of a suspended 4GL process. Its name is the 4GL source name of its script.
 */
public interface IFourglStackFrame extends IStackFrame {

	/**
	 * Returns the breakpoints at the line of the frame, null when its source is not found.
	 */
	public IBreakpoint[] getBreakpoint();

	public String getObjectName();

	/**
	 * Returns the function (or section) the frame executes.
	 */
	public String getFunctionName();

	public String getArguments();

	public boolean isAbsolutePath();

	/**
	 * Tells the views that the children of the frame changed.
	 */
	public void contentChanged();

	/**
	 * Returns whether the source of the frame is newer than the running object.
	 */
	public boolean isOutOfSync();

	public void setOutOfSync();

	/**
	 * Fetches the variables of the frame again.
	 */
	public void refreshVariables();
}
