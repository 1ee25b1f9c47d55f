/*
 * Supplies one lazily created, shared scheduling rule that contains and conflicts only with
 * itself, so jobs holding it run one at a time.
 */
package com.branerix.fourglstudio.core.builders;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class VSCSchedulingRule implements ISchedulingRule {

	static VSCSchedulingRule m_instance = null;

	private VSCSchedulingRule() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two separate instances.
	 */
	public static synchronized VSCSchedulingRule getInstance() {
		if (m_instance == null) {
			m_instance = new VSCSchedulingRule();
		}
		return m_instance;
	}

	public boolean contains(ISchedulingRule a_rule) {
		return a_rule == this ? true : false;
	}

	public boolean isConflicting(ISchedulingRule a_rule) {
		return a_rule == this ? true : false;
	}

}
