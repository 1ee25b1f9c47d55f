/*
 * Supplies the drag data of the form command tree: a drag starts only when something is selected,
 * and its data is the selected command nodes' positions joined by commas, the text that
 * FormCommandTransfer carries.
 */
package com.branerix.fourglstudio.ui.multipage.controller;

import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.TreeFormCommand;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

/**
 * Drags the selected form commands of the form command tree; the data are their positions. The
 * drop on the same tree moves them (FormCommandTreeDropAdapter).
 */
public class FormCommandDragListener implements DragSourceListener
{
	private final TreeViewer m_viewer;
	
	public FormCommandDragListener(ControllerEditorFormCommands page, TreeViewer viewer, DR_Controller controller)
	{
		m_viewer = viewer;
	}

	public void dragStart(DragSourceEvent event)
	{
		// An empty selection cancels the drag, so dragSetData is reached only with at least one
		// selected item.
		event.doit = !m_viewer.getSelection().isEmpty();
	}

	public void dragSetData(DragSourceEvent event)
	{
		if (FormCommandTransfer.getInstance().isSupportedType(event.dataType))
		{
			// Commands at positions 3 and 7 give "3,7"; nodes without a form command are skipped,
			// and a comma only precedes a position already preceded by another.
			StringBuilder positions = new StringBuilder();
			for (Iterator<?> it = ((IStructuredSelection)m_viewer.getSelection()).iterator(); it.hasNext();)
			{
				Object item = it.next();
				if (item instanceof TreeFormCommand && ((TreeFormCommand)item).getControllerCommand() != null)
					positions.append(positions.length() == 0 ? "" : ",").append(((TreeFormCommand)item).getControllerCommand().getPosition()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			event.data = positions.toString();
		}
	}

	public void dragFinished(DragSourceEvent event)
	{
	}
}
