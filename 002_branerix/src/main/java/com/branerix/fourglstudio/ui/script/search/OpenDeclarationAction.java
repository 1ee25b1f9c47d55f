/*
 * Editor action that runs OpenDeclaration with its show-properties flag turned off. The selection
 * overload passes through without touching that flag.
 */
package com.branerix.fourglstudio.ui.script.search;

import java.util.ResourceBundle;

import org.eclipse.ui.texteditor.ITextEditor;

public class OpenDeclarationAction extends OpenDeclaration
{
	public OpenDeclarationAction(ResourceBundle a_bundle, String a_prefix, ITextEditor a_editor)
	{
		super(a_bundle, a_prefix, a_editor);
	}

	public void run()
	{
		super.setShowProperties(false);
		super.run();
	}
	
	public void run(String aSelection)
	{
		super.run(aSelection);
	}
}
