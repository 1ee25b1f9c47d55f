/*
 * Supplies hover text for the script editor. getHoverRegion widens the hovered offset to the
 * surrounding word, bounded by the delimiters in checkChar, and getHoverInfo reads that word.
 * getHoverInfo then tries help entries, functions in the parsed model, related functions, related
 * tables and fields, project domains and enumerations, and #define lines, in that order, and
 * returns the first non-empty result. Each branch also sets the status text, which the control
 * creator reads together with the hover text and preformatted flag when it builds the information
 * control.
 */
package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.help.FunctionInfo;
import com.branerix.fourglstudio.help.HelpInfo;
import com.branerix.fourglstudio.proxy.CommonFunctions;
import com.branerix.fourglstudio.ui.script.codeassist.FourglDomain;
import com.branerix.fourglstudio.ui.script.codeassist.FourglScriptCache;
import com.branerix.fourglstudio.ui.script.codeassist.FourglTable;
import com.branerix.fourglstudio.ui.script.codeassist.FourglTableField;
import com.branerix.fourglstudio.ui.script.htmltotext.HTMLTextPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class TextHover implements ITextHover, ITextHoverExtension {
	/**
	 * Set by the creator or by setControl; isVisible dereferences it, so it must be set before
	 * isVisible is called.
	 */
	private InformationControl m_control;
	/**
	 * Word read by the last getHoverInfo, or the value given to setHoverText; the creator passes
	 * it on to the editor's m_hover.
	 */
	private String m_Text;
	private final String DEFINE = "#define";
	private final String STATUS_TEXT_F1 = "Press 'F1' for more help (programmers guide).";
	private final String STATUS_TEXT_F2 = "Press 'F2' for focus.";
	/**
	 * Chosen by getHoverInfo: the F1 text for help entries, the F2 text for every other match,
	 * otherwise empty. Only controls created afterwards show it.
	 */
	private String m_StatusFieldText = "";
	private ScriptEditor mEditor;
	/**
	 * Only read when a control is created, so a change affects later controls, not one already
	 * shown.
	 */
	private boolean m_preformatted = false;

	public TextHover(final ScriptEditor aEditor) {
		mEditor = aEditor;

	}

	public void setControl(InformationControl control) {
		m_control = control;

	}

	@Override
	public IInformationControlCreator getHoverControlCreator() {
		// Each created control gets the current status text and preformatted flag, and is
		// registered with the editor's m_hover along with the current hover text.
		return new IInformationControlCreator() {

			@Override
			public IInformationControl createInformationControl(Shell a_parent) {
				m_control = new InformationControl(a_parent, SWT.NONE, new HTMLTextPresenter(a_parent.getDisplay(), m_preformatted), m_StatusFieldText);
				mEditor.m_hover.setControl(m_control);
				mEditor.m_hover.setHoverText(m_Text);
				return m_control;
			}
		};

	}

	public void setStatusFieldText(String text) {
		m_StatusFieldText = text;
	}
	
	public void setPreformatted(boolean preformatted){
		m_preformatted = preformatted;
	}

	/**
	 * The first lookup that returns neither null nor "" wins, so a word that is both a help entry
	 * and a local function shows the help text with the F1 status.
	 */
	@Override
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		if (hoverRegion == null || mEditor == null) {
			setStatusFieldText("");
			return "";
		}

		m_Text = getSelectedText(textViewer, hoverRegion);
		if (m_Text == null || m_Text.equals("")) {
			return "";
		}

		// Actual help info first
		String text = HelpInfo.getHoverInfo(m_Text);
		if (text != null && !text.equals("")) {
			setStatusFieldText(STATUS_TEXT_F1);
			return text;
		}

		// Local functions
		text = getLocalFunction(m_Text);
		if (text != null && !text.equals("")) {
			setStatusFieldText(STATUS_TEXT_F2);
			return text;
		}

		// Related functions
		text = getRelatedFunction(m_Text);
		if (text != null && !text.equals("")) {
			setStatusFieldText(STATUS_TEXT_F2);
			return text;
		}

		// Table content assist
		text = getRelatedTable(m_Text);
		if (text != null && !text.equals("")) {
			setStatusFieldText(STATUS_TEXT_F2);
			return text;
		}

		// Domain content assist
		text = getRelatedDomain(m_Text);
		if (text != null && !text.equals("")) {
			setStatusFieldText(STATUS_TEXT_F2);
			return text;
		}

		// Define content assist
		text = getRelatedDefine(textViewer, hoverRegion, m_Text);
		if (text != null && !text.equals("")) {
			setStatusFieldText(STATUS_TEXT_F2);
			return text;
		}
		setStatusFieldText("");
		return "";
	}

	/**
	 * Example: on the line "x = foo(bar)" with the cursor on the 'o', the backward scan stops at
	 * the space and the forward scan stops at '(', giving a region of length 3 covering "foo". Any
	 * exception yields null, which getHoverInfo treats as no hover.
	 */
	@Override
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		IDocument doc = textViewer.getDocument();
		int firstChar;
		int lastChar;
		int lineNumber = 1;
		int offsetLine = 1;
		try {
			lineNumber = doc.getLineOfOffset(offset);
			offsetLine = doc.getLineOffset(lineNumber);
			firstChar = findFirstChar(doc, offset, offsetLine);
			lastChar = findLastChar(doc, offset, lineNumber, offsetLine);
			return new Region(firstChar, lastChar - firstChar);
		} catch (Exception e) {
			return null;
		}
	}

	public void setHoverText(String sText) {
		m_Text = sText;
	}

	public String getHoverText() {
		return m_Text;
	}

	public boolean isVisible() {
		return m_control.isVisible();
	}

	/**
	 * Returns "" rather than throwing when the region lies outside the document.
	 */
	public String getSelectedText(ITextViewer textViewer, IRegion hoverRegion) {
		try {
			return textViewer.getDocument().get(hoverRegion.getOffset(), hoverRegion.getLength());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Scans backward from offset, staying on the line, and returns the index after the first
	 * delimiter. If there is none, the loop ends with pos one before the line start, so the line
	 * start is returned.
	 */
	private int findFirstChar(IDocument doc, int offset, int offsetLine) {
		int pos;
		try {
			for (pos = offset; offsetLine <= pos; --pos) {
				char c = doc.getChar(pos);
				if (checkChar(c))
					return pos + 1;
			}
			return pos + 1;

		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Scans forward from offset + 1 and returns the position of the first delimiter, or the
	 * document length, as the exclusive end. Newline characters are delimiters, so the scan stops
	 * at the line end. Returns 0 when offset lies past the end of its line.
	 */
	private int findLastChar(IDocument doc, int offset, int lineNumber, int offsetLine) {
		try {
			int pos = offset;
			boolean found = false;
			int relativeMax = doc.getLineLength(lineNumber);
			int max = offsetLine + relativeMax;
			if (max < offset) {
				return 0;
			}
			while (!found) {
				pos++;
				// stop at the end of the document before reading past it
				if (doc.getLength() == pos) {
					found = true;
				} else {
					char c = doc.getChar(pos);
					if (checkChar(c)) {
						found = true;
					}
				}
			}
			return pos;
		} catch (Exception e) {
			return 0;
		}

	}

	/**
	 * Letters, digits, '.', '#', '_' and '$' are not delimiters, so words such as "tab.field" and
	 * "#define" stay whole, which the table, domain and define lookups rely on.
	 */
	private boolean checkChar(char c) {
		if ((c == '~') || (c == '!') || (c == '@') || (c == '%') || (c == '^') || (c == '&') || (c == '*') || (c == '(') || (c == ')') || (c == '-') || (c == '+') || (c == '=') || (c == '|')
				|| (c == '\\') || (c == '/') || (c == '{') || (c == '}') || (c == '[') || (c == ']') || (c == ';') || (c == '"') || (c == '\'') || (c == '<') || (c == '>') || (c == ',') || (c == '?')
				|| (c == '`') || (c == '\n') || (c == '\r') || (c == ':') || Character.isWhitespace(c)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches names case-insensitively and builds a FunctionInfo from the function's return type,
	 * body offset, length and syntax so that it formats the hover.
	 */
	private String getLocalFunction(String search) {
		try {
			ParserASTModel model = mEditor.getModel();
			if (model == null)
				return null;
			ArrayList<FourglFunction> locFunctions = model.getFunctions();
			for (FourglFunction function : locFunctions) {
				String name = function.getName();
				if (name != null && name.toLowerCase().equalsIgnoreCase(search)) {
					FunctionInfo info = new FunctionInfo();
					info.m_name = name;
					info.setReturnValue(function.getReturnType());
					info.m_OffsetBody = function.getBodyOffset();
					info.m_BodyLength = function.getLenght();
					info.setSyntax(function.getSyntax());
					return info.getHoverText();
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Matches on each entry's m_name, not the map key. A null m_name throws and ends the search
	 * with null.
	 */
	private String getRelatedFunction(String selectedText) {
		try {
			HashMap<String, FunctionInfo> table = mEditor.getRelatedFunctions();
			if (table == null) {
				return "";
			}
			Iterator<String> keys = table.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				FunctionInfo function = table.get(key);
				if (function.m_name.equalsIgnoreCase(selectedText)) {
					return function.getHoverText();
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * For each section named #define, reads its whole line, cuts it at the first '|', and compares
	 * the extracted name with the hovered word.
	 */
	private String getRelatedDefine(ITextViewer textViewer, IRegion hoverRegion, String selectedText) {
		try {
			ParserASTModel model = mEditor.getModel();
			if (model == null)
				return null;

			ArrayList<FourglSection> locSections = model.getDefines();

			for (FourglSection section : locSections) {
				int lOffset;
				String name = section.getName();
				if (name != null && name.toLowerCase().equalsIgnoreCase(DEFINE)) {
					Integer offset = section.GetOffset();
					IRegion defineRegion = textViewer.getDocument().getLineInformationOfOffset(offset);
					String defineBody = getSelectedText(textViewer, defineRegion);
					if (defineBody.indexOf("|") > -1) {
						defineBody = defineBody.substring(0, defineBody.indexOf("|"));
					}
					String defineName = getDefineName(defineBody);
					if (defineName.toLowerCase().equalsIgnoreCase(selectedText)) {
						int numberOfArgumentsText = 0;
						int numberOfArgumentsDefinition = 0;
						// The character right after the hovered word opens a call. Only text at
						// bracket depth 0 is collected until the unmatched ')', so "MAX(a, f(b,
						// c))" collects "a, f)" and counts 2 arguments.
						if (textViewer.getDocument().getChar(hoverRegion.getOffset() + hoverRegion.getLength()) == '(') {
							int brackets = 0;
							lOffset = hoverRegion.getOffset() + hoverRegion.getLength() + 1;
							String result = "";
							while (lOffset < textViewer.getDocument().getLength()) {
								char c = textViewer.getDocument().getChar(lOffset++);
								if (c == '(') {
									brackets++;
								} else if (c == ')') {
									if (--brackets < 0) {
										break;
									}
								}
								if (brackets == 0)
									result += c;
							}
							if (result != null && !result.equals("")) {
								String[] resultArray = result.split(",");
								numberOfArgumentsText = resultArray.length;
							}
						}
						// The definition's argument count comes from the text between its first
						// '(' and first ')', so "#define MAX(x, y)" counts 2. A name without
						// parentheses counts 0.
						if (defineBody.indexOf('(') > 0 && defineBody.indexOf(')') > 0) {
							String resultBody = defineBody.substring(defineBody.indexOf('(') + 1, defineBody.indexOf(')'));
							if (!resultBody.equals("")) {
								String[] resultArray = resultBody.split(",");
								numberOfArgumentsDefinition = resultArray.length;
							}
						}

						// Counts must match, unless the definition ends in "...)", which accepts
						// more call arguments than declared.
						if (numberOfArgumentsText == numberOfArgumentsDefinition || (numberOfArgumentsText > numberOfArgumentsDefinition && CommonFunctions.rtrim(defineBody).endsWith("...)"))) {

							// Appends each following line that starts with '^'. The line start is
							// taken from the document's line information.
							int nextLineNumber = textViewer.getDocument().getLineOfOffset(defineRegion.getOffset()) + 1;
							while (nextLineNumber < textViewer.getDocument().getNumberOfLines() && textViewer.getDocument().getLineLength(nextLineNumber) > 0
									&& textViewer.getDocument().getChar(textViewer.getDocument().getLineOffset(nextLineNumber)) == '^') {
								offset = textViewer.getDocument().getLineOffset(nextLineNumber++);
								defineRegion = textViewer.getDocument().getLineInformationOfOffset(offset);
								String nextLine = getSelectedText(textViewer, defineRegion);
								if (nextLine.indexOf("|") > -1) {
									nextLine = nextLine.substring(0, nextLine.indexOf("|"));
								}
								defineBody += "\n" + nextLine;
							}
							return defineBody;
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Skips past "#define" and any spaces or tabs, then copies characters until a space, tab, '('
	 * or newline. "#define MAX(x)" yields "MAX". A string that ends right after "#define" throws
	 * and yields "".
	 */
	private String getDefineName(String source) {
		try {
			int lOffset = source.indexOf(DEFINE) + DEFINE.length();
			StringBuffer buf = new StringBuffer();
			char c = source.charAt(lOffset++);
			while (lOffset < source.length() && (c == ' ' || c == '\t')) {
				c = source.charAt(lOffset++);
			}
			while (lOffset < source.length()) {
				buf.append(c);
				c = source.charAt(lOffset++);
				if (c == ' ' || c == '\t' || c == '(' || c == '\n') {
					break;
				}
			}
			// A name that runs to the end of the string leaves its last character unappended by
			// the loop. For "#define X", c holds 'X' here and is added.
			if (lOffset == source.length() && c != ' ' && c != '\t' && c != '(' && c != '\n') {
				buf.append(c);
			}
			return buf.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The word matches a table by its key or by "t" plus the key, ignoring case. If the word
	 * starts with the key (case-sensitive), it can instead match "key.field", as in "cust.name"
	 * for table "cust" and field "name". No table map gives "", which getHoverInfo treats like
	 * null.
	 */
	private String getRelatedTable(String selectedText) {
		try {
			HashMap<String, FourglTable> tables = mEditor.getRelatedTables();
			if (tables == null) {
				return "";
			}
			Iterator<String> keys = tables.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				FourglTable table = tables.get(key);
				if (selectedText.equalsIgnoreCase(key) || selectedText.equalsIgnoreCase("t" + key)) {
					return table.getHoverText();
				} else if (selectedText.startsWith(key)) {
					HashMap<String, FourglTableField> tableFields = table.getTableFields();
					Iterator<String> fieldKeys = tableFields.keySet().iterator();
					while (fieldKeys.hasNext()) {
						String fieldKey = fieldKeys.next();
						FourglTableField tableField = tableFields.get(fieldKey);
						if (selectedText.equalsIgnoreCase(key + "." + fieldKey)) {
							return tableField.getHoverText(table, true);
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Domains come from the project's script cache. Otherwise this follows getRelatedTable: an
	 * exact key match gives the domain hover, and "key.enum" gives that enumeration's hover.
	 * Domains without enumerations are skipped.
	 */
	private String getRelatedDomain(String selectedText) {
		try {
			HashMap<String, FourglDomain> domains = FourglScriptCache.getDefault(mEditor.getCurrentProject()).getDomains();
			if (domains == null) {
				return "";
			}
			Iterator<String> keys = domains.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				FourglDomain domain = domains.get(key);
				if (selectedText.equalsIgnoreCase(key)) {
					return domain.getHoverText();
				} else if (selectedText.startsWith(key)) {
					HashMap<String, String> enums = domain.getEnumerations();
					if (enums == null) {
						continue;
					}
					Iterator<String> enumKeys = enums.keySet().iterator();
					while (enumKeys.hasNext()) {
						String enumKey = enumKeys.next();
						if (selectedText.equalsIgnoreCase(key + "." + enumKey)) {
							return domain.getEnumHoverText(enumKey);
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

}
