/*
 * Asks the user for a WSDL file and replaces the whole content of the open script with the library
 * code generated from it. After the dialog is confirmed, a progress task has WSDL2BaanGenerator
 * write to a temporary file named after the script, reads that file back, and swaps it into the
 * editor document. The tools interface version passed to the generator comes from the active
 * editor's DR_Module, or is 0. Errors are shown in a dialog and logged.
 */
package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.proxy.tde.TDEProperties;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Module;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.dialogs.GenerateFromWsdlDialog;
import com.branerix.fourglstudio.ui.multipage.AbstractFourglEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.branerix.fourglstudio.ui.wsdl.WSDL2BaanGenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Editor action which generates a library from a WSDL file and replaces the
 * content of the current script with the result.
 */
public class GenerateFromWsdlAction extends TextEditorAction {

	/**
	 * Kept as ScriptEditor so its document provider can be cast to ScriptEditorDocumentProvider to
	 * reach the script's IFile.
	 */
	private ScriptEditor mTextEditor;

	/**
	 * Constructor
	 * 
	 * @param bundle
	 *            the bundle of constants.
	 * @param property
	 *            the property.
	 * @param editor
	 *            the text editor
	 */
	public GenerateFromWsdlAction(ResourceBundle bundle, String property,
			ScriptEditor editor) {
		super(bundle, property, editor);
		mTextEditor = editor;
	}

	/**
	 * Asks for the WSDL file and generates the library into the current script.
	 */
	public void run() {

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		final GenerateFromWsdlDialog dialog = new GenerateFromWsdlDialog(shell);
		if (dialog.open() == Window.OK) {

			IProgressService progressService = PlatformUI.getWorkbench()
					.getProgressService();
			
			try {
				// With fork false and cancelable false, the task runs in the UI thread and cannot
				// be cancelled, which lets it edit the document directly.
				progressService.run(false, false, new IRunnableWithProgress() {

					public void run(IProgressMonitor monitor) {
						monitor.beginTask("Generate library ...", 3);
						monitor.worked(0);

						String wsdlFile = dialog.getFileName();
						IFile currentScript = ((ScriptEditorDocumentProvider) mTextEditor
								.getDocumentProvider()).getFile();
						// Cuts at the last dot, so "order.bc" gives "order". A name without a dot
						// makes lastIndexOf return -1 and substring throw; that happens outside
						// the inner try and reaches the InvocationTargetException handler.
						String scriptName = currentScript.getName().substring(
								0, currentScript.getName().lastIndexOf('.'));
						monitor.subTask(wsdlFile + "  to  " + scriptName);
						
						String targetFile = null;
						try {
							// The temp file keeps the script's extension; File.createTempFile
							// throws if the prefix is shorter than three characters, and the catch
							// below reports that.
							targetFile = File.createTempFile(
									scriptName,
									"." + currentScript.getFileExtension())
									.getPath();
							IDocument currentDocument = mTextEditor
									.getDocumentProvider().getDocument(
											mTextEditor.getEditorInput());

							BufferedWriter sourceWriter = new BufferedWriter(
									new FileWriter(targetFile));
							if (sourceWriter != null) {
								
								// The script name becomes the function prefix only when the
								// dialog's prefix option is set; otherwise the prefix is empty.
								String functionPrefix = (dialog.getAddPrefix()) ? scriptName : "";
								try {
									// The generator does its writing in the constructor. The
									// writer is closed in finally so the output is flushed before
									// the file is read back.
									new WSDL2BaanGenerator(wsdlFile, functionPrefix, sourceWriter, getTIV());
								} finally {
									sourceWriter.close();
								}
								
								monitor.worked(1);

								BufferedReader sourceReader = new BufferedReader(
										new FileReader(targetFile));
								if (sourceReader != null) {
									// Every line is re-joined with "\n", whatever terminators the
									// generator wrote, so the text always ends with a newline.
									String totalLine = "";
									String line = null;
									while ((line = sourceReader.readLine()) != null) {
										totalLine += line + "\n";
									}
									sourceReader.close();
									monitor.worked(2);
									// Replaces the whole document in one edit, from offset 0 to
									// its current length.
									currentDocument.replace(0, currentDocument
											.getLength(), totalLine);
									monitor.worked(3);
								}
							}

						} catch (Exception e) {
							// The error is reported here and the method returns, while the finally
							// block still deletes the temp file and ends the monitor.
							IStatus ErrorStatus = new Status(IStatus.ERROR,
									"com.branerix.fourglstudio.ui",
									IStatus.ERROR, e.getMessage(), e);
							FourglstudioUiPlugin.viewErrorMessageDialog(
									"Error", e.getMessage(), ErrorStatus);
							FourglstudioUiPlugin.log(ErrorStatus);
							return;
						} finally {
							if (targetFile != null) {
								new File(targetFile).delete();
							}
							monitor.done();
						}
					}
					
					// Reads the version from the active editor. Anything that fails, such as a
					// non-AbstractFourglEditor part, a non-DR_Module TDE or a non-numeric value,
					// yields 0.
					private long getTIV() {
						try {
							IEditorPart targetPart = PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getActivePage()
									.getActiveEditor();
							TDEProperties tdeProperties = ((AbstractFourglEditor) targetPart)
									.getTDE();
							if (tdeProperties instanceof DR_Module) {
								return Long.parseLong(((DR_Module) tdeProperties).getToolsInterfaceVersion());
							}
							
						} catch (Exception ex) {
						}
						return 0L;
					}
				});
			} catch (InvocationTargetException e) {
				// Reports the wrapped exception's cause where there is one; String.valueOf keeps a
				// null message from leaving the status text null.
				Throwable cause = (e.getCause() != null) ? e.getCause() : e;
				IStatus ErrorStatus = new Status(IStatus.ERROR,
						"com.branerix.fourglstudio.ui",
						IStatus.ERROR, String.valueOf(cause.getMessage()), cause);
				FourglstudioUiPlugin.viewErrorMessageDialog(
						"Error", cause.getMessage(), ErrorStatus);
				FourglstudioUiPlugin.log(ErrorStatus);
			} catch (InterruptedException e) {
			}
		}
	}
}
