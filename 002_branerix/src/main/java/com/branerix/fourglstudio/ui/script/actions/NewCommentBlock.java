package com.branerix.fourglstudio.ui.script.actions;

import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;
import com.branerix.projectserver.ProjectProperties;

import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * Wraps the whole lines touched by the selection in "|#<key>.<type>" comment markers,
 * right-aligned with tabs against the print margin.
 */
public class NewCommentBlock extends TextEditorAction {

	private IEditorPart targetPart;
	private static String TAB_WIDTH = "tabWidth";
	private static String PRINT_MARGIN = "printMargin";
	private static String PRINT_MARGIN_COLUMN = "printMarginColumn";
	private int mCursorOffset = 0;
	private int mCursorLength = 0;
	private boolean mError = false;

	public NewCommentBlock(ResourceBundle bundle, String prefix,
			ITextEditor editor) {
		super(bundle, prefix, editor);
		this.targetPart = editor;
	}

	public void run() {
		try {
			if(isReadOnly()){
				Message("Script is readonly!");
				return;
			}

			//The actual selected text 
			TextSelection selectedText = getSelection();
			if (selectedText == null) {
				Message("No text has been selected.");
				return;
			}

			//Get the document
			IDocument iDocument = getDocument();
			if (iDocument == null) {
				return;
			}

			//Get cursor Position
			//Offset is the position where the selection starts 
			this.mCursorOffset = selectedText.getOffset();

			//Length is the length of the selection, so (selection offset + length) can equal complete numbers of characters of the document
			this.mCursorLength = selectedText.getLength();

			//Calc what is the line where to start and where to end (User can start the selection in the middle of a line, we don't want that)
			int startLine = iDocument.getLineOfOffset(this.mCursorOffset);
			int endLine = selectedText.getEndLine();
			int endLineOffset = iDocument.getLineOffset(endLine);
			int lengthEndLine = iDocument.getLineLength(endLine);

			//Calculate start and end position for reading the complete selected text
			int startPos = iDocument.getLineOffset(startLine);
			// getLineLength includes the line delimiter, so the replaced range ends after the last
			// selected line's break.
			int endPos = endLineOffset + lengthEndLine;

			String completeText = iDocument.get(startPos, endPos - startPos)
					.toString();

			if (completeText.trim().equals("")) {
				Message("No text has been selected.");
				return;
			}
			if (startPos == 0) {
				completeText = completeText + "\n";
			}

			//If selected some text
			if (completeText.equals("")) {
				return;
			}

			//Split up the text, we got one line of complete text and split it with text enter delimiter
			Vector<SelectionText> list = buildTempList(splitSelection(completeText));

			//Add an empty line when the split produced fewer lines than the selection spans
			if (list.size() < endLine - startLine + 1) {
				list.addElement(new SelectionText(""));
			}
			if (list.size() > 0 && !list.isEmpty()) {
				//Create text to replace this selection text with 
				String replaceText = createReplaceText(list);
				// mError is set by getInsertValue when no key is configured. In that case the
				// document is left unchanged.
				if (!this.mError) {
					//Insert text into document at selected position 
					insertText(iDocument, startPos, endPos, replaceText);
					//replace Cursor
					replaceCursor(mCursorOffset, mCursorLength);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * returns the builder of a comment block 
	 * @param aTypeExtension : for corresponding
	 * which type of begin or end block  
	 * @return : a new instance of a new created comment block
	 */
	private StringBuilder createCommentText(final String aTypeExtension) {
		StringBuilder newCommentText = new StringBuilder();

		//begin delimiter
		newCommentText.append("|#");

		// key + type of block
		newCommentText.append(this.getInsertValue());
		// With key "P1" and type "sn" this gives "|#P1.sn". A null key yields "null", but mError
		// then blocks insertion.
		newCommentText.append("."+aTypeExtension);
		return newCommentText;
	}

	/** 
	 * to clean up the last tabs or characters of the selected text
	 * @param aText : the selected text is given
	 * @param aCursorCorr : a boolean for telling if we must correct 
	 * the length of the cursor 
	 * @return : a new String without tab or space at the end
	 */
	private StringBuilder cleanSelectedText(final String aText,boolean aCursorCorr) {
		StringBuilder selectedTextline = new StringBuilder();
		selectedTextline.append(aText);
		int i = selectedTextline.length() -1; 
		// The loop stops at index 1, so the first character is never removed. A line of only
		// blanks keeps one.
		while(i > 0 && (selectedTextline.charAt(i) == ' ' || selectedTextline.charAt(i) == '\t')){
			selectedTextline.deleteCharAt(i);
			if(aCursorCorr)
				this.mCursorLength --;
			i--;
		}
		return selectedTextline;
	}

	/**
	 * create text to insert into the complete text set
	 * @param list : To calculate everything we need a vector which has all
	 *  lines (complete lines without first and last piece because we had splitted)
	 * @return a string with the text to insert
	 */
	private String createReplaceText(final Vector<SelectionText> list) {

		// getInsertValue runs once per marker line, and resetting the flag here lets its message
		// appear only once per run.
		this.mError = false;
		StringBuilder strBuilder = new StringBuilder();  
		// Several lines: the first gets ".sn", middle lines are copied unchanged, and the last
		// gets ".en". A single line gets ".n".
		if (list.size() > 1 ) {
			strBuilder.append(createLine("sn",list.firstElement().getText(),true,false));
			this.getBlock(list, strBuilder);
			strBuilder.append(createLine("en",list.lastElement().getText(),false,false));
		} 
		else {
			strBuilder.append(createLine("n",list.firstElement().getText(),true,true));
		}

		return strBuilder.toString();

	}


	private void getBlock(final Vector<SelectionText> list,StringBuilder strBuilder) {
		for (int i = 1; i < list.size() - 1; i++) {
			// Middle lines are not trimmed, and any CR LF becomes LF.
			strBuilder.append(list.get(i).getText() + "\n");
		}

	}
	/**
	 * This method is for creating one line or more lines we will add to the buffer
	 * @param aExtension : type of comment block
	 * @param orgTxt : original string of the line 
	 * @param aInsertTopOfRow : if its a begin or end + single comment block
	 * @param aSingleLine : if its a single block comment 
	 * @return : string of a comment line
	 */
	private String createLine(final String aExtension,final String orgTxt,final boolean aInsertTopOfRow,final boolean aSingleLine) {
		StringBuilder returnSB = new StringBuilder();

		//create text to insert
		StringBuilder newCommentText = this.createCommentText(aExtension);
		StringBuilder selectedTextline = this.cleanSelectedText(orgTxt,aInsertTopOfRow);


		// if the line and the comment fit within the print margin
		if ( getlength((selectedTextline.toString()) + "\t" + newCommentText.toString()) <= getPrintMarge() ) {
			//add tabs to help me do replace
			while (getlength((selectedTextline.toString()) + "\t" + newCommentText.toString()) <= getPrintMarge()) {
				newCommentText.insert(0, "\t");
			}

			//Add the length of the added characters in the cursor to the cursor length
			// Changes that the length of the highlighting area increase
			//If we are creating a sigle line comment block the length does not change
			if(!aSingleLine && aInsertTopOfRow){
				try {
					this.mCursorLength += newCommentText.toString().length();
				} catch (Exception ex) {
					this.mCursorLength = 0;
				}
			}
			returnSB.append(selectedTextline.toString());
			returnSB.append(newCommentText.toString());
			returnSB.append("\n");

		} 
		else {


			// A single line that does not fit gets its marker above as ".sn" and a copy below
			// turned into ".en".
			if(aSingleLine && aInsertTopOfRow){
				newCommentText = createCommentText("sn");
			}

			while (getlength("\t" + newCommentText.toString()) <= getPrintMarge()) {
				newCommentText.insert(0, "\t");
			}

			//the comment goes on its own line above the text
			if(aInsertTopOfRow){
				try {
					//add the length of the new characters and the length of the begin operator to the cursor
					// the length of the highlighting area stays the same
					//Increase the position of the cursor
					this.mCursorOffset = this.mCursorOffset + newCommentText.toString().length() + 1;
				} catch (Exception ex) {
					this.mCursorOffset = 0;
				}
				returnSB.append(newCommentText.toString());
				returnSB.append("\n");				
				returnSB.append(selectedTextline.toString());
				if(aSingleLine){
					returnSB.append("\n");
					returnSB.append(newCommentText.toString());
					// Replaces the 's' of the trailing "sn", so "|#P1.sn" becomes "|#P1.en". The
					// marker must end in "sn".
					returnSB.replace(returnSB.length()-2, returnSB.length()-1, "e");
				}
			}
			else{
				returnSB.append(selectedTextline.toString());
				returnSB.append("\n");
				returnSB.append(newCommentText.toString());
			}	
			returnSB.append("\n");
		}
		return returnSB.toString();
	}

	/**
	 *   Error message 
	 */
	private void Message(String message) {
		MessageDialog.openInformation(targetPart.getSite().getShell(),
				"Mark as New Comment", message);

	}

	/**
	 * return what key value we must insert in this new comment block
	 * @return : key value
	 */
	private String getInsertValue() {
		String replaceText = null;
		String type = "";
		try {
			IFile file = getProvider().getFile();

			ProjectProperties prjProperties = new ProjectProperties(file);
			IPreferenceStore store = EditorsPlugin.getDefault()
					.getPreferenceStore();
			// Values 0 to 3 choose the key source. Any other value gives no key, and the message
			// shows an empty type name.
			int option = store.getInt("insertValueComment");
			//insertValueComment is a var which tells what tab the user has selected as default
			switch (option) {
			case 0: {
				replaceText = prjProperties.getTaskName();
				type = "Activity Name";
				break;
			}
			case 1: {
				replaceText = prjProperties.getTaskRequirementID();
				type = "Activity Requirement ID";
				break;
			}
			case 2: {
				replaceText = prjProperties.getProjectName();
				type = "Project Name";
				break;
			}
			case 3: {
				replaceText = prjProperties.getProjectRequirementID();
				type = "Project Requirement ID";
				break;
			}
			default: {
				replaceText = null;
				break;
			}
			}
		} catch (Exception exc) {
			replaceText = null;
		}

		if (replaceText == null || replaceText.equals("")) {
			// show error message if not given project fill
			// showMessage already! to prevent error messages appear twice
			if (!this.mError) {
				Message("The " 
						+ type 
						+ " is not specified, \n " 
						+ "Please check your 4GL Studio Preferences or \n" 
						+ "update your Activity Information.");
				this.mError = true;
			}
			replaceText = null;
		}
		return replaceText;
	}

	/**
	 * Convert a vector of Strings to SelectionText objects
	 */
	private Vector<SelectionText> buildTempList(final Vector<String> org) {
		Vector<SelectionText> list = new Vector<SelectionText>();
		for (int k = 0; k < org.size(); k++) {
			String txt = org.get(k);
			SelectionText select = new SelectionText(txt);
			list.add(select);
		}
		list.trimToSize();
		return list;
	}

	/**
	 * Splits up the selection in separate lines.
	 * 
	 * @param selection
	 *            : the complete selection
	 * @return a vector with the seperate lines delimited by \r\n or \r or \n
	 */
	private Vector<String> splitSelection(final String selection) {
		// "\r\n" is tried first, so CR LF counts as one break rather than two.
		String[] comment = selection.split("(\\r\\n)|[\\r\\n]");
		//Put the seperated results in a Vector
		Vector<String> resultSet = new Vector<String>();
		for (int i = 0; i < comment.length; i++) {
			resultSet.add(comment[i]);
		}
		resultSet.trimToSize();
		return resultSet;
	}

	/**
	 * Get the current selection
	 */
	private TextSelection getSelection() {
		return (TextSelection) targetPart.getEditorSite()
				.getSelectionProvider().getSelection();
	}

	/**
	 * Get the Document
	 */
	private IDocument getDocument() {
		return ((ITextEditor) this.targetPart).getDocumentProvider()
				.getDocument(targetPart.getEditorInput());
	}

	/**
	 * Insert text to replace Selected text
	 * 
	 * @param doc
	 *            : the document
	 * @param startPos
	 *            : position to start replacing the selectin
	 * @param endPos
	 *            : position to stop replacing selection
	 * @param replaceText
	 *            : new text
	 */
	private void insertText(final IDocument doc, final int startPos,
			final int endPos, final String replaceText) {
		try {
			doc.replace(startPos, endPos - startPos, replaceText);
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Set the selection of the editor
	 * 
	 * @param iCursorPosition
	 *            : offset of the selection
	 * @param length
	 *            : length of the selection
	 */
	private void replaceCursor(final int iCursorPosition, final int length) {
		this.targetPart.getEditorSite().getSelectionProvider().setSelection(
				new TextSelection(iCursorPosition, length));
	}

	/**
	 * calculate length of String considering tabSize
	 */
	private int getlength(final String txt) {
		int length = 0;
		int pos = 0;
		//iterate trough String
		while (pos < txt.length()) {
			char c = txt.charAt(pos);
			if (c != '\t') {
				length++;
			} else {
				// A tab advances to the next multiple of the tab width: width 4 at column 6 adds
				// 2, reaching 8.
				length += getTabWidth() - (length%getTabWidth());
			}
			pos++;
		}
		return length;
	}

	/**
	 * get value of the editor property tabWidth
	 */
	private int getTabWidth() {
		IPreferenceStore fPreferenceStore = EditorsUI.getPreferenceStore();
		// default tab width is 4
		if (fPreferenceStore == null) {
			return 4;
		}
		int tab = fPreferenceStore.getInt(TAB_WIDTH);
		// 0 is treated as unset, and the width falls back to 4.
		if (tab == 0) {
			return 4;
		}	    	
		return tab;
	}

	/**
	 * Get value of printMarge 
	 */
	private int getPrintMarge() {
		IPreferenceStore fPreferenceStore = EditorsUI.getPreferenceStore();
		if (fPreferenceStore == null) {
			return 80;
		}	

		//Use the configured column only when the print margin is enabled
		if(fPreferenceStore.getBoolean(PRINT_MARGIN)){
			int print = fPreferenceStore.getInt(PRINT_MARGIN_COLUMN);
			if (print == 0 && fPreferenceStore != null) {
				return 80;
			}
			return print;
		}
		else{
			return 80;
		}
	}
	/**
	 * Get ScriptFileProvider 
	 */
	private ScriptEditorDocumentProvider getProvider(){
		IDocumentProvider provider = ((ITextEditor) this.targetPart).getDocumentProvider();
		// The editor must use a ScriptEditorDocumentProvider, or this cast throws.
		return (ScriptEditorDocumentProvider) provider;
	}
	/**
	 * method to check if the associated file is readonly
	 */

	private boolean isReadOnly(){
		IFile file = getProvider().getFile();
		return file.isReadOnly();
	}
}
