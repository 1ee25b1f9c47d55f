package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.IFourglstudioUiConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the browse dialogs: the user picks one row of a list the backend returns. The list is
 * browsed page by page from a search pattern (the code to start from) in a package; First, Next,
 * Previous and Last browse again in that direction. The rows are shown as the backend sorted them.
 * The chosen row is returned as its column values: [0] the code, [1] the description.
 */
public abstract class AbstractBrowseDialog extends Dialog {

	private IProject m_project = null;
	private final String m_title;
	private final String m_helpId;
	private String m_erpPackage = "*"; //$NON-NLS-1$
	private String m_searchPattern = ""; //$NON-NLS-1$
	private String m_fileType = null;
	private int m_browseDirection = IFourglstudioUiConstants.BROWSE_FIRST;
	private Table m_tableGrid = null;
	private int m_tableRowIndex = 0;
	private int[] m_stringLength = new int[0];
	private List<String> m_returnObject = null;
	private Text m_txtPackage = null;
	private Text m_txtSearchPattern = null;
	private Label m_lblMessage = null;

	/**
	 * @param elem a resource of the project whose backend is browsed
	 * @param p_title title of the dialog
	 * @param helpId help context of the dialog
	 */
	public AbstractBrowseDialog(IResource elem, String p_title, String helpId) {
		this(p_title, helpId);
		m_project = elem == null ? null : elem.getProject();
	}

	public AbstractBrowseDialog(String p_title, String helpId) {
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null ? null : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		m_title = p_title;
		m_helpId = helpId;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/**
	 * Browses the backend with the pattern, package and direction of the dialog, and shows the
	 * result with populateTableGrid.
	 */
	public abstract void executeBrowse();

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(m_title);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, m_helpId);
	}

	/**
	 * The first page is browsed when the dialog opens.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		executeBrowse();
		return contents;
	}

	/**
	 * Package and search pattern with a Find button, the table, and the paging buttons.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).numColumns = 5;
		new Label(composite, SWT.NONE).setText("&Package:");
		m_txtPackage = new Text(composite, SWT.SINGLE | SWT.BORDER);
		m_txtPackage.setText(m_erpPackage);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.widthHint = convertWidthInCharsToPixels(4);
		m_txtPackage.setLayoutData(gd);
		new Label(composite, SWT.NONE).setText("&Search pattern:");
		m_txtSearchPattern = new Text(composite, SWT.SINGLE | SWT.BORDER);
		m_txtSearchPattern.setText(m_searchPattern);
		m_txtSearchPattern.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		createBrowseButton(composite, "&Find", IFourglstudioUiConstants.BROWSE_FIRST, true);

		addTableGrid(composite);

		Composite paging = new Composite(composite, SWT.NONE);
		paging.setLayout(new GridLayout(5, false));
		GridData pgd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		pgd.horizontalSpan = 5;
		paging.setLayoutData(pgd);
		createBrowseButton(paging, "F&irst", IFourglstudioUiConstants.BROWSE_FIRST, false);
		createBrowseButton(paging, "P&revious", IFourglstudioUiConstants.BROWSE_PREVIOUS, false);
		createBrowseButton(paging, "&Next", IFourglstudioUiConstants.BROWSE_NEXT, false);
		createBrowseButton(paging, "&Last", IFourglstudioUiConstants.BROWSE_LAST, false);
		m_lblMessage = new Label(paging, SWT.WRAP);
		m_lblMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		applyDialogFont(composite);
		return composite;
	}

	/**
	 * A button that browses in the direction: Find from the pattern typed, First and Last without
	 * one, Next from the code of the last row and Previous from the code of the first row.
	 */
	private void createBrowseButton(Composite parent, String text, final int direction, final boolean find) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setErpPackage(m_txtPackage.getText().trim());
				if (find) {
					setSearchPattern(m_txtSearchPattern.getText().trim());
				} else if (direction == IFourglstudioUiConstants.BROWSE_NEXT || direction == IFourglstudioUiConstants.BROWSE_PREVIOUS) {
					int row = direction == IFourglstudioUiConstants.BROWSE_NEXT ? m_tableGrid.getItemCount() - 1 : 0;
					setSearchPattern(m_tableGrid.getItemCount() == 0 ? "" : m_tableGrid.getItem(row).getText(0)); //$NON-NLS-1$
				} else {
					setSearchPattern(""); //$NON-NLS-1$
				}
				m_browseDirection = direction;
				executeBrowse();
			}
		});
	}

	/**
	 * The table of the rows; a double click chooses a row.
	 */
	protected void addTableGrid(Composite composite) {
		m_tableGrid = new Table(composite, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		m_tableGrid.setHeaderVisible(true);
		m_tableGrid.setLinesVisible(true);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = composite.getLayout() instanceof GridLayout ? ((GridLayout) composite.getLayout()).numColumns : 1;
		gd.heightHint = m_tableGrid.getItemHeight() * 15;
		gd.widthHint = convertWidthInCharsToPixels(80);
		m_tableGrid.setLayoutData(gd);
		m_tableGrid.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				okPressed();
			}
		});
	}

	/**
	 * Shows the rows of the response: the elements in the data area, with a column for each child
	 * of the first row.
	 */
	protected void populateTableGrid(Document responseDomDocument) {
		setTableRowIndex(0);
		getTableGrid().removeAll();
		if (responseDomDocument == null) {
			return;
		}
		NodeList nodes = responseDomDocument.getDocumentElement().getChildNodes();
		List<String> columNames = new ArrayList<String>();
		if (nodes.getLength() > 0) {
			int first = 0;
			while (first < nodes.getLength() - 1 && nodes.item(first).getNodeType() != Node.ELEMENT_NODE) {
				first++;
			}
			for (Node child = nodes.item(first).getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					columNames.add(child.getNodeName());
				}
			}
			setStringLength(new int[columNames.size()]);
			addColumNames(getTableGrid(), columNames);
		}
		populateTablePresorted(nodes, columNames);
	}

	/**
	 * The values of the columns of a row: the text of the first element of each column's name.
	 */
	protected String[] getColumValues(Element tempElement, List<String> columNames) {
		String[] rowString = new String[columNames.size()];
		int j = 0;
		for (Iterator<String> si = columNames.iterator(); si.hasNext(); j++) {
			Node node = tempElement.getElementsByTagName(si.next()).item(0);
			rowString[j] = node == null ? "" : node.getTextContent(); //$NON-NLS-1$
		}
		return rowString;
	}

	/**
	 * Replaces the columns of the table.
	 */
	protected void addColumNames(Table table, List<String> columNames) {
		for (TableColumn column : table.getColumns()) {
			column.dispose();
		}
		for (String name : columNames) {
			new TableColumn(table, SWT.LEFT).setText(name);
		}
	}

	/**
	 * Adds the rows in the order given (the backend sorts them) and sizes the columns to their
	 * longest value.
	 */
	protected void populateTablePresorted(NodeList nodes, List<String> columNames) {
		Image image = m_fileType == null ? null
				: FourglstudioUiPlugin.getDefault().getComponentImage(FourglStudioFileExtensions.ComponentFileType.getComponentTypeFromType(m_fileType));
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String[] row = getColumValues((Element) nodes.item(i), columNames);
			TableItem item = new TableItem(m_tableGrid, SWT.NONE, Math.min(m_tableRowIndex++, m_tableGrid.getItemCount()));
			for (int j = 0; j < row.length; j++) {
				String value = row[j] == null ? "" : row[j]; //$NON-NLS-1$
				item.setText(j, value);
				if (j < m_stringLength.length) {
					m_stringLength[j] = Math.max(m_stringLength[j], value.length());
				}
			}
			item.setImage(image);
		}
		TableColumn[] columns = m_tableGrid.getColumns();
		for (int j = 0; j < columns.length; j++) {
			columns[j].pack();
			if (j < m_stringLength.length) {
				columns[j].setWidth(Math.max(columns[j].getWidth(), convertWidthInCharsToPixels(m_stringLength[j] + 2)));
			}
		}
		if (m_tableGrid.getItemCount() > 0) {
			m_tableGrid.select(0);
		}
	}

	@Override
	protected void okPressed() {
		m_returnObject = null;
		if (m_tableGrid != null && m_tableGrid.getSelectionIndex() >= 0) {
			TableItem item = m_tableGrid.getItem(m_tableGrid.getSelectionIndex());
			m_returnObject = new ArrayList<String>();
			for (int j = 0; j < Math.max(1, m_tableGrid.getColumnCount()); j++) {
				m_returnObject.add(item.getText(j));
			}
		}
		super.okPressed();
	}

	/**
	 * Logs the failure of a browse and shows it in the dialog.
	 */
	public void createMessage(String messageText, Exception e) {
		FourglstudioUiPlugin.log(new Status(IStatus.ERROR, IFourglstudioUiConstants.PLUGIN_ID, 0, messageText, e));
		if (m_lblMessage != null && !m_lblMessage.isDisposed()) {
			m_lblMessage.setText(messageText == null ? "" : messageText); //$NON-NLS-1$
			m_lblMessage.getParent().layout(true);
		}
	}

	/**
	 * The chosen row ([0] code, [1] description ...); null when none was chosen.
	 */
	public List<String> getReturnObject() {
		return m_returnObject;
	}

	public IProject getProject() {
		return m_project;
	}

	public String getErpPackage() {
		return m_erpPackage;
	}

	public void setErpPackage(String erpPackage) {
		m_erpPackage = erpPackage == null || erpPackage.length() == 0 ? "*" : erpPackage; //$NON-NLS-1$
	}

	public String getSearchPattern() {
		return m_searchPattern;
	}

	public void setSearchPattern(String searchPattern) {
		m_searchPattern = searchPattern == null ? "" : searchPattern; //$NON-NLS-1$
	}

	/**
	 * The direction of the browse: IFourglstudioUiConstants.BROWSE_FIRST, BROWSE_NEXT,
	 * BROWSE_PREVIOUS or BROWSE_LAST.
	 */
	public int getBrowseDirection() {
		return m_browseDirection;
	}

	/**
	 * The component type (item type) of the rows; they are shown with its image.
	 */
	public void setFileType(String fileType) {
		m_fileType = fileType;
	}

	public void setTableRowIndex(int tableRowIndex) {
		m_tableRowIndex = tableRowIndex;
	}

	public Table getTableGrid() {
		return m_tableGrid;
	}

	public void setStringLength(int[] stringLength) {
		m_stringLength = stringLength;
	}
}
