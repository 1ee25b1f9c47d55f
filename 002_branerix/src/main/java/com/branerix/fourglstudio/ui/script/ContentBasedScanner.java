package com.branerix.fourglstudio.ui.script;

import com.branerix.fourglstudio.core.scanner.Partition;
import com.branerix.fourglstudio.core.scanner.Scanner;
import com.branerix.fourglstudio.ui.script.preferences.SyntaxPreferencePage;
import com.branerix.threegl.scanner.ECategory;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.ui.editors.text.EditorsUI;

/**
 * Token scanner of the syntax colouring. The 4GL scanner's state runs on across lines (SQL,
 * macro bodies, usage blocks), so the whole document is scanned when it has changed, and the
 * matches in the asked range are returned with the colour of their category.
 */
public class ContentBasedScanner implements ITokenScanner {

	/** the scanned document, its modification stamp when scanned and its matches */
	private IDocument mDocument;
	private long mStamp = IDocumentExtension4.UNKNOWN_MODIFICATION_STAMP;
	private Partition mPartition;

	/** tokens of the categories, indexed by the ordinal of ECategory; made in setRange */
	private IToken[] mTokens;

	/** the asked range, the current match and the range of the token returned last */
	private int mRangeStart;
	private int mRangeEnd;
	private int mIndex;
	private int mTokenOffset;
	private int mTokenLength;

	/**
	 * @param editor the script editor whose document is coloured
	 */
	public ContentBasedScanner(ScriptEditor editor) {
	}

	public void setRange(IDocument document, int offset, int length) {
		long stamp = document instanceof IDocumentExtension4 ? ((IDocumentExtension4) document).getModificationStamp()
				: IDocumentExtension4.UNKNOWN_MODIFICATION_STAMP;
		if (document != mDocument || stamp != mStamp || stamp == IDocumentExtension4.UNKNOWN_MODIFICATION_STAMP) {
			mDocument = document;
			mStamp = stamp;
			mPartition = new Scanner().getPartitioning(document.get());
			try {
				mPartition.ScanAll();
			} catch (Exception e) {
				// What was scanned before the failure is coloured; the rest keeps the default colour.
			}
		}
		mTokens = createTokens(EditorsUI.getPreferenceStore());
		mRangeStart = offset;
		mRangeEnd = offset + length;
		mIndex = mPartition.getCount() == 0 ? 0 : Math.max(mPartition.findIndex(offset), 0) - 1;
		mTokenOffset = offset;
		mTokenLength = 0;
	}

	public IToken nextToken() {
		while (++mIndex < mPartition.getCount()) {
			int start = mPartition.getOffset(mIndex);
			int end = start + mPartition.getTokenLenght(mIndex);
			if (start >= mRangeEnd) {
				break;
			}
			if (end <= mRangeStart || end == start) {
				continue;
			}
			mTokenOffset = Math.max(start, mRangeStart);
			mTokenLength = Math.min(end, mRangeEnd) - mTokenOffset;
			return mTokens[mPartition.getECategoryID(mIndex)];
		}
		return Token.EOF;
	}

	public int getTokenOffset() {
		return mTokenOffset;
	}

	public int getTokenLength() {
		return mTokenLength;
	}

	/**
	 * @return a token for each category: the colour groups of the syntax preferences, keywords
	 *         and sections in bold; other categories have the default colour
	 */
	private static IToken[] createTokens(IPreferenceStore store) {
		ScriptEditorColorProvider colors = new ScriptEditorColorProvider();
		IToken keyword = new Token(new TextAttribute(colors.getColor(PreferenceConverter.getColor(store, SyntaxPreferencePage.KEYWORD)), null, SWT.BOLD));
		IToken section = new Token(new TextAttribute(colors.getColor(PreferenceConverter.getColor(store, SyntaxPreferencePage.SECTION)), null, SWT.BOLD));
		IToken preprocessor = new Token(new TextAttribute(colors.getColor(PreferenceConverter.getColor(store, SyntaxPreferencePage.PREPROCESSOR))));
		IToken literal = new Token(new TextAttribute(colors.getColor(PreferenceConverter.getColor(store, SyntaxPreferencePage.LITERAL))));
		IToken comment = new Token(new TextAttribute(colors.getColor(PreferenceConverter.getColor(store, SyntaxPreferencePage.COMMENT))));
		IToken[] tokens = new IToken[ECategory.values().length];
		for (ECategory category : ECategory.values()) {
			IToken token;
			switch (category) {
			case eKeyword:
			case eKeywordWithColon:
			case eAnnotation:
				token = keyword;
				break;
			case eSection:
			case eLabel:
				token = section;
				break;
			case eCommand:
			case ePragma:
			case ePragmaUsed:
			case eInclude:
			case eUsed:
				token = preprocessor;
				break;
			case eLiteral:
				token = literal;
				break;
			case eComment:
				token = comment;
				break;
			case eWhiteSpace:
				token = Token.WHITESPACE;
				break;
			default:
				token = Token.UNDEFINED;
				break;
			}
			tokens[category.ordinal()] = token;
		}
		return tokens;
	}
}
