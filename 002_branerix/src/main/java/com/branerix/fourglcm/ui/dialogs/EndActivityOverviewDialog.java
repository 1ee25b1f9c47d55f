/*
 * Adds a "Close activity" check box and hover tooltips to the activity overview dialog. The check
 * box is selected and enabled only while every unsaved file is checked in the viewer. The initial
 * check in createCustomArea, the check-state listener and the setSelectedAll override all apply
 * that one rule, and m_close_activity mirrors the result for callers of closeActivity. Hovering a
 * component row shows the reason from getToolTipText why it cannot be selected; hovering an empty
 * part of the tree shows a general description.
 */
package com.branerix.fourglcm.ui.dialogs;

import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.internal.UserObject;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class EndActivityOverviewDialog extends ActivityOverviewDialog {

	/**
	 * Created on m_tree with NO_RECREATE and left inactive; the hover listener swaps its text,
	 * hide delay and active state on each hover.
	 */
	private DefaultToolTip m_tooltip;
	private Button m_close_activity_btn;
	/**
	 * Value returned by closeActivity; it starts true and every branch that changes the check box
	 * sets it to match.
	 */
	private boolean m_close_activity = true;
	/**
	 * Hide delays in milliseconds: text under 30 characters stays 1500, longer text stays 4000.
	 */
	final int defaultToolTipDelay = 1500;
	final int extendedToolTipDelay = 4000;
	
	public EndActivityOverviewDialog(final Shell a_shell, final String a_sHeader, final String a_sMessage, final CMComponentProperties[] a_unsavedFiles, final boolean a_partialEndAllowed,
			final boolean a_integrationWithPMC, final ProjectProperties a_properties) {
		super(a_shell, a_sHeader, a_sMessage, a_unsavedFiles, a_partialEndAllowed, a_integrationWithPMC, a_properties);
	}

	/* (non-Javadoc)
	 * @see com.branerix.fourglcm.ui.dialogs.ActivityOverviewDialog#createCustomArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createCustomArea(final Composite a_parent) {
		// The superclass builds m_tree and m_viewer, so it must run before the tooltip and
		// listeners below attach to them.
		final Control control = super.createCustomArea(a_parent);
		
		m_tooltip = new DefaultToolTip(m_tree, ToolTip.NO_RECREATE, false);
		m_tooltip.deactivate();
		
		m_viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(final CheckStateChangedEvent a_event) {
				// Example: with 3 unsaved files, checking all 3 selects and enables the box;
				// unchecking one leaves 2, which clears and disables it, so the activity is not
				// closed.
				if (m_viewer.getCheckedElements().length == m_unsavedFiles.length) {
					m_close_activity_btn.setSelection(true);
					m_close_activity_btn.setEnabled(true);	
					m_close_activity = true;
				} else {
					m_close_activity_btn.setSelection(false);
					m_close_activity_btn.setEnabled(false);
					m_close_activity = false;
				}
			}
		});
		
		m_viewer.getTree().addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(final MouseEvent a_event) {
				final Point pt = new Point(a_event.x, a_event.y);
				final TreeItem item = m_tree.getItem(pt);

				if (item != null) {
					// Only the first column's bounds are taken, then stretched left to x=0 so
					// indentation and the check box area also count as the row; bounds x=40
					// width=100 become x=0 width=140.
					Rectangle rect = item.getBounds(0);
					rect.width += rect.x;
					rect.x = 0;
					
					if (rect.contains(pt)) { 
						final Object dataEl = item.getData();

						if (dataEl instanceof CMComponentProperties) {
							final CMComponentProperties compProp = (CMComponentProperties)dataEl;
							final String tooltip = getToolTipText(compProp);
							
							m_tooltip.setText(tooltip);
							// An empty reason means nothing blocks this component, so no tooltip
							// is shown.
							if (tooltip.equalsIgnoreCase("")) {
								m_tooltip.deactivate();
							} else {
								if (tooltip.length() < 30) {
									m_tooltip.setHideDelay(defaultToolTipDelay);
								} else {
									m_tooltip.setHideDelay(extendedToolTipDelay);
								}
								m_tooltip.activate();
							}
						}
					} else {
						m_tooltip.deactivate();
					}
				} else {
					// No item under the pointer, meaning an empty part of the tree, so a general
					// description is shown instead of a per-component reason.
					m_tooltip.setHideDelay(defaultToolTipDelay);
					m_tooltip.setText("List of component files created or changed in the context of this Activity");
					m_tooltip.activate();
				}				
			}		
		});
		m_close_activity_btn = new Button(a_parent, SWT.CHECK);
		m_close_activity_btn.setText("Close activity");
		m_close_activity_btn.setSelection(true);
		m_close_activity_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent a_e) {
				m_close_activity = m_close_activity_btn.getSelection();
			}
			
		});
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// Spans two columns of the parent's grid so the check box sits on its own full-width row.
		data.horizontalSpan = 2;
		m_close_activity_btn.setLayoutData(data);
		
		
		// Initial state uses the same rule as the listeners: a preselection that is smaller than
		// the unsaved list starts disabled and not closing.
		if (m_selectedFiles.length != m_unsavedFiles.length) {
			m_close_activity = false;
			m_close_activity_btn.setSelection(false);
			m_close_activity_btn.setEnabled(false);
		}
		
		return control;
	}

	public boolean closeActivity() {
		return m_close_activity;
	}
	
	
	/* (non-Javadoc)
	 * @see com.branerix.fourglcm.ui.dialogs.ActivityOverviewDialog#setSelectedAll(boolean)
	 */
	@Override
	protected void setSelectedAll(final boolean selectAll) {
		super.setSelectedAll(selectAll);
		// Guards calls made before createCustomArea has created the button.
		if (m_close_activity_btn != null) {
			// Deselecting always clears and disables the box. Selecting all re-enables it only
			// when the viewer really ends up with every unsaved file checked.
			if (selectAll && m_viewer.getCheckedElements().length == m_unsavedFiles.length) {
				m_close_activity_btn.setSelection(true);
				m_close_activity_btn.setEnabled(true);	
				m_close_activity = true;
			} else {
				m_close_activity_btn.setSelection(false);
				m_close_activity_btn.setEnabled(false);
				m_close_activity = false;	
			}
		}
	}
	
	/**
	 * The rules are tested in priority order and the first match wins: partial end not allowed,
	 * component checked out, pending changes in other activities when PMC integration is on, then
	 * ownership. An empty string means none applied.
	 */
	private String getToolTipText(final CMComponentProperties compProp) {
		if (!m_partialEndAllowed) {
			return "Component selection cannot be changed because partial end is not allowed for this activity";
		} else if (compProp.isCheckedOut()) {
			return "Component cannot be selected because the component is checked out";
		} else if (m_integrationWithPMC && !compProp.getPending().equalsIgnoreCase("")) { // PMC integration and component changed in other activities.
			// getPending is shown as returned; a comma in it picks the plural wording.
			if (compProp.getPending().contains(",")) { // multiple activities 
				return "Component cannot be selected because this same component (or a component related to this component)\n" + 
						"has been changed in other activities ("+ compProp.getPending() + "), which need to be delivered first";
			} else { // one activity
				return "Component cannot be selected because this same component (or a component related to this component)\n" + 
						"has been changed in activity " + compProp.getPending() + ", which needs to be delivered first";
			}  
		} else {
			final String currentUser = UserObject.getUserInfo().getUserName();
			final String userLatestChange = this.getUserLatestChange(compProp.getUser());
			// Selection is allowed only for the task's assignee or the user who made the latest
			// change to the component; any other current user gets the refusal text.
			if (!currentUser.equals(m_properties.getTaskAssignedTo()) && !currentUser.equals(userLatestChange)) {
				return "You are not the activity owner and has not made the latest change to the component. Component cannot be selected.";
			} else {
				return ""; // empty text makes the caller deactivate the tooltip
			}
		} 
	}
}
