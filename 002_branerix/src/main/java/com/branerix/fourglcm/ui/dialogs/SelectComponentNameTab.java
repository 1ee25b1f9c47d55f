package com.branerix.fourglcm.ui.dialogs;

import com.branerix.fourglcm.core.model.Container;
import com.branerix.fourglcm.core.model.IContainer;
import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglcm.ui.dialogs.SelectComponentDialog.SelectedComponentTypes;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions.ComponentFileType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Tab "Select on code" of the SelectComponentDialog. While a code is typed, the table shows the
 * packages (fewer than 2 characters) or the modules of the package (package + module, fewer than
 * 5 characters) as folders, and from 5 characters on (or on Enter) the components of the selected
 * types whose code starts with the input. Double-clicking a folder takes over its code. The
 * selected components are got; without a selection the code is tried for every selected type.
 */
public class SelectComponentNameTab {

	private static final int MODULE_LENGTH = 5;

	private SelectComponentDialog m_dialog;
	private Text m_code;
	private Table m_table;
	private Label m_status;

	public SelectComponentNameTab(SelectComponentDialog dialog) {
		m_dialog = dialog;
	}

	public void createNameTab(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(new GridLayout(5, false));
		row.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(row, SWT.NONE).setText("Code:");
		m_code = new Text(row, SWT.BORDER | SWT.SINGLE);
		m_code.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_code.setToolTipText("Code of the component, or the start of it");
		createTypeSelection(row, m_dialog, m_dialog.m_selectedNameTypes, new Runnable() {
			public void run() {
				refresh(false);
			}
		});

		m_table = createTable(parent);
		m_status = new Label(parent, SWT.NONE);
		m_status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		m_code.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				refresh(false);
			}
		});
		m_code.addSelectionListener(new SelectionAdapter() {
			// Enter lists the components also for a shorter code
			public void widgetDefaultSelected(SelectionEvent e) {
				refresh(true);
			}
		});
		m_table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateOK();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				TableItem item = (TableItem) e.item;
				if (item != null && m_dialog.isFolder(item.getImage())) {
					// setText rebuilds the table, which disposes the item
					String code = item.getText(0);
					m_code.setText(code);
					m_code.setSelection(code.length());
				}
			}
		});
		refresh(false);
	}

	/**
	 * Fills the table for the code typed.
	 * 
	 * @param components true to list the components from 2 characters on
	 */
	private void refresh(boolean components) {
		String input = m_code.getText().trim();
		m_table.removeAll();
		if (m_dialog.m_packageModules != null && input.length() < MODULE_LENGTH) {
			for (IContainer pkg : m_dialog.m_packageModules) {
				if (input.length() < 2) {
					if (pkg.getName().startsWith(input)) {
						addRow(m_table, m_dialog, folder(pkg.getName(), pkg));
					}
				} else if (input.startsWith(pkg.getName())) {
					for (IContainer module : pkg.getContainers()) {
						String name = pkg.getName() + module.getName();
						if (name.startsWith(input)) {
							addRow(m_table, m_dialog, folder(name, module));
						}
					}
				}
			}
		}
		boolean more = false;
		if (input.length() >= MODULE_LENGTH || (components && input.length() >= 2)) {
			Vector<CMComponentProperties> found = new Vector<CMComponentProperties>();
			for (ComponentFileType type : ComponentFileType.values()) {
				if (isSearched(m_dialog, type)) {
					more |= m_dialog.getComponents(input, type, found);
				}
			}
			for (CMComponentProperties component : found) {
				addRow(m_table, m_dialog, component);
			}
		}
		m_status.setText(more ? "Not all components are shown (at most " + m_dialog.m_selectedNameTypes.getMaxComponentsInSearch()
				+ " of a type)" : ""); //$NON-NLS-1$
		updateOK();
	}

	private CMComponentProperties folder(String name, IContainer container) {
		String description = container instanceof Container ? ((Container) container).getDescription() : ""; //$NON-NLS-1$
		return new CMComponentProperties(name, SelectComponentDialog.TYPE_FOLDER, description);
	}

	private void updateOK() {
		if (m_dialog.m_button_OK != null) {
			m_dialog.m_button_OK.setEnabled(isSelection() || m_code.getText().trim().length() >= MODULE_LENGTH);
		}
	}

	public void tabSelected() {
		updateOK();
	}

	/**
	 * @return the selected components; without any, the typed code as a component of each
	 *         selected type
	 */
	public CMComponentProperties[] getSelection() {
		CMComponentProperties[] selected = getSelectedComponents(m_table, m_dialog);
		if (selected.length > 0) {
			return selected;
		}
		List<CMComponentProperties> byCode = new ArrayList<CMComponentProperties>();
		for (ComponentFileType type : ComponentFileType.values()) {
			if (isSearched(m_dialog, type) && m_dialog.m_selectedNameTypes.isSelected(type.getItemName())) {
				byCode.add(new CMComponentProperties(m_code.getText().trim(), type.getItemType()));
			}
		}
		return byCode.toArray(new CMComponentProperties[byCode.size()]);
	}

	/**
	 * @return true when components are selected in the table (not a code to try)
	 */
	public boolean isSelection() {
		return getSelectedComponents(m_table, m_dialog).length > 0;
	}

	/**
	 * A dialog for one component type searches only that type.
	 */
	static boolean isSearched(SelectComponentDialog dialog, ComponentFileType type) {
		return dialog.m_selectedCompTypeName == null || dialog.m_selectedCompTypeName.equals(type.getItemName());
	}

	static Table createTable(Composite parent) {
		Table table = new Table(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		String[] columns = { "Code", "Type", "Description" };
		int[] widths = { 130, 80, 260 };
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(columns[i]);
			column.setWidth(widths[i]);
		}
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		return table;
	}

	static void addRow(Table table, SelectComponentDialog dialog, CMComponentProperties component) {
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(new String[] { component.getName(), dialog.getTypeName(component),
				component.getDescription() == null ? "" : component.getDescription() }); //$NON-NLS-1$
		item.setImage(dialog.getImage(component));
		item.setData(component);
	}

	/**
	 * @return the components selected in the table, without folders
	 */
	static CMComponentProperties[] getSelectedComponents(Table table, SelectComponentDialog dialog) {
		List<CMComponentProperties> selected = new ArrayList<CMComponentProperties>();
		for (TableItem item : table.getSelection()) {
			if (!dialog.isFolder(item.getImage())) {
				selected.add((CMComponentProperties) item.getData());
			}
		}
		return selected.toArray(new CMComponentProperties[selected.size()]);
	}

	/**
	 * A button that drops down the component types to search (check items), and the maximum
	 * number of components of a type.
	 */
	static void createTypeSelection(Composite parent, final SelectComponentDialog dialog, final SelectedComponentTypes types,
			final Runnable changed) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setImage(SelectComponentDialog.IMAGE_SELECTION);
		button.setToolTipText("Component types to search");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Menu previous = (Menu) button.getData();
				if (previous != null && !previous.isDisposed()) {
					previous.dispose();
				}
				Menu menu = new Menu(button);
				button.setData(menu);
				for (ComponentFileType type : ComponentFileType.values()) {
					final String name = type.getItemName();
					if (!types.getAllSelections().containsValue(name) || !isSearched(dialog, type)) {
						continue;
					}
					final MenuItem item = new MenuItem(menu, SWT.CHECK);
					item.setText(name);
					item.setEnabled(types.isEnabled(name));
					item.setSelection(types.isSelected(name));
					item.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							types.setSelection(name, item.getSelection());
							changed.run();
						}
					});
				}
				Point location = button.toDisplay(0, button.getSize().y);
				menu.setLocation(location);
				menu.setVisible(true);
			}
		});
		new Label(parent, SWT.NONE).setText("Max:");
		final Spinner max = new Spinner(parent, SWT.BORDER);
		max.setValues(types.getMaxComponentsInSearch(), 1, 999, 0, 1, 10);
		max.setToolTipText("Maximum number of components of a type");
		max.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				types.setMaxComponentsInSearch(max.getSelection());
			}
		});
	}
}
