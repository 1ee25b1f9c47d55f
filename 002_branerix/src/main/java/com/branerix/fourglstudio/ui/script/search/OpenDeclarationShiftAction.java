/*
 * Editor action that sets OpenDeclaration's show-properties flag to true before each run, then
 * delegates the rest to OpenDeclaration.
 */
package com.branerix.fourglstudio.ui.script.search;

import java.util.ResourceBundle;

import org.eclipse.ui.texteditor.ITextEditor;

public class OpenDeclarationShiftAction extends OpenDeclaration
{
	public OpenDeclarationShiftAction(ResourceBundle a_bundle, String a_prefix, ITextEditor a_editor)
	{
		super(a_bundle, a_prefix, a_editor);
	}

	public void run()
	{
		super.setShowProperties(true);
		super.run();
	}
}
