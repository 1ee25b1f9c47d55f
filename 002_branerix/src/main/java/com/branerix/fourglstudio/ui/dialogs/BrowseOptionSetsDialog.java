package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.internal.ui.ListOptionSets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Browse OptionSets dialog
 */
public class BrowseOptionSetsDialog extends AbstractBrowseDialog {

	/**
	 * Constructor for BrowseOptionSetsDialog 
	 * @param elem element
	 * @param p_title title
	 */
	public BrowseOptionSetsDialog(IResource elem, String p_title) 
	{
		super(elem,p_title,"com.branerix.fourglstudio.help.BrowseOptionSetsDialog");
	}

	/**
	 * Execute Browse Optionsets
	 * <li>Get Response message and <li>Populate the table grid from the response document
	 */
	public void executeBrowse()
	{		
		ResponseMessage rspMessage = null;
		
		ListOptionSets browseOptionSets = new ListOptionSets();
		browseOptionSets.startServerOWConnection(super.getProject());
		rspMessage = browseOptionSets.execute();
		// On a fault the server's message and exception are shown and the table keeps its old
		// rows. Only a fault-free response reaches populateTableGrid.
		if (rspMessage.hasFault()) { 
			createMessage(rspMessage.getFaultStatus().getMessage(),(Exception)rspMessage.getFaultStatus().getException());
		}		
		else
		{
			populateTableGrid(rspMessage.getResponseMessageDataAreaAsDocument());
		}
	}
	
	/**
	 * Add Columns and populate table grid
	 * @param responseDomDocument response document
	 */
	protected void populateTableGrid(org.w3c.dom.Document responseDomDocument) {

		final List<String> columNames = new ArrayList<String>();
		// Resetting the row index and clearing old rows makes a repeated browse start from an
		// empty grid.
		setTableRowIndex(0);
		getTableGrid().removeAll();		
		
		final NodeList nodes = responseDomDocument.getElementsByTagName("OptionSet");
		// Column names come from the first OptionSet element only; with none, no columns are
		// added. Later rows with other children add no columns.
		final Node  LayoutNode = nodes.item(0); 

		//To add column names from 1st row
		if (LayoutNode != null && LayoutNode.getChildNodes().getLength() > 0) 
		{
			// getChildNodes returns every child node, including text nodes, and each node's name
			// becomes a column.
			for(int i=0; i < LayoutNode.getChildNodes().getLength();i++)
			{
				final Node LayoutChildNode = LayoutNode.getChildNodes().item(i);
				if(LayoutChildNode != null)
				{
					String NodeName = LayoutChildNode.getNodeName();
					//Options is not added as a column
					if(!NodeName.equalsIgnoreCase("Options"))
					{
						columNames.add(NodeName);
					}
				}
			}			
		}
		
		// There is one length slot per column, so this must come after the column names are
		// collected.
		setStringLength(new int[columNames.size()]);
		addColumNames(getTableGrid(), columNames);		
		populateTablePresorted(nodes,columNames);
	}
	
	/**
	 * Method to populate the dialog fields   
	 */
	protected Control createDialogArea(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout.numColumns = 8;
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);		
		composite.setLayoutData(new GridData(SWT.FILL, 0, true, false));
		applyDialogFont(composite);	
		
		addTableGrid(composite);			
		
		if(parent != null)
		{
			final IWorkbench wb = PlatformUI.getWorkbench();
			final  IWorkbenchHelpSystem hs = wb.getHelpSystem();
					
			hs.setHelp(composite, "com.branerix.fourglstudio.help.BrowseOptionSetsDialog");
		}
		
		return composite;
	}

	/**
	 * Method to handle the List value of columns.
	 * @param tempElement element
	 * @param columNames column name list
	 * @return rowString string array
	 */
	protected String[] getColumValues(org.w3c.dom.Element tempElement, List<String> columNames) {
		
		int j=0;
		final String[] rowString= new String[columNames.size()];
		
		// j follows the position in columNames, so rowString keeps the column order built in
		// populateTableGrid.
		for(final Iterator<String> si = columNames.listIterator();si.hasNext();j++) {
				
			final String columName = si.next().toString();
			
			// getElementsByTagName searches all descendants, and the first match wins. With no
			// match the slot stays null. A match without a child node gives an empty string.
			if (null != tempElement.getElementsByTagName(columName).item(0))
			{
				final Node node = tempElement.getElementsByTagName(columName).item(0).getFirstChild();
				
				if(node != null)
				{
						// Only the first child's value is read. If that child is an element,
						// getNodeValue returns null.
						rowString[j]= node.getNodeValue();
				}
				else
				{
					rowString[j]="";
				}
			}		
			
		}
		return rowString;
	}
}
