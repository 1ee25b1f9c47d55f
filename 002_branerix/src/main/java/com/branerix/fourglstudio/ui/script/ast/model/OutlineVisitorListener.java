package com.branerix.fourglstudio.ui.script.ast.model;

import com.branerix.fourglstudio.core.ast.ASTNode;

/**
 * Receives the outline content of a script from its OutlineUpdater.
 */
public interface OutlineVisitorListener {

	/**
	 * @param aContent the new root of the outline
	 */
	void setContent(ASTNode aContent);

	/**
	 * The content is unchanged but must be shown again.
	 */
	void refresh();
}
