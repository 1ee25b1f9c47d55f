package com.branerix.fourglstudio.core.debug.model;

import org.eclipse.debug.core.model.IThread;

/**
 * The single thread of a 4GL debug target.
 */
public interface IFourglThread extends IThread {

	public boolean isStarting();

	public void setStepping(boolean stepping);

	/**
	 * @param external true to report the change to the views
	 */
	public void setStepping(boolean stepping, boolean external);

	public void suspended(int reason);

	public void terminated();

	public boolean hasExitValue();

	public String getExitValue();
}
