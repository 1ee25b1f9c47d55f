/*
 * A modal dialog with a single OK button that lists the compile results of an activity. Each
 * CompiledComponent element of the activity's result document becomes one table row, filled from
 * its name, type, result and message children. A summary line above the table gives the row count
 * and how many of those rows have a result other than "ok". A null activity or a null result
 * document gives an empty table and a count of 0.
 */
package com.branerix.projectserver.ui.dialogs;

import com.branerix.projectserver.ui.internal.CompileActivity;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shows the result of compiling the components of an activity when it is ended: one row per
 * component (name, type, result, message).
 */
public class CompileActivityOverview extends Dialog
{
    /**
     * Paired with WIDTHS by index: column i gets width WIDTHS[i], so both arrays must change
     * together.
     */
    private static final String[] COLUMNS = { "Name", "Type", "Result", "Message" };
    private static final int[] WIDTHS = { 140, 80, 60, 300 };

    private String taskName;
    private CompileActivity compileActivity;

    /**
     * Private, so the dialog is built only by ShowCompileActivityOverview.
     */
    private CompileActivityOverview(Shell shell, String a_taskName, CompileActivity a_compileActivity)
    {
        super(shell);
        taskName = a_taskName;
        compileActivity = a_compileActivity;
        // Adds resizing to the default dialog style, and the FILL_BOTH table grows with the
        // window.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /**
     * Opens the overview and returns when the user closed it.
     */
    public static void ShowCompileActivityOverview(Shell shell, String taskName, CompileActivity compileActivity)
    {
        new CompileActivityOverview(shell, taskName, compileActivity).open();
    }

    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText("Compile Activity " + taskName);
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        // Created before the table so it sits above it; its text is set only after the rows are
        // counted.
        Label summary = new Label(composite, SWT.NONE);

        Table table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        for (int i = 0; i < COLUMNS.length; i++)
        {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(COLUMNS[i]);
            column.setWidth(WIDTHS[i]);
        }
        GridData data = new GridData(GridData.FILL_BOTH);
        // The table is given a height of about 12 text lines.
        data.heightHint = convertHeightInCharsToPixels(12);
        table.setLayoutData(data);

        int errors = 0;
        Document result = compileActivity == null ? null : compileActivity.getResult();
        NodeList components = result == null ? null : result.getElementsByTagName("CompiledComponent");
        // A null list means no rows, and the count below is then 0.
        for (int i = 0; components != null && i < components.getLength(); i++)
        {
            Element component = (Element) components.item(i);
            String[] row = { getText(component, "name"), getText(component, "type"), getText(component, "result"),
                getText(component, "message") };
            new TableItem(table, SWT.NONE).setText(row);
            // Any result that is not "ok" in any letter case counts as an error, including "" when
            // the result child is missing; results "OK", "failed" and "" give 2 errors.
            if (!row[2].equalsIgnoreCase("ok"))
            {
                errors++;
            }
        }
        int count = components == null ? 0 : components.getLength();
        summary.setText("Activity " + taskName + ": " + count + " component(s) compiled, " + errors + " with errors.");
        return composite;
    }

    private static String getText(Element parent, String name)
    {
        // Finds the first matching descendant at any depth, not only among direct children, and
        // returns "" when there is none.
        Node node = parent.getElementsByTagName(name).item(0);
        return node == null ? "" : node.getTextContent();
    }
}
