/*
 * Shows the given components in a checkbox tree and returns the ones the user leaves checked. The
 * constructor stores the array and the two mode flags. createCustomArea builds the viewer and must
 * run before setSelectedAll or buttonPressed, because both use m_viewer. Rows come from
 * ComponentContentProvider as a flat list under an invisible root. ComponentLabelprovider supplies
 * the cell text and ComponentSorter the order, and both delegate to the FieldComponent* objects
 * held in the column fields. setSelectedAll decides which rows are grayed and checked. After the
 * dialog closes, callers read getSelectedFiles and isSelectionChanged.
 */
package com.branerix.fourglcm.ui.dialogs;

import com.branerix.fourglcm.proxy.CMComponentProperties;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;
import com.branerix.projectserver.ui.internal.UserObject;

import java.text.Collator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.views.markers.internal.IField;

/**
 * Extends MessageDialog, so the title, message and question icon come from the superclass and the
 * tree is added as its custom area.
 */
public class ActivityOverviewDialog extends MessageDialog {
    // The dialog buttons.
    private static String[] buttons = {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL};
    // The list of components.
    protected CMComponentProperties[] m_unsavedFiles = null;
    /**
     * Holds the rows checked right after creation. On OK it is replaced by the rows checked at
     * that moment, and on any other button it is set to null.
     */
    protected Object[] m_selectedFiles = null;
    protected CheckboxTreeViewer m_viewer;
    protected Tree m_tree;
    // The columns.
    protected FieldComponentType m_columnComponentType = new FieldComponentType();
    protected FieldComponentName m_columnComponentName = new FieldComponentName();
    protected FieldComponentUser m_columnComponentUser = new FieldComponentUser();
    protected FieldComponentPending m_columnComponentPending = new FieldComponentPending();

    // The name of the columns.
    private String SELECTED = "Selected";
    private String TYPE = "Type";
    private String NAME = "Name";
    private String USER = "User(s)";
    private String PENDING = "Blocked by";
    /**
     * Used as the viewer's column properties. It has four entries even when the fifth column is
     * created.
     */
    private String[] m_childNames = {SELECTED, TYPE, NAME, USER};

    // Indication whether partial end of activity i allowed.
    protected boolean m_partialEndAllowed;
    // Indication whether integration with modification plan is active.
    protected boolean m_integrationWithPMC;
    // Project properties to retrieve various info.
    protected ProjectProperties m_properties;
    /**
     * The number of rows checked just after the first setSelectedAll(true). buttonPressed compares
     * the final count against it.
     */
    protected int m_countInitialSelected;

    /**
     * Set only when OK is pressed, by comparing counts alone, so it does not record which rows
     * changed.
     */
    private boolean m_selectionChanged = false;

    /**
     * Pixel widths. The first four add up to 60 + 100 + 120 + 100 = 380, which is the base minimum
     * shell width used in createCustomArea.
     */
    private static final int WIDTHOFSELECTED = 60;
    private static final int WIDTHOFTYPE = 100;
    private static final int WIDTHOFNAME = 120;
    private static final int WIDTHOFUSER = 100;
    private static final int WIDTHOFPENDING = 160;

    /**
     * Used only as the minimum shell height. The tree's own height comes from a 15-character
     * height hint.
     */
    private static final int DIALOGHEIGHT = 400;

    /**
     * The header is appended to the title with no separator. Button 0 (OK) is the default. The
     * array is kept as given and its elements serve directly as tree rows.
     */
    public ActivityOverviewDialog(Shell shell, String sHeader, String sMessage, CMComponentProperties[] unsavedFiles,
            boolean partialEndAllowed, boolean integrationWithPMC, ProjectProperties a_properties) {
        super(shell, "Activity overview" + sHeader, null, sMessage, MessageDialog.QUESTION, buttons, 0);
        m_unsavedFiles = unsavedFiles;
        m_partialEndAllowed = partialEndAllowed;
        m_integrationWithPMC = integrationWithPMC;
        m_properties = a_properties;

        // set dialog resizable.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected Control createCustomArea(Composite parent) {

        // create tree
        m_tree = new Tree(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK);

        // set minimum size
        getShell().setMinimumSize(380 + (m_integrationWithPMC ? WIDTHOFPENDING : 0), DIALOGHEIGHT);
        // create a grid with two columns
        GridLayout layout = new GridLayout(2, false);
        parent.setLayout(layout);

        m_viewer = new CheckboxTreeViewer(m_tree);
        // Serves only as the input object. The content provider recognises it by reference, so
        // this same instance must go to both the provider and setInput.
        CMComponentProperties invisibleRoot = new CMComponentProperties("", "");

        m_viewer.setContentProvider(new ComponentContentProvider(m_unsavedFiles, invisibleRoot));
        m_viewer.setLabelProvider(new ComponentLabelprovider());

        ComponentSorter cs;
        cs = new ComponentSorter();
        // A new sorter has column 0 and ascending order, so the rows first appear sorted by type.
        m_viewer.setSorter(cs);

        // add check state listener
        m_viewer.addCheckStateListener(new ICheckStateListener() {
            public void checkStateChanged(CheckStateChangedEvent a_event) {
                // Without partial end, any uncheck by the user is immediately undone, so every row
                // stays checked.
                if (!m_partialEndAllowed) {
                    // check all
                    m_viewer.setChecked(a_event.getElement(), true);

                } else {
                    // check yes or no. If item is grey it can't be selected.
                    // otherwise it will be grey in the next refresh caused by sorting.
                    boolean grayed = m_viewer.getGrayed(a_event.getElement());
                    // Grayed rows are locked: a click on one is reverted to unchecked, so a later
                    // refresh cannot show it grayed and checked at once.
                    if (grayed) {
                        m_viewer.setChecked(a_event.getElement(), false);
                    }
                }
            }
        });

        // create columns
        TreeColumn m_columnSelected = new TreeColumn(m_tree, SWT.LEFT);
        TreeColumn m_columnType = new TreeColumn(m_tree, SWT.LEFT);
        TreeColumn m_columnName = new TreeColumn(m_tree, SWT.LEFT);
        TreeColumn m_columnUser = new TreeColumn(m_tree, SWT.LEFT);
        TreeColumn m_columnPending = null;
        if (m_integrationWithPMC) {
            m_columnPending = new TreeColumn(m_tree, SWT.LEFT);
        }

        // The first click on a header sorts ascending and a second click on the same header
        // reverses it. refresh reapplies the sorter.
        m_columnType.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // sort on type
                ((ComponentSorter) m_viewer.getSorter()).doSort(0);
                m_viewer.refresh();
            }
        });

        // add a SelectionListener for sorting
        m_columnName.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // sort on name
                ((ComponentSorter) m_viewer.getSorter()).doSort(1);
                m_viewer.refresh();
            }
        });

        // add a SelectionListener for sorting
        m_columnUser.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // sort on user
                ((ComponentSorter) m_viewer.getSorter()).doSort(2);
                m_viewer.refresh();
            }
        });

        // add a SelectionListener for sorting
        if (m_integrationWithPMC) {
            m_columnPending.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent event) {
                    // sort on blocked by
                    ((ComponentSorter) m_viewer.getSorter()).doSort(3);
                    m_viewer.refresh();
                }
            });
        }
        // set some properties
        m_columnSelected.setText(SELECTED);
        m_columnType.setText(TYPE);
        m_columnName.setText(NAME);
        m_columnUser.setText(USER);
        if (m_integrationWithPMC) {
            m_columnPending.setText(PENDING);
        }
        m_columnSelected.setWidth(WIDTHOFSELECTED);
        m_columnType.setWidth(WIDTHOFTYPE);
        m_columnName.setWidth(WIDTHOFNAME);
        m_columnUser.setWidth(WIDTHOFUSER);
        if (m_integrationWithPMC) {
            m_columnPending.setWidth(WIDTHOFPENDING);
        }
        m_tree.setHeaderVisible(true);

        // place it in a grid
        Control control = m_tree;
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // The tree fills the width, and its height is set to the height of 15 text lines.
        data.heightHint = this.convertHeightInCharsToPixels(15);
        data.horizontalSpan = 2;
        control.setLayoutData(data);

        m_viewer.setColumnProperties(m_childNames);

        // create the tree
        // there is not support yet in CMComponentProperties for subcomponents
        m_viewer.setInput(invisibleRoot);

        setSelectedAll(true);

        // The initial count and array are taken after the rules have run, so grayed rows that were
        // forced unchecked are not counted.
        m_countInitialSelected = m_viewer.getCheckedElements().length;
        m_selectedFiles = m_viewer.getCheckedElements();

        // add buttons
        Button selectAll = new Button(parent, SWT.PUSH);
        selectAll.setText("&Select All");
        selectAll.setLayoutData(new GridData(GridData.BEGINNING));
        selectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent a_e) {
                setSelectedAll(true);
            }

        });

        Button deselectAll = new Button(parent, SWT.PUSH);
        deselectAll.setText("&Deselect All");
        deselectAll.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
        deselectAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent a_e) {
                setSelectedAll(false);
            }

        });

        // Without partial end, every row is forced to be gray and checked, so these buttons would
        // have no effect.
        if (!m_partialEndAllowed) {
            selectAll.setEnabled(false);
            deselectAll.setEnabled(false);
        }
        if (parent != null) {
            IWorkbench wb = PlatformUI.getWorkbench();
            IWorkbenchHelpSystem hs = wb.getHelpSystem();
            hs.setHelp(parent, "com.branerix.fourglstudio.help.ActivityOverviewDialog");
        }

        // The tree is returned as the custom area, while the buttons are added to the same parent
        // as siblings.
        return control;
    }

    /**
     * Applies the rules to each row in order. Without partial end, a row is gray and checked.
     * Otherwise a checked-out row, or a row with pending text when the modification-plan
     * integration is on, is gray and unchecked. Any other row follows selection only if the
     * current user is the task's assignee or the first user listed; if not, it is gray and
     * unchecked. As a result, Deselect All leaves locked rows unchanged.
     */
    protected void setSelectedAll(boolean selection) {
        for (int i = 0; i < m_unsavedFiles.length; i++) {
            // if partial end of activity is not allowed set item grey and checked
            if (!m_partialEndAllowed) {
                m_viewer.setGrayChecked(m_unsavedFiles[i], true);
            } else {
                // if partial end of activity is allowed but checkedout set item grey and not checked
                if (m_unsavedFiles[i].isCheckedOut()) {
                    m_viewer.setGrayed(m_unsavedFiles[i], true);
                    m_viewer.setChecked(m_unsavedFiles[i], false);
                } else {
                    // if integration with modification plan is enabled and pending is not empty
                    if (m_integrationWithPMC && !m_unsavedFiles[i].getPending().equalsIgnoreCase("")) {
                        m_viewer.setGrayed(m_unsavedFiles[i], true);
                        m_viewer.setChecked(m_unsavedFiles[i], false);
                    } else {
                        // normal case partial end of activity just select
                        String currentUser = UserObject.getUserInfo().getUserName();
                        // For a user string of "userA, userB", the result is "userA". A current
                        // user of userA who is not the assignee can still toggle this row.
                        String userLatestChange = getUserLatestChange(m_unsavedFiles[i].getUser());

                        // user can only select if the user is either the assigned user or the owner of the latest changes of a component
                        if (currentUser.equals(m_properties.getTaskAssignedTo())
                            || currentUser.equals(userLatestChange)) {
                            m_viewer.setChecked(m_unsavedFiles[i], selection);
                        } else {
                            m_viewer.setGrayed(m_unsavedFiles[i], true);
                            m_viewer.setChecked(m_unsavedFiles[i], false);
                        }
                    }
                }
            }
        }
    }

    /* get user latest change, user field can be format: "userA,userB" or latest "userB" */

    protected String getUserLatestChange(String users) {
        // posComma must be greater than 0, so a string that starts with a comma is returned whole
        // after trimming. For example, " userB " gives "userB". A null argument fails.
        int posComma = users.indexOf(",");
        if (posComma > 0) {
            return users.substring(0, posComma).trim();
        }
        return users.trim();
    }

    @Override
    protected void buttonPressed(int a_buttonId) {
        // MessageDialog uses each button's index in buttons as its id. OK is at index 0, which
        // equals OK_ID, so this test relies on the order of the array.
        if (a_buttonId == IDialogConstants.OK_ID) {
            m_selectedFiles = m_viewer.getCheckedElements();
            // For example, if 5 rows were checked at first and 3 at OK, this becomes true.
            m_selectionChanged = (m_selectedFiles.length != m_countInitialSelected);
        } else {
            m_selectedFiles = null;
        }
        // The superclass stores the button id as the return code and closes the dialog, so the
        // fields are already set when open() returns.
        super.buttonPressed(a_buttonId);
    }

    // //////////////////
    // inner classes
    // //////////////////
    protected class ComponentSorter extends ViewerSorter {
        private static final int ASCENDING = 0;
        private static final int DESCENDING = 1;
        /**
         * This starts at 0, which matches the type column. Its direction starts at 0, which is
         * ASCENDING.
         */
        private int m_column; // index of the column to sort on
        private int m_direction; // direction of the sort (0=ASCENDING, 1=DESCENDING)

        /**
         * For example, doSort(1) twice gives name ascending and then name descending. A following
         * doSort(2) gives user ascending.
         */
        public void doSort(int a_column) {
            if (m_column == a_column) {
                // 1 minus the direction switches 0 to 1 and 1 to 0.
                m_direction = 1 - m_direction;
            } else {
                // first sort on a newly selected column is always ascending
                m_column = a_column;
                m_direction = ASCENDING;
            }
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object,
         *      java.lang.Object)
         */
        @Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            // The result comes from the field chosen by m_column. Any other index gives 0, which
            // leaves the pair unordered.
            int rc = 0;

            // compare
            switch (m_column) {
                case 0:
                    // type
                    rc = m_columnComponentType.compare(e1, e2);
                    break;

                case 1:
                    // name
                    rc = m_columnComponentName.compare(e1, e2);
                    break;

                case 2:
                    // user
                    rc = m_columnComponentUser.compare(e1, e2);
                    break;

                case 3:
                    // Pending comments
                    rc = m_columnComponentPending.compare(e1, e2);
                    break;

                default:
                    rc = 0;
            }

            // If descending order, flip the direction
            if (m_direction == DESCENDING) {
                rc = -rc;
            }

            return rc;
        }
    }

    /**
     * Maps tree column indexes to the field objects. Column 0 holds only the checkbox, so it has
     * empty text.
     */
    protected class ComponentLabelprovider extends LabelProvider implements ITableLabelProvider {

        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
         */
        public Image getColumnImage(Object element, int columnIndex) {
            // Only the type column gets a real image. The name and user fields inherit getImage
            // from FieldComponentSuper, which returns null.
            switch (columnIndex) {
                case 1:
                    return m_columnComponentType.getImage(element);
                case 2:
                    return m_columnComponentName.getImage(element);
                case 3:
                    return m_columnComponentUser.getImage(element);
                default:
                    return null;
            }
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
         */
        public String getColumnText(Object element, int columnIndex) {
            // Index 4 is read only when the "Blocked by" column exists.
            switch (columnIndex) {
                case 0:
                    return "";
                case 1:
                    return m_columnComponentType.getValue(element);
                case 2:
                    return m_columnComponentName.getValue(element);
                case 3:
                    return m_columnComponentUser.getValue(element);
                case 4:
                    return m_columnComponentPending.getValue(element);
                default:
                    return null;
            }
        }
    }

    /**
     * Compares the whole user string, so rows sort by its first characters, which hold the latest
     * user.
     */
    protected class FieldComponentUser extends FieldComponentSuper {
        public int compare(Object e1, Object e2) {
            CMComponentProperties c1 = (CMComponentProperties) e1;
            CMComponentProperties c2 = (CMComponentProperties) e2;
            String n1 = c1.getUser();
            String n2 = c2.getUser();

            // Because n1 and n2 are Strings, this calls the Collator-based compare(String, String)
            // overload, not this method.
            return super.compare(n1, n2);
        }

        @Override
        public String getValue(final Object a_obj) {
            CMComponentProperties cmp = (CMComponentProperties) a_obj;
            return cmp.getUser();
        }
    }

    /**
     * Sorts and shows the raw pending text. Rows with empty pending text sort together.
     */
    protected class FieldComponentPending extends FieldComponentSuper {
        public int compare(Object e1, Object e2) {
            CMComponentProperties c1 = (CMComponentProperties) e1;
            CMComponentProperties c2 = (CMComponentProperties) e2;
            String n1 = c1.getPending();
            String n2 = c2.getPending();

            return super.compare(n1, n2);
        }

        @Override
        public String getValue(final Object a_obj) {
            CMComponentProperties cmp = (CMComponentProperties) a_obj;
            return cmp.getPending();
        }
    }

    /**
     * Sorts by type name using the collator, not by the enum order.
     */
    protected class FieldComponentType extends FieldComponentSuper {
        public int compare(Object e1, Object e2) {
            CMComponentProperties c1 = (CMComponentProperties) e1;
            CMComponentProperties c2 = (CMComponentProperties) e2;
            String n1 = c1.getType();
            String n2 = c2.getType();

            return super.compare(n1, n2);
        }

        @Override
        public String getValue(final Object a_obj) {
            CMComponentProperties cmp = (CMComponentProperties) a_obj;
            return cmp.getType();
        }

        @Override
        public Image getImage(final Object a_obj) {
            // The type string is converted to the file-type enum, which then selects the plugin's
            // image for that type.
            String sType = this.getValue(a_obj);
            // now get the enum for Componentfiletype
            FourglStudioFileExtensions.ComponentFileType compType = FourglStudioFileExtensions.ComponentFileType
                    .getComponentTypeFromType(sType);
            Image componentImage = FourglstudioUiPlugin.getDefault().getComponentImage(compType);

            return componentImage;
        }

    }

    /**
     * Sorts by component name under the default locale's collation rules.
     */
    protected class FieldComponentName extends FieldComponentSuper {
        public int compare(Object e1, Object e2) {
            CMComponentProperties c1 = (CMComponentProperties) e1;
            CMComponentProperties c2 = (CMComponentProperties) e2;
            String n1 = c1.getName();
            String n2 = c2.getName();

            return super.compare(n1, n2);
        }

        @Override
        public String getValue(final Object a_obj) {
            CMComponentProperties cmp = (CMComponentProperties) a_obj;
            return cmp.getName();
        }
    }

    /**
     * Implements the markers-view field interface. This dialog uses only getValue, getImage and
     * compare, and the other methods return fixed defaults.
     */
    protected abstract class FieldComponentSuper implements IField {

        protected FieldComponentSuper() {
            super();
        }

        public int compare(String n1, String n2) {
            // A collator for the default locale is fetched on every call, so ordering follows
            // locale rules, not character codes.
            return Collator.getInstance().compare(n1, n2);
        }

        public Image getColumnHeaderImage() {
            return null;
        }

        public String getColumnHeaderText() {
            return null;
        }

        public String getDescription() {
            return null;
        }

        public Image getDescriptionImage() {
            return null;
        }

        public Image getImage(final Object a_obj) {
            return null;
        }

        public abstract String getValue(final Object a_obj);

        public int getDefaultDirection() {
            // ascending as default direction
            return 0;
        }

        public int getPreferredWidth() {
            return 0;
        }

        public boolean isShowing() {
            return false;
        }

        public void setShowing(boolean a_showing) {
        }

        /**
         * Each subclass implements this by reading one string property from two
         * CMComponentProperties and passing the strings to compare(String, String).
         */
        public abstract int compare(Object e1, Object e2);
    }

    /**
     * Gives the viewer a one-level tree: the invisible root has the given array as its children,
     * and none of those rows has children.
     */
    private class ComponentContentProvider implements ITreeContentProvider {
        private CMComponentProperties m_invisibleRoot;
        private CMComponentProperties[] m_files = null;

        public ComponentContentProvider(CMComponentProperties[] a_files, CMComponentProperties a_invisibleRoot) {
            m_invisibleRoot = a_invisibleRoot;
            m_files = a_files;
        }

        public Object[] getElements(Object parent) {
            // Top-level rows are the root's children, so the viewer input must be the root itself.
            return getChildren(parent);
        }

        public void dispose() {
        }

        public void inputChanged(Viewer a_viewer, Object a_oldInput, Object a_newInput) {
        }

        public Object[] getChildren(Object a_parentElement) {
            if (a_parentElement == m_invisibleRoot) {
                // return all files
                return m_files;
            }
            // there are no sub children currently
            return null;
        }

        public Object getParent(Object a_element) {
            if (a_element == m_invisibleRoot) {
                return null;
            }
            // Every non-root element reports the root as its parent, including elements that are
            // not in the array.
            return m_invisibleRoot;
        }

        public boolean hasChildren(Object a_element) {
            // Only the root reports children, so no row shows an expand arrow.
            if (a_element == m_invisibleRoot) {
                return true;
            }
            return false;
        }

    }

    /**
     * Before the dialog closes, this returns the rows checked at creation. After OK it returns the
     * rows checked at that moment, and after any other button it returns null.
     */
    public Object[] getSelectedFiles() {
        return m_selectedFiles;
    }

    /**
     * This stays false unless OK was pressed with a different number of checked rows than at
     * creation.
     */
    public boolean isSelectionChanged() {
        return m_selectionChanged;
    }

}
