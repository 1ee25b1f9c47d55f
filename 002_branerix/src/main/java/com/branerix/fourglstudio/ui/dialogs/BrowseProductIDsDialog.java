package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.core.validation.BrowseProductIDs;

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
 * Browse Product ids dialog
 */
public class BrowseProductIDsDialog extends AbstractBrowseDialog {

	/**
	 * Constructor for BrowseProductIDsDialog
	 * @param elem element
	 */
	public BrowseProductIDsDialog(IResource elem) 
	{
		// The title is fixed here, unlike the other browse dialogs, which take it from the caller.
		super(elem,"Browse product ID","com.branerix.fourglstudio.help.BrowseProductIDsDialog");
	}
	
	/**
	 * Execute Browse product IDs
	 * <li>Get Response message and <li>Populate the table grid from the response document
	 */
	public void executeBrowse()
	{
		ResponseMessage rspMessage = null;		
		
		BrowseProductIDs browseProductIds = new BrowseProductIDs();
		browseProductIds.startServerOWConnection(super.getProject());		
		rspMessage = browseProductIds.execute();
		
		// On a fault the server's message and exception are shown and the grid is not touched.
		// Otherwise the data area is parsed into rows.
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
	protected void populateTableGrid(Document responseDomDocument) {

		final List<String> columNames = new ArrayList<String>();
		// Old rows are removed and the row index restarts at 0 before a new result is loaded.
		setTableRowIndex(0);
		getTableGrid().removeAll();
				
		final NodeList nodes = responseDomDocument.getElementsByTagName("ProductIDs");
		// Columns are taken from the first ProductIDs element; if there is none, no columns are added.
		// Every one of its child nodes, text nodes included, adds a column by name.
		final Node  LayoutNode = nodes.item(0);
		
		//To add column names from 1st row
		if (LayoutNode != null && LayoutNode.getChildNodes().getLength() > 0) 
		{
			for(int i=0; i < LayoutNode.getChildNodes().getLength();i++)
			{
				final Node LayoutChildNode = LayoutNode.getChildNodes().item(i);
				if(LayoutChildNode != null)
				{
					String NodeName = LayoutChildNode.getNodeName();					
					columNames.add(NodeName);
				}
			}			
		}
		
		// The length array is sized to the final column count, so it must follow the loop above.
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
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		composite.setLayout(layout);		
		composite.setLayoutData(new GridData(SWT.FILL, 0, true, false));
		applyDialogFont(composite);	
		
		addTableGrid(composite);
		
		if(parent != null)
		{
			final IWorkbench wb = PlatformUI.getWorkbench();
			final  IWorkbenchHelpSystem hs = wb.getHelpSystem();
					
			hs.setHelp(composite, "com.branerix.fourglstudio.help.BrowseProductIDsDialog");
		}
		
		return composite;
	}

	/**
	 * Method to handle the List value of columns.
	 * @param tempElement element
	 * @param columNames list containing column names
	 * @return rowString  string array
	 */
	protected String[] getColumValues(Element tempElement, List<String> columNames) {
		
		int j=0;
		final String[] rowString= new String[columNames.size()];
		
		// j moves in step with the iterator, so each value lands under its own column.
		for(final Iterator<String> si = columNames.listIterator();si.hasNext();j++) {
				
			final String columName = si.next().toString();
			
			// The first descendant with the column's tag is used. A missing tag leaves the slot
			// null, and an empty element gives "".
			if (null != tempElement.getElementsByTagName(columName).item(0))
			{
				final Node node = tempElement.getElementsByTagName(columName).item(0).getFirstChild();
				if(node != null)
				{
					// This is the first child's value only. An element child yields null here.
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
