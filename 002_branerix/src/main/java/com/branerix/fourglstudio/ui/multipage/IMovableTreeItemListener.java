package com.branerix.fourglstudio.ui.multipage;

import org.eclipse.jface.viewers.ISelection;

/**
 * Listener of a MovableItemTree. Each call passes the origin the tree was given, so that one
 * listener can serve several trees.
 */
public interface IMovableTreeItemListener
{
	void itemSelected(int origin);

	void itemMovedUp(int origin, ISelection item);

	void itemMovedDown(int origin, ISelection item);

	void itemAdd(int origin, ISelection selection);

	boolean itemCanRemove(int origin, ISelection item);

	boolean itemCanAdd(int origin);

	void itemRemove(int origin, ISelection items);
}
