package com.branerix.fourglstudio.ui.views;

/**
 * Software application item in the tree view.
 */

class SwApplication extends SwTreeObject {
	
	/**
	 * Stays null until setAssignee is called.
	 */
	private String assignee;

	public SwApplication(String name) {
		super(name);
	}
	/**
	 * Sets the assignee
	 */
	public void setAssignee(String anAssignee) {
		this.assignee = anAssignee;
	}
	
	/**
	 * Returns the assignee
	 */
	public String getAssignee() {
		return this.assignee;
	}
}
