package com.branerix.fourglstudio.ui.multipage.controller;

import com.branerix.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.branerix.fourglstudio.proxy.tde.concrete.ControllerTree;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.branerix.fourglstudio.proxy.tde.concrete.FormCommand;
import com.branerix.fourglstudio.proxy.tde.concrete.TreeFormCommand;
import com.branerix.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.branerix.fourglstudio.ui.multipage.AbstractStudioFormPage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The form commands of a session as a tree: the commands of a menu command (those whose parent
 * menu is its position) are its children. The root is an invisible node; the session is the one of
 * the page that shows the tree.
 */
public class FormCommandContentProvider implements ITreeContentProvider
{
	private TreeFormCommand m_invisibleRoot = new TreeFormCommand(""); //$NON-NLS-1$
	private DR_Controller m_controller = null;
	
	/**
	 * Builds the tree again from the form commands of the session.
	 * @return the invisible root, the input of the viewer
	 */
	public Object initialize()
	{
		m_invisibleRoot = new TreeFormCommand(""); //$NON-NLS-1$
		fill();
		return m_invisibleRoot;
	}
	
	public TreeFormCommand getInvisibleRoot()
	{
		return m_invisibleRoot;
	}
	
	private void fill()
	{
		if (m_controller == null || m_controller.getFormCommands() == null)
			return;
		addChildren(m_invisibleRoot, null, m_controller.getFormCommands(), new HashSet<FormCommand>());
	}
	
	/**
	 * Adds the commands of the parent menu (null: the top-level commands, whose parent menu is
	 * empty or "0") in the order of the form. Each command is shown once, also when the parent menus
	 * form a cycle.
	 */
	private static void addChildren(TreeFormCommand parent, String parentMenu, List<FormCommand> commands, Set<FormCommand> shown)
	{
		for (FormCommand command : commands)
		{
			String menu = command.getParentMenu() == null ? "" : command.getParentMenu().trim(); //$NON-NLS-1$
			boolean topLevel = menu.length() == 0 || menu.equals("0"); //$NON-NLS-1$
			if ((parentMenu == null ? topLevel : !topLevel && menu.equalsIgnoreCase(parentMenu)) && shown.add(command))
			{
				// Session commands show their description, the others their name.
				boolean session = FourglstudioEnums.FormCommandActivation.Session.getItemIndex().equals(command.getActivationType());
				TreeFormCommand node = new TreeFormCommand(session ? command.getDescription() : command.getName());
				node.setControllerCommand(command);
				parent.addChild(node);
				if (command.getPosition() != null && command.getPosition().trim().length() > 0)
					addChildren(node, command.getPosition().trim(), commands, shown);
			}
		}
	}

	public Object[] getElements(Object inputElement)
	{
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement)
	{
		return parentElement instanceof ControllerTree ? ((ControllerTree)parentElement).getChildren() : new Object[0];
	}

	public Object getParent(Object element)
	{
		return element instanceof ControllerTree ? ((ControllerTree)element).getParent() : null;
	}

	public boolean hasChildren(Object element)
	{
		return element instanceof ControllerTree && ((ControllerTree)element).hasChildren();
	}

	/**
	 * The first input tells the provider its session: the one of the page the viewer is on.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		if (m_controller != null || viewer == null)
			return;
		AbstractStudioFormPage page = AbstractStudioFormPage.getPage(viewer.getControl());
		if (page instanceof AbstractComponentFormPage && ((AbstractComponentFormPage)page).getTDE() instanceof DR_Controller)
		{
			m_controller = (DR_Controller)((AbstractComponentFormPage)page).getTDE();
			if (newInput == m_invisibleRoot && !m_invisibleRoot.hasChildren())
				fill();
		}
	}

	public void dispose()
	{
	}
}
