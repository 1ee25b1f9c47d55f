package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.internal.ui.ListQueries;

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
 * Browse All queries dialog
 */
public class BrowseQueriesDialog extends AbstractBrowseDialog {
	
	/**
	 * Constructor for BrowseQueriesDialog 
	 * @param elem  element
	 * @param p_title title
	 */
	public BrowseQueriesDialog(IResource elem, String p_title) 
	{
		super(elem,p_title,"com.branerix.fourglstudio.help.BrowseQueriesDialog");
	}
	
	/**
	 * Execute Browse queries
	 * <li>Get Response message and <li>Populate the table grid from the response document
	 */
	public void executeBrowse()
	{		
		ResponseMessage rspMessage = null;
		
		ListQueries browseQueries = new ListQueries();
		browseQueries.startServerOWConnection(super.getProject());
		rspMessage = browseQueries.execute();
		// A fault shows the server message and exception and leaves the grid as it was. Only a
		// clean response is loaded.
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
		// Clearing rows and resetting the index lets a second browse replace the first result
		// instead of appending to it.
		setTableRowIndex(0);
		getTableGrid().removeAll();		
		
		final NodeList nodes = responseDomDocument.getElementsByTagName("Queries");
		// The first Queries element defines the columns; without one no columns are added.
		// Children that appear only in later rows are not shown.
		final Node  LayoutNode = nodes.item(0); 

		//To add column names from 1st row
		if (LayoutNode != null && LayoutNode.getChildNodes().getLength() > 0) 
		{
			// Every child node counts, text nodes included, and each contributes its node name as
			// a column.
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
		
		// This is sized from the collected columns, one entry each, so it must follow the loop.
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
					
			hs.setHelp(composite, "com.branerix.fourglstudio.help.BrowseQueriesDialog");
		}
		
		
		return composite;
	}
	
	/**
	 * Method to handle the List value of columns.
	 * @param tempElement element
	 * @param columNames list containing column names
	 * @return rowString string array
	 */
	protected String[] getColumValues(org.w3c.dom.Element tempElement, List<String> columNames) {
		
		int j=0;
		final String[] rowString= new String[columNames.size()];
		
		// j is advanced with the iterator, so rowString follows the column order.
		for(final Iterator<String> si = columNames.listIterator();si.hasNext();j++) {
				
			final String columName = si.next().toString();
			
			// The search covers all descendants, and the first match is used. Without a match the
			// slot remains null. A match with no child node yields "".
			if (null != tempElement.getElementsByTagName(columName).item(0))
			{
				final Node node = tempElement.getElementsByTagName(columName).item(0).getFirstChild();
				
				if(node != null)
				{
						// Only the first child node is read. If it is an element, the value is
						// null.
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
