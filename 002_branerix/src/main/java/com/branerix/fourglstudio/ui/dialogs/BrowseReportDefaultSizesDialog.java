package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.internal.ui.ListDefaultReportSizes;
import com.branerix.fourglstudio.proxy.tde.concrete.DR_Report;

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
 * Browse Default sizes of report Dialog window
 */
public class BrowseReportDefaultSizesDialog extends AbstractBrowseDialog {
	
	/**
	 * Constructor for BrowseReportDefaultSizesDialog 
	 * @param elem element
	 * @param p_title title
	 */
	public BrowseReportDefaultSizesDialog(IResource elem, String p_title) 
	{
		super(elem,p_title,"com.branerix.fourglstudio.help.BrowseReportDefaultSizesDialog");
	}
	
	/**
	 * @param p_title title
	 */
	public BrowseReportDefaultSizesDialog(String p_title) 
	{
		// This constructor takes no resource, only a title and the help id.
		super(p_title,"com.branerix.fourglstudio.help.BrowseReportDefaultSizesDialog");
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
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayoutData(new GridData(SWT.FILL, 0, true, false));
		applyDialogFont(composite);	
		
		addTableGrid(composite);		
		
		if(parent != null)
		{
			final IWorkbench wb = PlatformUI.getWorkbench();
			final  IWorkbenchHelpSystem hs = wb.getHelpSystem();					
			hs.setHelp(composite, "com.branerix.fourglstudio.help.BrowseReportDefaultSizesDialog");
		}
		
		
		return composite;
	}

	/**
	 * Execute Browse default sizes of reports.
	 * <li>Get Response message and <li>Populate the table grid from the response document
	 */
	public void executeBrowse()
	{		
		ResponseMessage rspMessage = null;
		ListDefaultReportSizes browseSizes = new ListDefaultReportSizes();
		
		browseSizes.startServerOWConnection(super.getProject());
		rspMessage = browseSizes.execute();
		// On a fault the message and exception are shown and the grid keeps its rows. Otherwise
		// the response data area is loaded.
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
		// The row index is reset and old rows are dropped so the new result replaces the previous
		// one.
		setTableRowIndex(0);
		getTableGrid().removeAll();		
		
		final NodeList nodes = responseDomDocument.getElementsByTagName("ReportDefaultSizes");
		// The first ReportDefaultSizes element, if any, supplies the column names. Children found
		// only in later rows get no column.
		final Node  LayoutNode = nodes.item(0); 

		//To add column names from 1st row
		if (LayoutNode != null && LayoutNode.getChildNodes().getLength() > 0) 
		{
			// getChildNodes includes text nodes, and each child's node name becomes a column.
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
		
		// There is one length entry per column, so this must come after the names are collected.
		setStringLength(new int[columNames.size()]);
		addColumNames(getTableGrid(), columNames);		
		populateTablePresorted(nodes,columNames);
	}
	
	/**
	 * Method to handle the List value of columns.
	 * @param tempElement element
	 * @param columNames list containing column names
	 * @return rowString  string array
	 */
	protected String[] getColumValues(org.w3c.dom.Element tempElement, List<String> columNames) {
		
		int j=0;
		final String[] rowString= new String[columNames.size()];
		
		// j advances with the iterator, so values stay aligned with the column order.
		for(final Iterator<String> si = columNames.listIterator();si.hasNext();j++) {
				
			final String columName = si.next().toString();
			
			// This is the first descendant with the tag, at any depth. With no match the slot
			// stays null. A match with no child node gives "".
			if (null != tempElement.getElementsByTagName(columName).item(0))
			{
				final Node node = tempElement.getElementsByTagName(columName).item(0).getFirstChild();				
				if(node != null)
				{
					//The Font value is shown as the report line font name
					if(columName.equalsIgnoreCase("Font"))
					{
						final DR_Report reportObj = new DR_Report();
						rowString[j] = reportObj.getReportLineFontName(node.getNodeValue());						
					}
					else
					{
						// Other columns show the first child's value as is. An element child gives
						// null.
						rowString[j]= node.getNodeValue();
					}					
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
