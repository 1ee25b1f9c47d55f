package com.branerix.fourglstudio.ui.multipage.controller;

import com.branerix.fourglstudio.ui.multipage.MovableItemTransfer;

/**
 * Transfer of dragged form commands (their positions as text) within the form command tree.
 */
public class FormCommandTransfer extends MovableItemTransfer
{
	private static final String TYPE_NAME = "com.branerix.fourglstudio.ui.FormCommandTransfer"; //$NON-NLS-1$
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final FormCommandTransfer INSTANCE = new FormCommandTransfer();
	
	private FormCommandTransfer()
	{
	}
	
	public static FormCommandTransfer getInstance()
	{
		return INSTANCE;
	}

	@Override
	protected int[] getTypeIds()
	{
		return new int[] { TYPE_ID };
	}

	@Override
	protected String[] getTypeNames()
	{
		return new String[] { TYPE_NAME };
	}
}
