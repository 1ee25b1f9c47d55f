/*
 * Supplies the debug framework's standard common launch tab unchanged, adding no behavior of its
 * own.
 */
package com.branerix.fourglstudio.ui.launchers;

import org.eclipse.debug.ui.CommonTab;

public class FourGLCommonTab extends CommonTab {

}
