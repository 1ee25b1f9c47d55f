package com.branerix.fourglstudio.ui.script.codeassist;

import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;

/**
 * Values of one code assist proposal. The proposal replaces the qualifier typed before the
 * offset, and the cursor ends after the inserted text.
 */
public class ProposalObject {

	/** type of a proposal that shows its description after it is inserted */
	private static final String DESCRIPTION_TYPE = "com.branerix.fourglstudio.ui.code.completion.description"; //$NON-NLS-1$

	private String mQualifier;
	private String mDisplay;
	private String mReplacement;
	private int mOffset;
	private String mAdditionalInfo;
	private Image mImage;
	private String mType;

	/**
	 * @param qualifier the text typed before the offset, which the proposal replaces
	 * @param display text in the proposal list
	 * @param replacement inserted text
	 * @param offset document offset where code assist was asked
	 */
	public ProposalObject(String qualifier, String display, String replacement, int offset) {
		this(qualifier, display, replacement, offset, null);
	}

	/**
	 * @param additionalInfo text shown beside the selected proposal; null or "" for none
	 */
	public ProposalObject(String qualifier, String display, String replacement, int offset, String additionalInfo) {
		mQualifier = qualifier == null ? "" : qualifier;
		mDisplay = display;
		mReplacement = replacement;
		mOffset = offset;
		mAdditionalInfo = additionalInfo;
	}

	public void setImage(Image image) {
		mImage = image;
	}

	/**
	 * @param type com.branerix.fourglstudio.ui.code.completion.default or .description
	 */
	public void setType(String type) {
		mType = type;
	}

	public String getReplacementString() {
		return mReplacement;
	}

	public int getReplacementOffset() {
		return mOffset - mQualifier.length();
	}

	public int getReplacementLenght() {
		return mQualifier.length();
	}

	public int getCursorPosition() {
		return mReplacement.length();
	}

	public Image getImage() {
		return mImage;
	}

	public String getDisplayString() {
		return mDisplay;
	}

	/**
	 * @return for a description proposal the display text, shown once the proposal is inserted;
	 *         null otherwise
	 */
	public IContextInformation getContextInformation() {
		if (DESCRIPTION_TYPE.equals(mType)) {
			return new ContextInformation(mImage, mDisplay, mDisplay);
		}
		return null;
	}

	public String getAdditionalProposalInfo() {
		return mAdditionalInfo == null || mAdditionalInfo.length() == 0 ? null : mAdditionalInfo;
	}
}
