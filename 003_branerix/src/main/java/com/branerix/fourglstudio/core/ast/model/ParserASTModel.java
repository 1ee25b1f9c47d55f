package com.branerix.fourglstudio.core.ast.model;

import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.scanner.FourglParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The model of a script: its functions, sections (with the sections that belong to them as
 * children), #defines, identifiers and comment lines. It is empty until build is called; every
 * build replaces the whole content and then starts the listeners.
 */
public class ParserASTModel {

	private volatile ArrayList<FourglFunction> functions = new ArrayList<FourglFunction>();

	/** all sections in script order, children included */
	private volatile ArrayList<FourglSection> sections = new ArrayList<FourglSection>();

	private volatile ArrayList<FourglSection> defines = new ArrayList<FourglSection>();

	private volatile ArrayList<Identifier> identifiers = new ArrayList<Identifier>();

	private volatile ArrayList<CommentLine> commentLines = new ArrayList<CommentLine>();

	private final List<IUpdater> listeners = new CopyOnWriteArrayList<IUpdater>();

	/**
	 * Builds the model from the script the parser reads.
	 * 
	 * @param aParser parser over the script's partition (scanned or not)
	 * @param aType type of the script; it does not change what is built
	 */
	public void build(FourglParser aParser, int aType) {
		for (IUpdater listener : listeners) {
			listener.stop();
		}
		aParser.parse();
		functions = aParser.getFunctions();
		sections = aParser.getSections();
		defines = aParser.getDefines();
		identifiers = aParser.getIdentifiers();
		commentLines = aParser.getCommentLines();
		for (IUpdater listener : listeners) {
			listener.start();
		}
	}

	public ArrayList<FourglFunction> getFunctions() {
		return functions;
	}

	/**
	 * @return all sections in script order, the sections that belong to another one included
	 */
	public ArrayList<FourglSection> getSections() {
		return sections;
	}

	/**
	 * @return one section named "#define" for each #define, at the offset of the #define
	 */
	public ArrayList<FourglSection> getDefines() {
		return defines;
	}

	public ArrayList<Identifier> getIdentifiers() {
		return identifiers;
	}

	public ArrayList<CommentLine> getCommentLines() {
		return commentLines;
	}

	/**
	 * @param aOffset offset in the script
	 * @return the function around the offset, else the innermost section around it, else null
	 */
	public ASTNode findNodeByOffset(int aOffset) {
		for (FourglFunction function : functions) {
			if (contains(function, aOffset)) {
				return function;
			}
		}
		ASTNode found = null;
		for (FourglSection section : sections) {
			// children come after their parent, so the innermost section is found last
			if (contains(section, aOffset)) {
				found = section;
			}
		}
		return found;
	}

	private static boolean contains(ASTNode aNode, int aOffset) {
		return aOffset >= aNode.getOffset() && aOffset < aNode.getOffset() + aNode.getLength();
	}

	public void addModelListener(IUpdater aListener) {
		listeners.add(aListener);
	}

	public void removeModelListener(IUpdater aListener) {
		listeners.remove(aListener);
	}
}
