package com.branerix.fourglcm.core.administration;

import org.eclipse.core.resources.IFile;

/**
 * The local CM state of the components of an activity. A script file stands for its component
 * file. Components not in the administration are not checked out, not dirty, not expired and
 * VSC happy.
 */
public interface IAdministration {

	/**
	 * Adds a component that was got or created.
	 * 
	 * @param createdNew true for a component created in this activity (it is then checked out and
	 *            changed in the activity).
	 */
	public void add(IFile file, boolean createdNew);

	public void remove(IFile file);

	/**
	 * Sets the state of a component, adding it when missing.
	 * 
	 * @param createdOrCheckedIn true when the component was created or checked in in this
	 *            activity.
	 */
	public void updateComponent(IFile file, boolean checkedOut, boolean dirty, boolean createdOrCheckedIn);

	public void setExpired(IFile file, boolean expired);

	/**
	 * Sets the dirty flag (changed since the last put) of a checked out component; other
	 * components are left as they are.
	 */
	public void setDirtyOnlyIfCheckedOut(IFile file, boolean dirty);

	/**
	 * Records whether the last source check (VSC) of the component allows its check-in.
	 */
	public void setVSCHappy(IFile file, boolean happy);

	public boolean isCheckedout(IFile file);

	/**
	 * @return true when the component was created or checked in in this activity.
	 */
	public boolean isChangedInProject(IFile file);

	public boolean isDirty(IFile file);

	public boolean isExpired(IFile file);

	public boolean isVSCHappy(IFile file);

	public boolean isInAdministration(IFile file);

	public boolean containsCheckOutComponent();

	public void removeAllComponents();
}
