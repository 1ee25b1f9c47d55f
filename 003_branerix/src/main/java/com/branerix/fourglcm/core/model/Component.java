package com.branerix.fourglcm.core.model;

/**
 * A component as listed by the CM store, with its version and CM state.
 */
public class Component extends Container implements IComponent {

	private String m_version;
	private String m_type;
	private boolean m_checkedOut;
	private boolean m_locked;
	private boolean m_changed;
	private boolean m_expired;

	public Component(String name, String description) {
		super(name, description);
	}

	public void setVersion(String version) {
		m_version = version;
	}

	public void setType(String type) {
		m_type = type;
	}

	public void setCheckedOut(boolean checkedOut) {
		m_checkedOut = checkedOut;
	}

	/**
	 * @return true when the activity has the component checked out.
	 */
	public boolean isCheckedOut() {
		return m_checkedOut;
	}

	public void setLocked(boolean locked) {
		m_locked = locked;
	}

	/**
	 * @return true when another activity has the component checked out.
	 */
	public boolean isLocked() {
		return m_locked;
	}

	public void setChanged(boolean changed) {
		m_changed = changed;
	}

	public void setExpired(boolean expired) {
		m_expired = expired;
	}

	public boolean isExpired() {
		return m_expired;
	}
}
