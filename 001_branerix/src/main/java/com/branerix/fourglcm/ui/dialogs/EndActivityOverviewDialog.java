/*
 * Extends the activity overview dialog with a "Close activity" checkbox and hover tooltips on the
 * component tree. The constructor seeds the close flag from the stored preference. A check-state
 * listener and setSelectedAll keep the checkbox, and the flag that closeActivity() reports, tied
 * to whether every unsaved file is checked; any partial selection forces both off. A hover
 * listener shows text from getToolTipText for the component row under the mouse. createCustomArea
 * creates the checkbox, so setSelectedAll guards against it still being null.
 */
package com.branerix.fourglcm.ui.dialogs;

import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglcm.ui.preferences.FourglcmPreferences;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.internal.UserObject;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.window.DefaultToolTip;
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

/**
 * Activity overview dialog for showing changed CM resources.
 *
 */
public class EndActivityOverviewDialog extends ActivityOverviewDialog {

	/**
	 * Created with RECREATE style and kept inactive except while a hover supplies non-empty text.
	 */
	private DefaultToolTip m_tooltip;
	private Button m_close_activity_btn;
	private boolean m_close_activity;
	private boolean m_default_close_activity;

	/**
	 * Hide delays in milliseconds: text under 30 characters stays 1500, longer text stays 4000 so
	 * it can be read.
	 */
	final int defaultToolTipDelay = 1500;
	final int extendedToolTipDelay = 4000;
	
	public EndActivityOverviewDialog(final Shell a_shell,
			final String a_sHeader, final String a_sMessage, final CMComponentProperties[] a_unsavedFiles,
			final boolean a_partialEndAllowed, final boolean a_integrationWithPMC,
			final ProjectProperties a_properties) {
		super(a_shell, a_sHeader, a_sMessage, a_unsavedFiles, a_partialEndAllowed, a_integrationWithPMC, a_properties);
		FourglcmPreferences preferences = FourglcmPreferences.getCMPreferences();
		m_default_close_activity = preferences.getCloseActivity();
		m_close_activity = m_default_close_activity;
  }

	protected Control createCustomArea(Composite a_parent) {
		Control control = super.createCustomArea(a_parent);
		
		// Deactivated right away so nothing pops up until the hover listener sets text and
		// activates it.
		m_tooltip = new DefaultToolTip(m_tree, DefaultToolTip.RECREATE, false);
		m_tooltip.deactivate();
		m_viewer.addCheckStateListener(new ICheckStateListener(){
			public void checkStateChanged(CheckStateChangedEvent a_event) {
				// Compares counts, so with 3 unsaved files and 2 checked the box is disabled and
				// cleared; checking the third restores the preference default, not the user's
				// earlier choice.
				if (m_viewer.getCheckedElements().length == m_unsavedFiles.length) {
					m_close_activity_btn.setSelection(m_default_close_activity);
					m_close_activity_btn.setEnabled(true);
					m_close_activity = m_default_close_activity;
				} else {
					m_close_activity_btn.setSelection(false);
					m_close_activity_btn.setEnabled(false);
					m_close_activity = false;
				}
			}
		});
		m_viewer.getTree().addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(MouseEvent a_event) {
				Point pt = new Point(a_event.x, a_event.y);
				// Find the selected Item
				TreeItem item = m_tree.getItem(pt);
				if (item != null) {
					// The mouse must have moved over the first column before the mouse hover over an item gets executed
					Rectangle rect = item.getBounds(0);
					// Stretches the first column's bounds to start at x=0 so the indent and
					// checkbox area to its left count too; bounds x=40, width=100 become x=0,
					// width=140.
					rect.width += rect.x;
					rect.x = 0;
					//while the mouse is still in bounds, do not hide
					if (rect.contains(pt)) {
						Object dataEl = item.getData();
						if (dataEl instanceof CMComponentProperties) {
							CMComponentProperties compProp = (CMComponentProperties) dataEl;
							String tooltip = getToolTipText(compProp);
							m_tooltip.setText(tooltip);
							// An empty reason means the component can be selected, so no tooltip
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
					// Hovering over empty tree space shows a general description instead of a
					// per-component reason.
					m_tooltip.setHideDelay(defaultToolTipDelay);
					m_tooltip.setText("List of component files created or changed in the context of this Activity");
					m_tooltip.activate();
				}
			}
		});
		// Add close activity checkbox
		m_close_activity_btn = new Button(a_parent,SWT.CHECK);
		m_close_activity_btn.setText("Close activity");
		m_close_activity_btn.setSelection(m_close_activity);
		m_close_activity_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent a_e) {
				m_close_activity = m_close_activity_btn.getSelection();
			}
		});
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		m_close_activity_btn.setLayoutData(data);
		// The initial selection from the base dialog may already be partial, so the checkbox
		// starts disabled and unchecked.
		if (m_selectedFiles.length != m_unsavedFiles.length) {
			m_close_activity = false;
			m_close_activity_btn.setSelection(false);
			m_close_activity_btn.setEnabled(false);
		}
		return control;
	}
	
	/**
	 * Meant to be read after the dialog closes; it is false unless every unsaved file was checked.
	 */
	public boolean closeActivity() {
		return m_close_activity;
	}
	
	protected void setSelectedAll(boolean selectAll) {
		super.setSelectedAll(selectAll);
		if (m_close_activity_btn != null) {
			// selectAll alone is not trusted; the checked count is tested again after the base
			// class has applied the selection.
			if (selectAll && m_viewer.getCheckedElements().length == m_unsavedFiles.length) {
				m_close_activity_btn.setSelection(m_default_close_activity);
				m_close_activity_btn.setEnabled(true);
				m_close_activity = m_default_close_activity;
			} else {
				m_close_activity_btn.setSelection(false);
				m_close_activity_btn.setEnabled(false);
				m_close_activity = false;
			}
		}
	}
	
	/**
	 * Tests the reasons in a fixed order and returns the first that matches, or an empty string
	 * when the component is selectable; a comma in the pending value switches to the plural
	 * wording.
	 */
	private String getToolTipText(CMComponentProperties compProp) {
		String tooltip = "";
		
		if (!m_partialEndAllowed) {
			tooltip = "Component selection cannot be changed because partial end is not allowed for this activity";
		} else if (compProp.isCheckedOut()) {
			tooltip = "Component cannot be selected because the component is checked out";
		} else if (m_integrationWithPMC && !compProp.getPending().equalsIgnoreCase("")){
			if (compProp.getPending().contains(",")) {
				tooltip = "Component cannot be selected because this same component (or a component related to this component)\nhas been changed in other activities (" + compProp.getPending() + "), which need to be delivered first";	
			} else {
				tooltip = "Component cannot be selected because this same component (or a component related to this component)\nhas been changed in activity " + compProp.getPending() + ", which needs to be delivered first";				
			}
		} else {
			String currentUser = UserObject.getUserInfo().getUserName();
			String userLatestChange = getUserLatestChange(compProp.getUser());
			// Selection is allowed only to the user the task is assigned to or to the user who
			// made the latest change.
			if (!(currentUser.equals(m_properties.getTaskAssignedTo()) || currentUser.equals(userLatestChange))) {
				tooltip = "You are not the activity owner and has not made the latest change to the component. Component cannot be selected.";
			}
		}
		return tooltip;
	}

}
