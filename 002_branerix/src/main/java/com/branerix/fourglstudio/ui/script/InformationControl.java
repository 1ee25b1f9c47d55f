package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.ui.script.htmltotext.HTMLTextPresenter;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.swt.widgets.Shell;

/**
 * Pop-up of the script editor's hovers: the hover's HTML shown as styled text, with a status line.
 */
public class InformationControl extends DefaultInformationControl {

	/**
	 * @param parent the parent shell
	 * @param style the SWT style of the text
	 * @param presenter turns the hover's HTML into styled text
	 * @param statusText text of the status line, "" or null for none
	 */
	public InformationControl(Shell parent, int style, HTMLTextPresenter presenter, String statusText) {
		super(parent, style, presenter, statusText == null || statusText.length() == 0 ? null : statusText);
	}
}
