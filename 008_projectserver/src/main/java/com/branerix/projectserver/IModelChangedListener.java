package com.branerix.projectserver;

/**
 * Listener of a component model (TDE) that is kept by an editor: told when the file of the model
 * changed or was deleted outside the editor, and when an external tool (e.g. a form editor on the
 * backend) starts or stops using the model.
 */
public interface IModelChangedListener
{
	public void modelChanged();

	public void fileDeleted();

	public void modelInUse(boolean inUse);
}
