package com.branerix.fourglstudio.ui.multipage.controller;

import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.multipage.DocumentPage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PartInitException;

/**
 * Editor for SESSIONS: the form commands, the script (source page), the documentation and, when
 * the MultiPage preference is on, the TDE.
 */
public class ControllerEditor extends AbstractFourglEditor
{
	private static final String PAGE_ID_FORMCOMMANDS = "FormCommands"; //$NON-NLS-1$
	private static final String PAGE_ID_DOC = "Documentation";         //$NON-NLS-1$
	private static final String PAGE_DESC_FORMCOMMANDS = "&Form Commands";
	private static final String PAGE_DESC_DOC = "Doc&umentation";
	
	public ControllerEditor()
	{
		super("com.branerix.fourglstudio.help.ControllerEditor");
	}

	@Override
	protected void addPages()
	{
		// A session whose script is unavailable shows only the "source not found" page.
		if (checkSourceAndSetPage())
			return;
		try
		{
			// The form commands page works with the validation of the session.
			validateTDE();
			addPage(new ControllerEditorFormCommands(this, PAGE_ID_FORMCOMMANDS, PAGE_DESC_FORMCOMMANDS));
			addSourcePage();
			addPage(new DocumentPage(this, PAGE_ID_DOC, PAGE_DESC_DOC));
			addTDEPage();
		}
		catch (PartInitException e)
		{
			FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", IStatus.OK, "ControllerEditor: " + e.getMessage(), e));
		}
	}
	
	/**
	 * Whether the form commands of the session can be edited: a session without a form (the
	 * session of a 3GL script) has none.
	 */
	public boolean isEnabledForThreeGLScriptType(DR_Controller controller)
	{
		return controller.Form != null;
	}
}
