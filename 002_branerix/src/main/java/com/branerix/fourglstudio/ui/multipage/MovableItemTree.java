package com.branerix.fourglstudio.ui.multipage;

import com.branerix.fourglstudio.ui.KeyType;
import com.branerix.fourglstudio.ui.ShortKey;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A tree whose items the user moves up and down among their siblings, adds and removes, with
 * buttons beside the tree and the same entries in its context menu. The tree only tells its
 * listeners; they change their model and refresh the tree. The copy and paste keys run the Copy
 * and Paste entries a listener adds to the context menu.
 */
public class MovableItemTree
{
	/**
	 * The context that is active while a movable item tree has the focus.
	 */
	private static final String CONTEXT_ID = "com.branerix.fourglstudio.ui.movableItemTree"; //$NON-NLS-1$
	
	private final List<IMovableTreeItemListener> m_listeners = new ArrayList<IMovableTreeItemListener>();
	private int m_origin = 0;
	private FormToolkit m_toolkit;
	private TreeViewer m_treeViewer;
	private Menu m_contextMenu;
	private Button m_btnUp, m_btnDown, m_btnAdd, m_btnRemove;
	private MenuItem m_menuUp, m_menuDown, m_menuAdd, m_menuRemove;
	private IContextActivation m_contextActivation = null;
	
	public MovableItemTree()
	{
	}
	
	public void addMovableTreeItemListener(IMovableTreeItemListener listener)
	{
		m_listeners.add(listener);
	}
	
	/**
	 * The origin passed to the listeners.
	 */
	public void setOrigin(int origin)
	{
		m_origin = origin;
	}
	
	public void setToolkit(FormToolkit toolkit)
	{
		m_toolkit = toolkit;
	}
	
	/**
	 * Creates the tree in the parent and, in the next column, the Up/Down and the Add/Remove
	 * buttons asked for.
	 */
	public void createTree(Composite parent, boolean upDown, boolean addRemove)
	{
		Tree tree = m_toolkit.createTree(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_treeViewer = new TreeViewer(tree);
		m_contextMenu = new Menu(tree);
		tree.setMenu(m_contextMenu);
		
		Composite buttons = m_toolkit.createComposite(parent);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		if (upDown)
		{
			m_btnUp = createButton(buttons, "&Up", getUpListener());
			m_btnDown = createButton(buttons, "&Down", getDownListener());
			m_menuUp = createMenuItem("Move &Up", getUpListener());
			m_menuDown = createMenuItem("Move &Down", getDownListener());
		}
		if (addRemove)
		{
			m_btnAdd = createButton(buttons, "&Add...", getAddListener());
			m_btnRemove = createButton(buttons, "&Remove", getRemoveListener());
			m_menuAdd = createMenuItem("&Add...", getAddListener());
			m_menuRemove = createMenuItem("&Remove", getRemoveListener());
		}
		
		tree.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setUpDownControls();
				for (IMovableTreeItemListener listener : m_listeners)
					listener.itemSelected(m_origin);
			}
		});
		tree.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				activateCopyPasteKeys(true);
			}
			
			public void focusLost(FocusEvent e)
			{
				activateCopyPasteKeys(false);
			}
		});
		tree.addDisposeListener(e -> activateCopyPasteKeys(false));
	}
	
	/**
	 * While the tree has the focus, the copy and paste keys (bound in the context of the tree) run
	 * the Copy and Paste entries of its context menu.
	 */
	private void activateCopyPasteKeys(boolean activate)
	{
		if (!activate && m_contextActivation == null)
			return;
		IContextService contextService = PlatformUI.getWorkbench().getService(IContextService.class);
		if (m_contextActivation != null)
			contextService.deactivateContext(m_contextActivation);
		m_contextActivation = null;
		if (!activate)
			return;
		new ShortKey(KeyType.typeCopy)
		{
			public void fireDoIt(int keyType)
			{
				runMenuItem("Copy"); //$NON-NLS-1$
			}
		};
		new ShortKey(KeyType.typePaste)
		{
			public void fireDoIt(int keyType)
			{
				runMenuItem("Paste"); //$NON-NLS-1$
			}
		};
		m_contextActivation = contextService.activateContext(CONTEXT_ID);
	}
	
	private void runMenuItem(String text)
	{
		if (m_contextMenu.isDisposed())
			return;
		for (MenuItem item : m_contextMenu.getItems())
		{
			if (item.getText().replace("&", "").equals(text) && item.isEnabled()) //$NON-NLS-1$ //$NON-NLS-2$
				item.notifyListeners(SWT.Selection, new Event());
		}
	}
	
	private Button createButton(Composite parent, String text, SelectionListener listener)
	{
		Button button = m_toolkit.createButton(parent, text, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button.addSelectionListener(listener);
		return button;
	}
	
	private MenuItem createMenuItem(String text, SelectionListener listener)
	{
		MenuItem item = new MenuItem(m_contextMenu, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
		return item;
	}
	
	private SelectionListener getUpListener()
	{
		return new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = m_treeViewer.getSelection();
				for (IMovableTreeItemListener listener : m_listeners)
					listener.itemMovedUp(m_origin, selection);
				setUpDownControls();
			}
		};
	}
	
	private SelectionListener getDownListener()
	{
		return new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = m_treeViewer.getSelection();
				for (IMovableTreeItemListener listener : m_listeners)
					listener.itemMovedDown(m_origin, selection);
				setUpDownControls();
			}
		};
	}
	
	private SelectionListener getAddListener()
	{
		return new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = m_treeViewer.getSelection();
				for (IMovableTreeItemListener listener : m_listeners)
				{
					if (listener.itemCanAdd(m_origin))
						listener.itemAdd(m_origin, selection);
				}
				setUpDownControls();
			}
		};
	}
	
	private SelectionListener getRemoveListener()
	{
		return new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = m_treeViewer.getSelection();
				if (selection.isEmpty())
					return;
				for (IMovableTreeItemListener listener : m_listeners)
				{
					if (listener.itemCanRemove(m_origin, selection))
						listener.itemRemove(m_origin, selection);
				}
				setUpDownControls();
			}
		};
	}
	
	public TreeViewer getTreeMovableItems()
	{
		return m_treeViewer;
	}
	
	public Menu getContextMenu()
	{
		return m_contextMenu;
	}
	
	/**
	 * Enables the buttons and menu entries for the selected item: Up unless it is the first of its
	 * siblings, Down unless it is the last, Remove for a selection.
	 */
	public void setUpDownControls()
	{
		Tree tree = m_treeViewer.getTree();
		TreeItem[] selection = tree.getSelection();
		boolean up = false, down = false;
		if (selection.length == 1)
		{
			TreeItem item = selection[0];
			TreeItem parent = item.getParentItem();
			int index = parent == null ? tree.indexOf(item) : parent.indexOf(item);
			int count = parent == null ? tree.getItemCount() : parent.getItemCount();
			up = index > 0;
			down = index < count - 1;
		}
		boolean add = false;
		for (IMovableTreeItemListener listener : m_listeners)
			add |= listener.itemCanAdd(m_origin);
		setEnabled(m_btnUp, m_menuUp, up);
		setEnabled(m_btnDown, m_menuDown, down);
		setEnabled(m_btnAdd, m_menuAdd, add);
		setEnabled(m_btnRemove, m_menuRemove, selection.length > 0);
	}
	
	private static void setEnabled(Button button, MenuItem item, boolean enabled)
	{
		if (button != null)
			button.setEnabled(enabled);
		if (item != null)
			item.setEnabled(enabled);
	}
}
