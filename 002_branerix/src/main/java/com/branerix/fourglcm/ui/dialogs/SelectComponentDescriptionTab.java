/*
 * Builds the description-search tab. Its top row holds a package combo, a pattern field, a Search
 * button and the shared type menu and maximum spinner. Below it sit the shared result table and a
 * status label. Search, or Enter in the pattern field, clears the table and asks the dialog to
 * search each type that passes the dialog's type restriction and is enabled in the description
 * type settings, then lists every hit. Each search and each table selection re-evaluate the
 * dialog's OK button.
 */
package com.branerix.fourglcm.ui.dialogs;

import com.branerix.fourglcm.core.model.IContainer;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Tab "Search on description" of the SelectComponentDialog: searches the components of a package
 * whose description (or key words) contain a pattern ('*' and '?' as wildcards), for the selected
 * types that can be searched so. The selected components are got.
 */
public class SelectComponentDescriptionTab {

	/**
	 * Owning dialog: it supplies the package list, the type settings, the search itself and the OK
	 * button.
	 */
	private SelectComponentDialog m_dialog;
	private Combo m_package;
	private Text m_pattern;
	private Table m_table;
	private Label m_status;

	public SelectComponentDescriptionTab(SelectComponentDialog dialog) {
		m_dialog = dialog;
	}

	public void createDescriptionTab(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		// Eight columns: the two labels, combo, text and Search button made here, plus the type
		// button, "Max:" label and spinner that createTypeSelection adds to the same row.
		row.setLayout(new GridLayout(8, false));
		row.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(row, SWT.NONE).setText("Package:");
		m_package = new Combo(row, SWT.DROP_DOWN | SWT.READ_ONLY);
		if (m_dialog.m_packageModules != null) {
			for (IContainer pkg : m_dialog.m_packageModules) {
				m_package.add(pkg.getName());
			}
		}
		// With no packages the combo stays empty and nothing is selected.
		if (m_package.getItemCount() > 0) {
			m_package.select(0);
		}
		new Label(row, SWT.NONE).setText("Description:");
		m_pattern = new Text(row, SWT.BORDER | SWT.SINGLE);
		m_pattern.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_pattern.setToolTipText("Text in the description or key words; * and ? are wildcards");
		Button search = new Button(row, SWT.PUSH);
		search.setText("Search");
		// The change callback does nothing here, so a changed type choice or maximum takes effect
		// at the next search, not at once.
		SelectComponentNameTab.createTypeSelection(row, m_dialog, m_dialog.m_selectedDescriptionTypes, new Runnable() {
			public void run() {
			}
		});

		m_table = SelectComponentNameTab.createTable(parent);
		m_status = new Label(parent, SWT.NONE);
		m_status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				search();
			}
		});
		// Enter in the pattern field (default selection) searches just like the button.
		m_pattern.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				search();
			}
		});
		m_table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tabSelected();
			}
		});
	}

	private void search() {
		m_table.removeAll();
		boolean more = false;
		// Each searchComponents call adds to found; its boolean results are OR-ed so the
		// truncation note appears once any single type reports more than shown.
		Vector<CMComponentProperties> found = new Vector<CMComponentProperties>();
		for (ComponentFileType type : ComponentFileType.values()) {
			if (SelectComponentNameTab.isSearched(m_dialog, type) && m_dialog.m_selectedDescriptionTypes.isEnabled(type.getItemName())) {
				more |= m_dialog.searchComponents(m_package.getText(), m_pattern.getText().trim(), type, found);
			}
		}
		for (CMComponentProperties component : found) {
			SelectComponentNameTab.addRow(m_table, m_dialog, component);
		}
		// An empty result takes precedence over the truncation note; a complete, non-empty result
		// clears the status.
		m_status.setText(found.isEmpty() ? "No components found" : more ? "Not all components are shown (at most "
				+ m_dialog.m_selectedDescriptionTypes.getMaxComponentsInSearch() + " of a type)" : ""); //$NON-NLS-1$
		// removeAll dropped any table selection, so the OK button is re-evaluated; with no rows
		// selected it is disabled.
		tabSelected();
	}

	public void tabSelected() {
		// Nothing is enabled while the dialog holds no OK button.
		if (m_dialog.m_button_OK != null) {
			m_dialog.m_button_OK.setEnabled(isSelection());
		}
	}

	public CMComponentProperties[] getSelection() {
		return SelectComponentNameTab.getSelectedComponents(m_table, m_dialog);
	}

	/**
	 * @return true when components are selected in the table
	 */
	public boolean isSelection() {
		// Folder rows are excluded by getSelectedComponents, so only component rows count.
		return getSelection().length > 0;
	}
}
