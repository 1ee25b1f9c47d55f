package com.branerix.fourglstudio.ui.script.htmltotext;

import org.eclipse.jface.text.DefaultInformationControl.IInformationPresenter;
import org.eclipse.jface.text.DefaultInformationControl.IInformationPresenterExtension;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.widgets.Display;

/**
 * Turns the HTML of a hover into text with styles (bold, line breaks, lists). Preformatted text is
 * shown as it is.
 */
public class HTMLTextPresenter implements IInformationPresenter, IInformationPresenterExtension {

	private final boolean mPreformatted;

	/** the platform's HTML to text conversion */
	private final org.eclipse.jface.internal.text.html.HTMLTextPresenter mHtml = new org.eclipse.jface.internal.text.html.HTMLTextPresenter(true);

	/**
	 * @param display the display of the pop-up
	 * @param preformatted true when the text is not HTML and is shown as it is
	 */
	public HTMLTextPresenter(Display display, boolean preformatted) {
		mPreformatted = preformatted;
	}

	@Override
	public String updatePresentation(Drawable drawable, String hoverInfo, TextPresentation presentation, int maxWidth, int maxHeight) {
		if (mPreformatted || hoverInfo == null) {
			return hoverInfo;
		}
		return mHtml.updatePresentation(drawable, hoverInfo, presentation, maxWidth, maxHeight);
	}

	@Override
	public String updatePresentation(Display display, String hoverInfo, TextPresentation presentation, int maxWidth, int maxHeight) {
		return updatePresentation((Drawable) display, hoverInfo, presentation, maxWidth, maxHeight);
	}
}
