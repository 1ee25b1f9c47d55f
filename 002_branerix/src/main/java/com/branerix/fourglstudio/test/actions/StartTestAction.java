package com.branerix.fourglstudio.test.actions;

import org.eclipse.jface.action.Action;

/**
 * Test hook of the Task Explorer tool bar. The Task Explorer adds it only while
 * b_Environment_Set is true; nothing in the program sets it.
 */
public class StartTestAction extends Action {

	public static boolean b_Environment_Set = false;

	public StartTestAction() {
		super("Start Test");
	}
}
