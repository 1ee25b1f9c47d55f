package com.branerix.fourglstudio.ui.dialogs;

import com.branerix.fourglcm.baanscm.CmBrowseComponents;
import com.branerix.fourglcm.core.provider.CMFactory;
import com.branerix.fourglcm.core.provider.ICMStore;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Browse labels of one label context: only labels with a text for that context are listed, with
 * that text as their description.
 */
public class BrowseLabelDialog extends AbstractBrowseDialog {

	private static final String VARIANT = "LabelVariant"; //$NON-NLS-1$
	private String m_labelContext = null;

	/**
	 * @param file a file of the project
	 */
	public BrowseLabelDialog(IFile file) {
		super(file, "Browse label", "com.branerix.fourglstudio.help.BrowseLabelDialog");
		super.setFileType(FourglStudioFileExtensions.ComponentFileType.Label.getItemType());
	}

	/**
	 * @param labelContext index of a FourglstudioEnums.LabelContextType; null lists all labels
	 */
	public void setLabelContext(String labelContext) {
		m_labelContext = labelContext;
	}

	/**
	 * Execute Browse labels
	 */
	public void executeBrowse() {
		ICMStore cmStore = CMFactory.createCMStore(getProject());
		try {
			CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Label.getItemType(), getErpPackage(), getSearchPattern(), getBrowseDirection());
			browseComponents.setDefaultSelectionAndFilter();
			browseComponents.addSelection(VARIANT);
			ResponseMessage response = browseComponents.execute();
			if (response.hasFault()) {
				createMessage(response.getFaultStatus().getMessage(), (Exception) response.getFaultStatus().getException());
			} else {
				populateTableGrid(response.getResponseMessageDataAreaAsDocument());
			}
		} catch (Exception e) {
			createMessage(e.getMessage(), e);
		}
	}

	/**
	 * Shows code and description of the labels that have a text for the label context.
	 */
	protected void populateTableGrid(Document responseDomDocument) {
		List<String> columNames = Arrays.asList("name", "description"); //$NON-NLS-1$ //$NON-NLS-2$
		setTableRowIndex(0);
		getTableGrid().removeAll();
		setStringLength(new int[columNames.size()]);
		addColumNames(getTableGrid(), columNames);
		final List<Node> labels = new ArrayList<Node>();
		NodeList rows = responseDomDocument.getDocumentElement().getChildNodes();
		for (int i = 0; i < rows.getLength(); i++) {
			if (rows.item(i) instanceof Element && variant((Element) rows.item(i)) != null) {
				labels.add(rows.item(i));
			}
		}
		populateTablePresorted(new NodeList() {
			public Node item(int index) {
				return labels.get(index);
			}

			public int getLength() {
				return labels.size();
			}
		}, columNames);
	}

	protected String[] getColumValues(Element tempElement, List<String> columNames) {
		Element variant = variant(tempElement);
		Node name = tempElement.getElementsByTagName("name").item(0); //$NON-NLS-1$
		Node description = (variant != null ? variant : tempElement).getElementsByTagName("description").item(0); //$NON-NLS-1$
		return new String[] { name == null ? "" : name.getTextContent(), description == null ? "" : description.getTextContent() }; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The text of the label for the label context; the label itself when no context is set; null
	 * when the label has no text for the context.
	 */
	private Element variant(Element label) {
		if (m_labelContext == null) {
			return label;
		}
		for (Node n = label.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(VARIANT)) {
				Node context = ((Element) n).getElementsByTagName("context").item(0); //$NON-NLS-1$
				if (context != null && context.getTextContent().trim().equals(m_labelContext)) {
					return (Element) n;
				}
			}
		}
		return null;
	}
}
