/*
 * Builds the initial layout of the development perspective: an editor area ringed by view folders,
 * plus action sets, new-wizard shortcuts and Show View menu entries. Each folder is split off the
 * editor area or an earlier folder, so the order of creation shapes the result.
 */
package com.branerix.fourglstudio.ui.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/*******************************************************************************
 * Develop Perspective layout
 ******************************************************************************/
public class DevelopPerspective implements IPerspectiveFactory {
	private static final String PROJECT_SERVER_ID = "com.branerix.projectserver.ui.views.ProjectServerView";
	private static final String TASK_EXPLORER_ID = "com.branerix.fourglstudio.ui.views.TaskExplorer";
	private static final String ADMIN_ID = "com.branerix.fourglstudio.ui.views.AdministratorView";
	private static final String CONTENT_OUTLINE_ID = "org.eclipse.ui.views.ContentOutline";
	private static final String CMVIEW_ID = "com.branerix.fourglstudio.ui.cmview";
	private static final String VSCVIEW_ID = "com.branerix.fourglstudio.ui.views.VSCMarkerView";
	private static final String NEW_STUDIO_PROJECT_ID = "SSA Studio.newActivity";
	private static final String NEW_STUDIO_COMPONENT_ID = "SSA Studio.newComponent";

	public DevelopPerspective() {
		super();
	}

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		// The ratio is the share given to the left or top part of the split space, so this folder
		// takes the left 25% of the editor area.
		IFolderLayout topLeft = layout.createFolder("topLeft",
				IPageLayout.LEFT, (float) 0.25, editorArea);
		topLeft.addView(TASK_EXPLORER_ID);
		// A placeholder reserves a slot for the resource navigator here without opening it.
		topLeft.addPlaceholder(IPageLayout.ID_RES_NAV);
		// The editor keeps the top 75% and this folder gets the bottom 25%; since topLeft was
		// split off first, it spans only the width right of topLeft.
		IFolderLayout bottomRight = layout.createFolder("bottomRight",
				IPageLayout.BOTTOM, (float) 0.75, editorArea);
		bottomRight.addView(IPageLayout.ID_PROBLEM_VIEW);
		bottomRight.addView(VSCVIEW_ID);
		bottomRight.addView(IPageLayout.ID_TASK_LIST);
		bottomRight.addPlaceholder("org.eclipse.search.ui.views.SearchView");
		bottomRight.addView("org.eclipse.ui.console.ConsoleView");
		bottomRight.addView("org.eclipse.ui.views.ProgressView");
		// The editor keeps the left 75% of its remaining space, and this folder takes the right
		// quarter.
		IFolderLayout topRight = layout.createFolder("topRight",
				IPageLayout.RIGHT, (float) 0.75, editorArea);
		topRight.addView(CMVIEW_ID);
		// References topLeft by its id, so it must run after that folder exists; 0.5 halves it,
		// with the outline below.
		IFolderLayout bottomLeft = layout.createFolder("bottomLeft",
				IPageLayout.BOTTOM, (float) 0.5, "topLeft");
		bottomLeft.addView(CONTENT_OUTLINE_ID);
		layout.addActionSet("org.eclipse.debug.ui.launchActionSet");
		layout.addActionSet("org.eclipse.ui.NavigateActionSet");
		layout.addActionSet("cm_action_set");
		layout.addActionSet("vsc_action_set");

		layout.addNewWizardShortcut(NEW_STUDIO_PROJECT_ID);
		layout.addNewWizardShortcut(NEW_STUDIO_COMPONENT_ID);

		// These only add entries to the Show View menu and open nothing.
		layout.addShowViewShortcut(PROJECT_SERVER_ID);
		layout.addShowViewShortcut(TASK_EXPLORER_ID);
		layout.addShowViewShortcut(CMVIEW_ID);
		layout.addShowViewShortcut(ADMIN_ID);
		layout.addShowViewShortcut("org.eclipse.ui.views.ProgressView");
		layout.addShowViewShortcut("org.eclipse.search.ui.views.SearchView");
		layout.addShowViewShortcut("org.eclipse.ui.views.TaskList");
		layout.addShowViewShortcut("org.eclipse.ui.views.ContentOutline");
		layout.addShowViewShortcut("org.eclipse.ui.views.ProblemView");
		layout.addShowViewShortcut("org.eclipse.ui.views.BookmarkView");
	}
}
