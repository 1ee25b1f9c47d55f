/*
 * Supplies the debug framework's standard environment launch tab unchanged, adding no behavior of
 * its own.
 */
package com.branerix.fourglstudio.ui.launchers;

import org.eclipse.debug.ui.EnvironmentTab;

@SuppressWarnings("restriction")
public class FourGLEnvironmentTab extends EnvironmentTab {

}
