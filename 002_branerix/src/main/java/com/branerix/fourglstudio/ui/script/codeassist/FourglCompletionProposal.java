package com.branerix.fourglstudio.ui.script.codeassist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A code assist proposal that replaces a range of the document with a text.
 */
public class FourglCompletionProposal implements ICompletionProposal {

	private String mReplacementString;
	private int mReplacementOffset;
	private int mReplacementLength;
	private int mCursorPosition;
	private Image mImage;
	private String mDisplayString;
	private IContextInformation mContextInformation;
	private String mAdditionalProposalInfo;

	/**
	 * @param replacementString inserted text
	 * @param replacementOffset offset of the replaced range
	 * @param replacementLength length of the replaced range
	 * @param cursorPosition cursor position after insertion, relative to the replacement offset
	 * @param image image in the proposal list, or null
	 * @param displayString text in the proposal list, or null for the inserted text
	 * @param contextInformation shown after insertion, or null
	 * @param additionalProposalInfo shown beside the selected proposal, or null
	 */
	public FourglCompletionProposal(String replacementString, int replacementOffset, int replacementLength, int cursorPosition,
			Image image, String displayString, IContextInformation contextInformation, String additionalProposalInfo) {
		mReplacementString = replacementString;
		mReplacementOffset = replacementOffset;
		mReplacementLength = replacementLength;
		mCursorPosition = cursorPosition;
		mImage = image;
		mDisplayString = displayString;
		mContextInformation = contextInformation;
		mAdditionalProposalInfo = additionalProposalInfo;
	}

	public void apply(IDocument document) {
		try {
			document.replace(mReplacementOffset, mReplacementLength, mReplacementString);
		} catch (BadLocationException e) {
			// the document changed under the proposal: nothing is inserted
		}
	}

	public Point getSelection(IDocument document) {
		return new Point(mReplacementOffset + mCursorPosition, 0);
	}

	public String getAdditionalProposalInfo() {
		return mAdditionalProposalInfo;
	}

	public String getDisplayString() {
		return mDisplayString != null ? mDisplayString : mReplacementString;
	}

	public Image getImage() {
		return mImage;
	}

	public IContextInformation getContextInformation() {
		return mContextInformation;
	}
}
