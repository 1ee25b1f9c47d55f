package com.branerix.fourglstudio.ui.multipage.controller;

import com.branerix.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.TreeFormCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

/**
 * Moves the form commands dragged in the form command tree before or after the command they are
 * dropped on, among that command's siblings; a command moved into another menu gets that menu as
 * its parent menu. The order of the form follows the tree.
 */
public class FormCommandTreeDropAdapter extends ViewerDropAdapter
{
	private final ControllerEditorFormCommands m_page;
	private final DR_Controller m_controller;
	
	public FormCommandTreeDropAdapter(ControllerEditorFormCommands page, TreeViewer viewer, DR_Controller controller)
	{
		super(viewer);
		m_page = page;
		m_controller = controller;
		setFeedbackEnabled(true);
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType)
	{
		if (!FormCommandTransfer.getInstance().isSupportedType(transferType) || !(target instanceof TreeFormCommand))
			return false;
		// A command cannot go next to itself or into its own sub-commands.
		for (ControllerTree node = (ControllerTree)target; node != null; node = node.getParent())
		{
			if (dragged().contains(node))
				return false;
		}
		return true;
	}

	@Override
	public boolean performDrop(Object data)
	{
		TreeFormCommand target = (TreeFormCommand)getCurrentTarget();
		List<TreeFormCommand> dragged = dragged();
		if (target == null || dragged.isEmpty() || m_controller.Form == null || !m_page.isAllowedToModifyTDE())
			return false;
		ControllerTree parent = target.getParent();
		String parentMenu = parent.getParent() == null ? "0" : ((TreeFormCommand)parent).getControllerCommand().getPosition(); //$NON-NLS-1$
		for (TreeFormCommand command : dragged)
			command.getParent().removeChild(command);
		int index = Arrays.asList(parent.getChildren()).indexOf(target) + (getCurrentLocation() == LOCATION_BEFORE ? 0 : 1);
		for (TreeFormCommand command : dragged)
		{
			parent.addChild(index++, command);
			command.getControllerCommand().setParentMenu(parentMenu);
		}
		ControllerTree root = parent;
		while (root.getParent() != null)
			root = root.getParent();
		m_controller.Form.updateTde(m_controller, root.getChildren());
		getViewer().refresh();
		return true;
	}
	
	/**
	 * The selected commands of the tree (the drag starts from the same tree).
	 */
	private List<TreeFormCommand> dragged()
	{
		List<TreeFormCommand> dragged = new ArrayList<TreeFormCommand>();
		for (Object item : ((TreeViewer)getViewer()).getStructuredSelection().toList())
		{
			if (item instanceof TreeFormCommand && ((TreeFormCommand)item).getControllerCommand() != null)
				dragged.add((TreeFormCommand)item);
		}
		return dragged;
	}
}
