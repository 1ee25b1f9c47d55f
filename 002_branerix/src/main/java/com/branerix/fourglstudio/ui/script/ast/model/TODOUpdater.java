package com.branerix.fourglstudio.ui.script.ast.model;

import com.branerix.fourglstudio.core.ast.model.CommentLine;
import com.branerix.fourglstudio.core.ast.model.IUpdater;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.actions.ToDoMarker;

import java.util.ArrayList;

import org.eclipse.jface.text.IDocument;

/**
 * Class that updates TODO item information
 * 
 *
 */
public class TODOUpdater
    implements Runnable, IUpdater {

	/**
	 * Handle of the worker launched by start. It is volatile so that stop, called from another
	 * thread, sees the latest one. stop clears it, but it is not cleared when run returns on its
	 * own.
	 */
	private volatile Thread TODOUpdater;
    private ScriptEditor mEditor = null;
    /* the model whose comment lines are scanned */
    private ParserASTModel model = null;
    
    /**
     * Constructor for creating a TODOUpdater
     * 
     * @param editor script editor to associate the TODOUpdater
     */
    public TODOUpdater(final ScriptEditor editor) {
        mEditor = editor;
        model = editor.getModel();
        model.addModelListener(this);
    }
    
    /**
     * Cleanup open resources
     */
    public void dispose() {
        mEditor = null;
        model.removeModelListener(this);
        model = null;
        stop();
    }

    /**
     * Stop the updater thread
     */
    public synchronized void stop() {
        // Copied to a local so the null check and the interrupt act on the same thread object.
        Thread kill = TODOUpdater;
        if (kill != null) {
            kill.interrupt();
        }
        TODOUpdater = null;
    }

    
    /**
     * Start the updater thread
     */
    public synchronized void start() {
        TODOUpdater = new Thread(this);
        TODOUpdater.setName("TODO Updater");
        TODOUpdater.setDaemon(true);
        TODOUpdater.start();
    }

    
    /**
     * Executes the TODO updating process
     */
    public void run() {
         try {
             // If stop interrupts the thread during this 500 ms pause, the InterruptedException is
             // absorbed by the catch below, so the pass ends before any markers are touched.
             Thread.sleep(500);
             ToDoMarker lMarker = new ToDoMarker(mEditor);
             // Markers are cleared before the scan, so an exception later in the loop leaves the
             // editor with none.
             lMarker.deleteTaskMarkers();
             ArrayList<CommentLine> lCommentLines = new ArrayList<CommentLine>(1);
             for (CommentLine lModelLine: model.getCommentLines()) {
                 IDocument lDoc = getDocument();
                 int lOffset = lModelLine.getOffset();
                 // The line is looked up three characters past the comment's offset, and that
                 // zero-based line number is written back onto the model's comment line.
                 int lLine=lDoc.getLineOfOffset(lOffset + 3);
                 lModelLine.setLineNumber(lLine);
                 int lLenghtLine = lDoc.getLineLength(lLine);
                 int lOffSetLine = lDoc.getLineOffset(lLine);
                 String lOrgText = lDoc.get(lOffSetLine, lLenghtLine);
                 String lText=lOrgText.toUpperCase();
                 int lIndex=lText.indexOf("TODO:");
                 if (lIndex > 0) {
                     lOrgText = lOrgText.substring(lIndex, lOrgText.length());
                     CommentLine newLine=new CommentLine();
                     // IDocument lines count from zero, so the marker line is one-based while the
                     // model line set above stays zero-based.
                     newLine.setLineNumber(lLine + 1);
                     newLine.setOffset(lOffset);
                     newLine.setContent(lOrgText);
                     lCommentLines.add(newLine);
                 }
            }
            lCommentLines.trimToSize();
            lMarker.setToDoMarkers(lCommentLines);
            lMarker = null;
            lCommentLines = null;
        } catch (Exception e) {}
    }

    private IDocument getDocument() {
        if (mEditor != null) {
            return mEditor.getDocumentProvider().getDocument(
                mEditor.getEditorInput());
        } else {
            return null;
        }
    }
}
