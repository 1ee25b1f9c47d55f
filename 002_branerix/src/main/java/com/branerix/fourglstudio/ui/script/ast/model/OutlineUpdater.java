package com.branerix.fourglstudio.ui.script.ast.model;

import com.branerix.fourglstudio.core.ast.ASTNode;
import com.branerix.fourglstudio.core.ast.model.FourglFunction;
import com.branerix.fourglstudio.core.ast.model.FourglSection;
import com.branerix.fourglstudio.core.ast.model.IUpdater;
import com.branerix.fourglstudio.core.ast.model.ParserASTModel;
import com.branerix.fourglstudio.ui.script.ScriptEditor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;

/**
 * Keeps the outline of a script in line with its model. The outline's root holds two group nodes:
 * "sections" with the sections that belong to no other section (each with its own sections below
 * it), and "functions" with the functions. After each build of the model the new root is handed to
 * the outline page in the UI thread.
 */
public class OutlineUpdater implements IUpdater {

	/** outline type of the group node of the sections */
	private static final int SECTIONS_GROUP = 9;

	private volatile ParserASTModel mModel;
	private volatile OutlineVisitorListener mOutlinePage;
	private volatile ASTNode mContent;

	/**
	 * Registers the updater with the model of the editor.
	 */
	public OutlineUpdater(ScriptEditor editor) {
		mModel = editor.getModel();
		mModel.addModelListener(this);
	}

	public void setOutlinePage(OutlineVisitorListener outlinePage) {
		mOutlinePage = outlinePage;
	}

	/**
	 * @return the root of the outline of the model as built last
	 */
	public ASTNode getContent() {
		if (mContent == null && mModel != null) {
			mContent = createContent(mModel);
		}
		return mContent;
	}

	/**
	 * The last section of a script runs to its end, over the functions, so the smallest node that
	 * holds the offset is taken.
	 * 
	 * @return the smallest node below the root whose text holds the offset, or null
	 */
	public ASTNode findNodeByOffset(ASTNode root, int offset) {
		ASTNode found = null;
		if (root != null) {
			for (ASTNode child : root.getChildren()) {
				if (offset >= child.getOffset() && offset < child.getOffset() + child.getLength()) {
					ASTNode node = findNodeByOffset(child, offset);
					node = node != null ? node : child;
					if (found == null || node.getLength() < found.getLength()) {
						found = node;
					}
				}
			}
		}
		return found;
	}

	public void start() {
		ParserASTModel model = mModel;
		if (model == null) {
			return;
		}
		mContent = createContent(model);
		final ASTNode content = mContent;
		Display display = Display.getDefault();
		display.asyncExec(new Runnable() {
			public void run() {
				OutlineVisitorListener page = mOutlinePage;
				if (page != null && content == mContent) {
					page.setContent(content);
				}
			}
		});
	}

	public void stop() {
	}

	public void dispose() {
		if (mModel != null) {
			mModel.removeModelListener(this);
		}
		mModel = null;
		mOutlinePage = null;
	}

	private static ASTNode createContent(ParserASTModel model) {
		ASTNode root = new ASTNode("root", 0, Integer.MAX_VALUE); //$NON-NLS-1$
		List<FourglSection> sections = model.getSections();
		Set<ASTNode> children = new HashSet<ASTNode>();
		for (FourglSection section : sections) {
			children.addAll(section.getChildren());
		}
		List<ASTNode> topSections = new ArrayList<ASTNode>();
		for (FourglSection section : sections) {
			if (!children.contains(section)) {
				topSections.add(section);
			}
		}
		if (!topSections.isEmpty()) {
			ASTNode group = new FourglSection("sections", start(topSections), span(topSections), SECTIONS_GROUP); //$NON-NLS-1$
			group.getChildren().addAll(topSections);
			root.getChildren().add(group);
		}
		List<ASTNode> functions = new ArrayList<ASTNode>(model.getFunctions());
		if (!functions.isEmpty()) {
			int start = start(functions);
			ASTNode group = new FourglFunction("functions", start, span(functions), start, start, "", "", false, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					new ArrayList<String>(), new ArrayList<String>()) {
				/** a group of functions: no breakpoint, a folder icon */
				@Override
				public int getOutlineType() {
					return 0;
				}
			};
			group.getChildren().addAll(functions);
			root.getChildren().add(group);
		}
		return root;
	}

	private static int start(List<ASTNode> nodes) {
		return nodes.get(0).getOffset();
	}

	private static int span(List<ASTNode> nodes) {
		ASTNode last = nodes.get(nodes.size() - 1);
		return last.getOffset() + last.getLength() - start(nodes);
	}
}
