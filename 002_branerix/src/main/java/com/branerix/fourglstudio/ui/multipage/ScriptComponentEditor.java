package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PartInitException;

/**
 * Editor for the components whose content is their script: LIBRARIES, FUNCTIONS, REPORTS and
 * TABLES. Its pages are the script (source page, with the script editor of the type), the
 * documentation and, when the MultiPage preference is on, the TDE.
 */
public class ScriptComponentEditor extends AbstractFourglEditor
{
	private static final String PAGE_ID_DOC = "Documentation"; //$NON-NLS-1$
	private static final String PAGE_DESC_DOC = "Doc&umentation";

	public ScriptComponentEditor()
	{
		super("com.branerix.fourglstudio.help.ScriptComponentEditor");
	}

	@Override
	protected void addPages()
	{
		// A component whose script is unavailable shows only the "source not found" page.
		if (checkSourceAndSetPage())
			return;
		try
		{
			addSourcePage();
			addPage(new DocumentPage(this, PAGE_ID_DOC, PAGE_DESC_DOC));
			addTDEPage();
		}
		catch (PartInitException e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK, "ScriptComponentEditor: " + e.getMessage(), e));
		}
	}
}
