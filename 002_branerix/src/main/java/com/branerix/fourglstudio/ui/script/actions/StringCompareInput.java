package com.branerix.fourglstudio.ui.script.actions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;

/**
 * Compare editor input for two script texts; both sides are read-only.
 */
public class StringCompareInput extends CompareEditorInput {

	private final String mLeft;
	private final String mRight;

	/**
	 * @param configuration the labels of the sides
	 * @param left text of the left side
	 * @param right text of the right side
	 */
	public StringCompareInput(CompareConfiguration configuration, String left, String right) {
		super(configuration);
		mLeft = left;
		mRight = right;
		setTitle(configuration.getLeftLabel(null) + " - " + configuration.getRightLabel(null)); //$NON-NLS-1$
	}

	@Override
	protected Object prepareInput(IProgressMonitor monitor) {
		return new DiffNode(new Side(getCompareConfiguration().getLeftLabel(null), mLeft),
				new Side(getCompareConfiguration().getRightLabel(null), mRight));
	}

	/**
	 * One side of the comparison: a text shown as a text file.
	 */
	private static class Side implements ITypedElement, IStreamContentAccessor {

		private final String mName;
		private final String mText;

		Side(String name, String text) {
			mName = name;
			mText = text == null ? "" : text; //$NON-NLS-1$
		}

		public String getName() {
			return mName;
		}

		public Image getImage() {
			return null;
		}

		public String getType() {
			return ITypedElement.TEXT_TYPE;
		}

		public InputStream getContents() {
			return new ByteArrayInputStream(mText.getBytes(StandardCharsets.UTF_8));
		}
	}
}
