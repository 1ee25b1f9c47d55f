package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.core.ast.model.CommentLine;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Task markers of the "TODO:" comments of the script in an editor. The markers are of their own
 * type (a task marker), so other task markers of the file are left alone.
 */
public class ToDoMarker {

	public static final String MARK_ID = "com.branerix.fourglstudio.ui.todomarker"; //$NON-NLS-1$

	private IFile mFile;

	public ToDoMarker(ScriptEditor editor) {
		mFile = ((ScriptEditorDocumentProvider) editor.getDocumentProvider()).getFile();
	}

	/**
	 * Deletes the TODO markers of the script.
	 */
	public void deleteTaskMarkers() {
		try {
			if (mFile != null && mFile.exists()) {
				mFile.deleteMarkers(MARK_ID, false, IResource.DEPTH_ZERO);
			}
		} catch (CoreException e) {
			log(e);
		}
	}

	/**
	 * @param lines the TODO comments: line number (1 for the first line), offset and the text from
	 *            "TODO:" on
	 */
	public void setToDoMarkers(final ArrayList<CommentLine> lines) {
		if (mFile == null || !mFile.exists() || lines.isEmpty()) {
			return;
		}
		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {
				public void run(IProgressMonitor monitor) throws CoreException {
					for (CommentLine line : lines) {
						IMarker marker = mFile.createMarker(MARK_ID);
						marker.setAttribute(IMarker.LINE_NUMBER, line.getLineNumber());
						marker.setAttribute(IMarker.MESSAGE, line.getContent().trim());
						marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_NORMAL);
						marker.setAttribute(IMarker.USER_EDITABLE, false);
					}
				}
			}, mFile, 0, null);
		} catch (CoreException e) {
			log(e);
		}
	}

	private static void log(CoreException e) {
		FourglstudioUiPlugin.log(new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui", 0, "TODO markers could not be set.", e)); //$NON-NLS-1$
	}
}
