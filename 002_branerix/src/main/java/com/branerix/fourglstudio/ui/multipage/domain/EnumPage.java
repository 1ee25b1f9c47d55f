/*
 * Lists the constants of a domain in a four-column table and lets the user add, remove and edit
 * them in place, working directly on the domain's Enumeration list from getTDE. addParts builds
 * the section, table and buttons, then fileChanged makes that list the viewer's input. Because the
 * table shows the same list, each change to it is followed by refresh or update. Every change
 * first asks isAllowedToModifyTDE and is dropped when it answers false. Only name and description
 * can be edited.
 */
package com.branerix.fourglstudio.ui.multipage.domain;

import com.branerix.fourglstudio.proxy.tde.concrete.DR_Domain;
import com.branerix.fourglstudio.proxy.tde.concrete.Enumeration;
import com.branerix.fourglstudio.ui.multipage.AbstractComponentFormPage;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The constants of an enumerated or set domain: position (the value), name, description and the
 * label of the description. Constants are added and removed here and their name and description
 * edited; a constant without a label gets a new label when the domain is saved.
 */
public class EnumPage extends AbstractComponentFormPage
{
	private TableViewer m_viewer;
	
	public EnumPage(FormEditor editor, String id, String title)
	{
		super(editor, id, title);
	}

	@Override
	protected void addParts(Composite parent, IManagedForm managedForm)
	{
		form.setText("Enumerated and Set Data");
		Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 2;
		section.setLayoutData(gd);
		section.setText("Constants");
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(2, false));
		
		Table table = toolkit.createTable(client, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData tgd = new GridData(SWT.FILL, SWT.FILL, true, true);
		tgd.heightHint = 200;
		table.setLayoutData(tgd);
		m_viewer = new TableViewer(table);
		// The input is the domain's list itself, shown in list order.
		m_viewer.setContentProvider(ArrayContentProvider.getInstance());
		// Columns with a null setter, position and label, are display only; column 1 is name,
		// which addEnumeration opens for typing.
		addColumn("Position", 70, e -> e.position, null);
		addColumn("Name", 150, e -> e.name, (e, v) -> e.name = v);
		addColumn("Description", 250, e -> e.description, (e, v) -> e.description = v);
		addColumn("Label", 200, e -> e.descriptionReference, null);
		
		Composite buttons = toolkit.createComposite(client);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		Button add = toolkit.createButton(buttons, "&Add", SWT.PUSH);
		add.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		add.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				addEnumeration();
			}
		});
		Button remove = toolkit.createButton(buttons, "&Remove", SWT.PUSH);
		remove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		remove.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The table is SWT.SINGLE, so the first element is the only one selected; with
				// nothing selected it is null and the click does nothing.
				Object selected = ((IStructuredSelection)m_viewer.getSelection()).getFirstElement();
				if (selected != null && isAllowedToModifyTDE())
				{
					// This removes from the list the viewer shows, so refresh is enough; the other
					// constants keep their positions and are not renumbered.
					getDomain().Enumeration.remove(selected);
					m_viewer.refresh();
				}
			}
		});
		toolkit.paintBordersFor(client);
		section.setClient(client);
		fileChanged();
	}
	
	/**
	 * A column showing a field of the constants; a field with a setter is edited in place.
	 */
	private void addColumn(String title, int width, final Function<Enumeration, String> getter, final BiConsumer<Enumeration, String> setter)
	{
		TableViewerColumn column = new TableViewerColumn(m_viewer, SWT.LEFT);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider()
		{
			public String getText(Object element)
			{
				String text = getter.apply((Enumeration)element);
				return text == null ? "" : text; //$NON-NLS-1$
			}
		});
		if (setter == null)
			return;
		column.setEditingSupport(new EditingSupport(m_viewer)
		{
			private CellEditor m_editor;

			protected CellEditor getCellEditor(Object element)
			{
				// One text cell editor per column, made on the first edit and reused after that.
				if (m_editor == null)
					m_editor = new TextCellEditor(m_viewer.getTable());
				return m_editor;
			}

			protected boolean canEdit(Object element)
			{
				return true;
			}

			protected Object getValue(Object element)
			{
				String text = getter.apply((Enumeration)element);
				return text == null ? "" : text; //$NON-NLS-1$
			}

			protected void setValue(Object element, Object value)
			{
				// An unchanged value is ignored, so opening and leaving a cell neither asks
				// isAllowedToModifyTDE nor changes the constant; a null field compares equal to
				// empty text.
				if (!value.equals(getValue(element)) && isAllowedToModifyTDE())
				{
					setter.accept((Enumeration)element, (String)value);
					m_viewer.update(element, null);
				}
			}
		});
	}
	
	/**
	 * Appends a constant with the next position.
	 */
	private void addEnumeration()
	{
		if (!isAllowedToModifyTDE())
			return;
		DR_Domain domain = getDomain();
		// A domain without constants gets a new list, which must become the input because
		// fileChanged gave the viewer a separate empty list.
		if (domain.Enumeration == null)
		{
			domain.Enumeration = new ArrayList<Enumeration>();
			m_viewer.setInput(domain.Enumeration);
		}
		// The new position is one more than the highest numeric position. For positions "1", " 4 "
		// and "x", the trimmed values give 4 and "x" (or a null position) is skipped, so the new
		// constant gets 5; on an empty list it gets 1.
		int last = 0;
		for (Enumeration e : domain.Enumeration)
		{
			try
			{
				last = Math.max(last, Integer.parseInt(e.position.trim()));
			}
			catch (Exception ex)
			{
				// a constant without a numeric position does not count
			}
		}
		Enumeration enumeration = new Enumeration();
		enumeration.position = String.valueOf(last + 1);
		enumeration.name = ""; //$NON-NLS-1$
		enumeration.description = ""; //$NON-NLS-1$
		domain.Enumeration.add(enumeration);
		m_viewer.refresh();
		m_viewer.editElement(enumeration, 1);
	}
	
	private DR_Domain getDomain()
	{
		return (DR_Domain)getTDE();
	}

	/**
	 * Shows the constants of the domain again; nothing to do while the page has no widgets (the
	 * editor calls this also when it did not add the page).
	 */
	@Override
	public void fileChanged()
	{
		// Before addParts, or once the table is disposed, there is nothing to fill.
		if (m_viewer == null || m_viewer.getTable().isDisposed())
			return;
		// A null Enumeration is shown as a fresh empty list that is not stored in the domain.
		m_viewer.setInput(getDomain().Enumeration == null ? new ArrayList<Enumeration>() : getDomain().Enumeration);
	}
}
