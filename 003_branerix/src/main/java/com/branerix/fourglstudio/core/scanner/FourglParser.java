package com.branerix.fourglstudio.core.scanner;

import com.branerix.fourglstudio.core.ast.model.CommentLine;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.core.ast.model.Identifier;
import com.branerix.threegl.scanner.ECategory;
import com.branerix.threegl.scanner.IPatternMatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the functions, sections, #defines, identifiers and comment lines of a script from the
 * matches of its Partition (pattern ids of com.branerix.threegl.scanner.IPatternMatch).
 * 
 * Sections: a label (field.x:, choice.x:, form.x: ...) and the sections field.all, field.other,
 * form.all, form.other, group.all, group.other, main.table.io, zoom.from.all and zoom.from.other
 * take the sections that follow them as children, until the next one of them or a program section
 * (declaration:, before.program:, functions: ...).
 */
public class FourglParser {

	/** sections that stand on their own wherever they occur */
	private static final List<Integer> PROGRAM_SECTIONS = Arrays.asList(IPatternMatch.cSection$declaration,
			IPatternMatch.cSection$before_program, IPatternMatch.cSection$after_program,
			IPatternMatch.cSection$after_update_db_commit, IPatternMatch.cSection$before_display_object,
			IPatternMatch.cSection$before_new_object, IPatternMatch.cSection$on_display_total_line,
			IPatternMatch.cSection$on_error, IPatternMatch.cSection$functions);

	private static final int SECTION = ECategory.eSection.ordinal();
	private static final int LABEL = ECategory.eLabel.ordinal();
	private static final int WHITESPACE = ECategory.eWhiteSpace.ordinal();
	private static final int COMMENT = ECategory.eComment.ordinal();
	private static final int POP = ECategory.ePop.ordinal();

	private final Partition partition;

	private ArrayList<FourglFunction> functions;
	private ArrayList<FourglSection> sections;
	private ArrayList<FourglSection> defines;
	private ArrayList<Identifier> identifiers;
	private ArrayList<CommentLine> commentLines;

	/**
	 * @param aPartition the partition of the script; parse scans it if that has not been done
	 */
	public FourglParser(final Partition aPartition) {
		partition = aPartition;
	}

	/**
	 * Reads the script. I/O errors are printed; what was scanned is read.
	 */
	public void parse() {
		functions = new ArrayList<FourglFunction>();
		sections = new ArrayList<FourglSection>();
		defines = new ArrayList<FourglSection>();
		identifiers = new ArrayList<Identifier>();
		commentLines = new ArrayList<CommentLine>();
		if (partition.getCount() == 0) {
			try {
				partition.ScanAll();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		final int count = partition.getCount();
		// section starts: offset, outline type and index of the parent start (-1 for none)
		final List<int[]> starts = new ArrayList<int[]>();
		final List<String> names = new ArrayList<String>();
		int group = -1;
		boolean lineHasCode = false;
		int functionEnd = -1;
		for (int i = 0; i < count; i++) {
			final int id = partition.getPatternId(i);
			final int category = partition.getECategoryID(i);
			final String text = partition.getPatternText(i);
			final int offset = partition.getOffset(i);
			if (category == SECTION || category == LABEL) {
				int type = getGroupType(id);
				int parent = -1;
				if (type < 0 && !PROGRAM_SECTIONS.contains(id) && group >= 0) {
					parent = group;
					type = starts.get(group)[1];
				}
				if (parent < 0) {
					group = type < 0 ? -1 : starts.size();
				}
				starts.add(new int[] { offset, Math.max(type, 0), parent });
				names.add(text.endsWith(":") ? text.substring(0, text.length() - 1) : text);
			} else if (id == IPatternMatch.cCommand$define) {
				defines.add(new FourglSection(text, offset, getLineEnd(i) - offset, 0));
			} else if ((id == IPatternMatch.cKeyword$function || id == IPatternMatch.cKeyword$extern) && offset >= functionEnd) {
				final FourglFunction function = parseFunction(i);
				if (function != null) {
					functions.add(function);
					functionEnd = function.getOffset() + function.getLength();
				}
			} else if (id == IPatternMatch.cIdentifier$Identifier) {
				identifiers.add(new Identifier(text, offset));
			} else if (id == IPatternMatch.cComment$EndOfLineComment) {
				final CommentLine line = new CommentLine();
				line.setOffset(offset);
				line.setContent(text);
				line.setInLineComment(lineHasCode);
				commentLines.add(line);
			}
			if (text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
				lineHasCode = false;
			} else if (category != WHITESPACE && category != COMMENT && category != POP) {
				lineHasCode = true;
			}
		}

		// a section ends where the next section starts; one with children where the next section
		// without a parent starts
		final FourglSection[] built = new FourglSection[starts.size()];
		for (int k = 0; k < starts.size(); k++) {
			final int[] start = starts.get(k);
			int end = partition.getCumulativeSize();
			for (int next = k + 1; next < starts.size(); next++) {
				if (start[2] >= 0 || starts.get(next)[2] < 0) {
					end = starts.get(next)[0];
					break;
				}
			}
			built[k] = new FourglSection(names.get(k), start[0], end - start[0], start[1]);
			sections.add(built[k]);
			if (start[2] >= 0) {
				built[start[2]].getChildren().add(built[k]);
			}
		}
	}

	/**
	 * @return the outline type of a section that takes the following sections as children, -1 for
	 *         other sections
	 */
	private static int getGroupType(final int aId) {
		switch (aId) {
		case IPatternMatch.cLabel$choice_:
			return 2;
		case IPatternMatch.cLabel$field_:
		case IPatternMatch.cSection$field_all:
		case IPatternMatch.cSection$field_other:
			return 3;
		case IPatternMatch.cLabel$form_:
		case IPatternMatch.cSection$form_all:
		case IPatternMatch.cSection$form_other:
			return 4;
		case IPatternMatch.cLabel$group_:
		case IPatternMatch.cSection$group_all:
		case IPatternMatch.cSection$group_other:
			return 5;
		case IPatternMatch.cSection$main_table_io:
			return 6;
		case IPatternMatch.cLabel$after_:
		case IPatternMatch.cLabel$before_:
		case IPatternMatch.cLabel$detail_:
		case IPatternMatch.cLabel$footer_:
		case IPatternMatch.cLabel$header_:
			return 7;
		case IPatternMatch.cLabel$zoom_from_:
		case IPatternMatch.cSection$zoom_from_all:
		case IPatternMatch.cSection$zoom_from_other:
			return 8;
		default:
			return -1;
		}
	}

	/**
	 * @return the offset of the first line break after the match (a continuation "^" does not end
	 *         the line)
	 */
	private int getLineEnd(final int aIndex) {
		for (int i = aIndex + 1; i < partition.getCount(); i++) {
			final String text = partition.getPatternText(i);
			if (partition.getPatternId(i) != IPatternMatch.cComment$ContinuationComment
					&& (text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0)) {
				return partition.getOffset(i);
			}
		}
		return partition.getCumulativeSize();
	}

	/**
	 * @return the index of the next match that is not white space or a comment
	 */
	private int next(final int aIndex) {
		int i = aIndex + 1;
		while (i < partition.getCount()
				&& (partition.getECategoryID(i) == WHITESPACE || partition.getECategoryID(i) == COMMENT)) {
			i++;
		}
		return i;
	}

	/**
	 * Reads "function [extern] [return type] name(arguments) { body }" from the match at aStart
	 * ("function", or "extern" before it).
	 * 
	 * @return the function, or null if no function is declared there
	 */
	private FourglFunction parseFunction(final int aStart) {
		final int count = partition.getCount();
		boolean external = false;
		boolean keyword = false;
		final StringBuilder returnType = new StringBuilder();
		int nameIndex = -1;
		int i = aStart;
		for (; i < count; i = next(i)) {
			final int id = partition.getPatternId(i);
			if (id == IPatternMatch.cToken$LeftParenthesis || id == IPatternMatch.cToken$LeftCurlyBracket
					|| partition.getECategoryID(i) == POP) {
				break;
			}
			if (id == IPatternMatch.cKeyword$extern) {
				external = true;
			} else if (id == IPatternMatch.cKeyword$function) {
				keyword = true;
			} else if (!keyword) {
				return null;
			} else {
				if (nameIndex >= 0) {
					returnType.append(returnType.length() > 0 ? " " : "").append(partition.getPatternText(nameIndex));
				}
				nameIndex = i;
			}
		}
		if (nameIndex < 0 || i >= count || partition.getPatternId(i) != IPatternMatch.cToken$LeftParenthesis) {
			return null;
		}

		final List<String> arguments = new ArrayList<String>();
		final List<String> argumentTypes = new ArrayList<String>();
		final List<String> argument = new ArrayList<String>();
		int depth = 1;
		for (i = next(i); i < count && partition.getECategoryID(i) != POP; i = next(i)) {
			final int id = partition.getPatternId(i);
			if (id == IPatternMatch.cToken$LeftParenthesis) {
				depth++;
			} else if (id == IPatternMatch.cToken$RightParenthesis) {
				if (--depth == 0) {
					break;
				}
			} else if (depth == 1) {
				if (id == IPatternMatch.cToken$Comma) {
					addArgument(argument, arguments, argumentTypes);
				} else {
					argument.add(partition.getPatternText(i));
				}
			}
		}
		addArgument(argument, arguments, argumentTypes);
		if (i >= count) {
			i = count - 1;
		}

		final StringBuilder syntax = new StringBuilder();
		for (int k = aStart; k <= i; k++) {
			final int category = partition.getECategoryID(k);
			if (category == WHITESPACE) {
				syntax.append(' ');
			} else if (category != COMMENT) {
				syntax.append(partition.getPatternText(k));
			}
		}

		final int start = partition.getOffset(aStart);
		int bodyOffset = partition.getOffset(i) + partition.getTokenLenght(i);
		int end = bodyOffset;
		final int body = next(i);
		if (body < count && partition.getPatternId(body) == IPatternMatch.cToken$LeftCurlyBracket) {
			bodyOffset = partition.getOffset(body);
			end = partition.getCumulativeSize();
			depth = 0;
			for (int k = body; k < count; k++) {
				final int id = partition.getPatternId(k);
				if (id == IPatternMatch.cToken$LeftCurlyBracket) {
					depth++;
				} else if (id == IPatternMatch.cToken$RightCurlyBracket && --depth == 0) {
					end = partition.getOffset(k) + partition.getTokenLenght(k);
					break;
				}
			}
		}
		return new FourglFunction(partition.getPatternText(nameIndex), start, end - start, partition.getOffset(nameIndex),
				bodyOffset, returnType.toString(), syntax.toString().replaceAll(" +", " ").trim(), external, arguments,
				argumentTypes);
	}

	/**
	 * The last word of an argument is its name, the words before it its type.
	 */
	private static void addArgument(final List<String> aWords, final List<String> aNames, final List<String> aTypes) {
		if (!aWords.isEmpty()) {
			aNames.add(aWords.get(aWords.size() - 1));
			final StringBuilder type = new StringBuilder();
			for (String word : aWords.subList(0, aWords.size() - 1)) {
				type.append(type.length() > 0 ? " " : "").append(word);
			}
			aTypes.add(type.toString());
			aWords.clear();
		}
	}

	public ArrayList<FourglFunction> getFunctions() {
		return functions;
	}

	public ArrayList<FourglSection> getSections() {
		return sections;
	}

	public ArrayList<FourglSection> getDefines() {
		return defines;
	}

	public ArrayList<Identifier> getIdentifiers() {
		return identifiers;
	}

	public ArrayList<CommentLine> getCommentLines() {
		return commentLines;
	}
}
