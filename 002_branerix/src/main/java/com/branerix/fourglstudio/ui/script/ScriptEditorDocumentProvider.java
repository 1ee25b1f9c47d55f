package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ScriptFileType;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * Document provider of a script editor. Each editor has its own provider, so the provider can tell
 * the actions and jobs of the editor which file is edited.
 */
public class ScriptEditorDocumentProvider extends FileDocumentProvider {

	/** file of the input connected last; null for an input that is not a file */
	private IFile mFile;

	public ScriptEditorDocumentProvider() {
		super();
	}

	/**
	 * Called when an input is connected.
	 */
	@Override
	protected ElementInfo createElementInfo(Object element) throws CoreException {
		mFile = element instanceof IFileEditorInput ? ((IFileEditorInput) element).getFile() : null;
		return super.createElementInfo(element);
	}

	/**
	 * @return the edited file, or null when the input is not a file
	 */
	public IFile getFile() {
		return mFile;
	}

	/**
	 * @return the ordinal of the ScriptFileType of the file's extension, -1 for other files
	 */
	public int getType() {
		ScriptFileType type = mFile == null ? null : ScriptFileType.getScriptFileTypeFromExtension(mFile.getFileExtension());
		return type == null ? -1 : type.ordinal();
	}
}
