/*
 * Carries a string through the clipboard as UTF-8 bytes under one registered type name, using the
 * shared instance from getInstance.
 */
package com.branerix.fourglstudio.ui.multipage;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer of the items of a movable item tree as text (UTF-8), for the clipboard.
 */
public class MovableItemTransfer extends ByteArrayTransfer
{
	private static final String TYPE_NAME = "com.branerix.fourglstudio.ui.MovableItemTransfer"; //$NON-NLS-1$
	/**
	 * The platform id for the type name is registered once, when the class loads.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final MovableItemTransfer INSTANCE = new MovableItemTransfer();
	
	protected MovableItemTransfer()
	{
	}
	
	public static MovableItemTransfer getInstance()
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

	@Override
	protected void javaToNative(Object object, TransferData transferData)
	{
		// Writes nothing for a value that is not a String or for an unsupported type.
		if (object instanceof String && isSupportedType(transferData))
			super.javaToNative(((String)object).getBytes(StandardCharsets.UTF_8), transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData)
	{
		byte[] bytes = (byte[])super.nativeToJava(transferData);
		// Returns null when the platform had no bytes for this type.
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}
}
