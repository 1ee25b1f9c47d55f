package com.branerix.fourglcm.proxy;

import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.branerix.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.branerix.fourglstudio.proxy.tde.TDEProperties;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Some properties of components
 *
 */
public class CMComponentProperties {
	private static final String MC_NAME = "name";
	private static final String MC_TYPE = "type";
	private static final String MC_USER = "user";
	private static final String MC_DESCRIPTION = "description";
	private static final String MC_ISCORC = "isCreatedOrCheckedIn";
	private static final String MC_IS_EXPIRED = "isExpired";
	private static final String MC_IS_CO = "isCheckedOut";
	private static final String MC_PENDING = "pending";

	private String name;
	private String type;
	private String user;
	private String description;
	private Map<String, String> additionalInfo;
	private boolean isCreatedOrCheckedIn;
	private boolean isCheckedOut;
	private boolean isExpired;
	private int lineNumber;
	private String pending;

	/**
	 * Create an object with only the basic properties.
	 *
	 * @param tdeProperties The properties as used by the TDE.
	 */
	CMComponentProperties(final TDEProperties tdeProperties) {
		this.name = tdeProperties.name;
		this.type = tdeProperties.type;
		this.description = tdeProperties.description;
	}

	/**
	 * @param name The name
	 * @param type The type
	 * @param description The description
	 */
	public CMComponentProperties(final String name, final String type, final String description) {
		this(name, type);
		this.description = description;
	}

	/**
	 * @param name The name
	 * @param type The type
	 */
	public CMComponentProperties(final String name, final String type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * @param name The name
	 * @param type The type
	 * @param line The line number
	 */
	public CMComponentProperties(final String name, final String type, final int line) {
		this.name = name;
		this.type = type;
		lineNumber = line;
	}

	/**
	 * Create object with the name, description, expired flag and additional info
	 *
	 * @param modifiedComponent The modified component's Element
	 * @param type The component type
	 */
	public CMComponentProperties(final Element modifiedComponent, final FourglStudioFileExtensions.ComponentFileType type) {
		// The type comes from the given file type, not from the element.
		this.name = getStringValue(modifiedComponent, MC_NAME);
		this.description =  getStringValue(modifiedComponent, MC_DESCRIPTION);

		final String isExpStr = getStringValue(modifiedComponent, MC_IS_EXPIRED);
		// Only "1" or "yes" in any case marks the component expired; a missing element means not
		// expired.
		this.isExpired = (isExpStr != null && (isExpStr.equals("1") || isExpStr.equalsIgnoreCase("yes")));

		// Matches additionalInfo elements at any depth. The map stays null when there are none; a
		// repeated name overwrites the value but keeps its first position.
		final NodeList addInfoNodes = modifiedComponent.getElementsByTagName("additionalInfo");
		for (int i = 0; i < addInfoNodes.getLength(); ++i) {
			if (additionalInfo == null)
				additionalInfo = new LinkedHashMap<>();
			final String infoName = getStringValue((Element)addInfoNodes.item(i), "name");
			final String infoValue = getStringValue((Element)addInfoNodes.item(i), "value");
			additionalInfo.put(infoName, infoValue);
		}

		this.type = type.getItemType();
	}

	/**
	 * Create object from a modified component Element
	 *
	 * @param modifiedComponent The modified component's Element
	 */
	public CMComponentProperties(final Element modifiedComponent) {
		this.name = getStringValue(modifiedComponent, MC_NAME);
		this.type = getStringValue(modifiedComponent, MC_TYPE);
		this.description = getStringValue(modifiedComponent, MC_DESCRIPTION);
		this.user = getStringValue(modifiedComponent, MC_USER);
		// Only "true" in any case gives true; a missing or empty element gives false.
		this.isCreatedOrCheckedIn = getBoolValue(modifiedComponent, MC_ISCORC);
		this.isCheckedOut = getBoolValue(modifiedComponent, MC_IS_CO);
		this.pending = getStringValue(modifiedComponent, MC_PENDING);
	}

	/**
	 * Reads only direct children of the root. The first name, type and description win, and an
	 * empty element yields "" rather than null.
	 */
	public CMComponentProperties(final IFile componentFile) throws Exception {
		try {
			Document documentTDE = getXMLBuilder().parse(componentFile.getContents(true));

			Element eTDE = documentTDE.getDocumentElement();

			NodeList nlTDERoot = eTDE.getChildNodes();
			for(int i=0; i< nlTDERoot.getLength(); i++)
			{
				// Only element children of the root are read; other nodes are skipped.
				if (nlTDERoot.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
				Element eRootTag = (Element) nlTDERoot.item(i);
				String sRootTagName = eRootTag.getNodeName();

				if (this.name==null && "name".equals(sRootTagName)) {
					if (eRootTag.getFirstChild()!=null)
						this.name = eRootTag.getFirstChild().getNodeValue();
					else
						this.name = "";
				}
				if (this.type==null && "type".equals(sRootTagName)) {
					if (eRootTag.getFirstChild()!=null)
						this.type = eRootTag.getFirstChild().getNodeValue();
					else
						this.type = "";
				}
				if (this.description==null && "description".equals(sRootTagName)) {
					if (eRootTag.getFirstChild()!=null)
						this.description = eRootTag.getFirstChild().getNodeValue();
					else
						this.description = "";
				}
				// All properties are empty Strings only if they were empty in the file.
				// Otherwise they have been read from the file. Stop parsing the file when name and type are found:
				if (type!=null && name!=null) break;

			}
		}
		catch (final Exception e) {
			// Any failure, including a null file or a null builder, becomes a message-only
			// Exception; the original cause is not attached.
			if (componentFile==null)
				throw new Exception("Cannot parse 'null' file");
			else
				throw new Exception("Error parsing component file '"+componentFile.getName()+"'");
		}
	}

	private boolean getBoolValue(final Element modifiedComponent, final String compName) {
		final String sData = getStringValue(modifiedComponent, compName);
		return Boolean.parseBoolean(sData);
	  }

	private String getStringValue(final Element modifiedComponent, final String compName) {
		// Takes the first element with that tag among all descendants in document order, not only
		// direct children; returns null when it is missing or has no content.
		Node eData = modifiedComponent.getElementsByTagName(compName).item(0);
		if (eData!=null) eData = eData.getFirstChild();
		if (eData!=null)
			return eData.getNodeValue();
		else
			return null;
	}

	public String getName() {
		return this.name;
	}

	public String getType() {
		return this.type;
	}

	public String getDescription() {
		return this.description;
	}

	public Map<String, String> getAdditionalInfo() {
		return this.additionalInfo;
	}

	public String getUser() {
		return user;
	}

	public String getPending() {
		return pending;
	}

	public void setPending(final String pending) {
		this.pending = pending;
	}

	public boolean isCreatedOrCheckedIn() {
		return isCreatedOrCheckedIn;
	}

	public boolean isCheckedOut() {
		return isCheckedOut;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Whether the component is expired
	 *
	 * @return true if component is expired
	 */
	public boolean isExpired() {
		return isExpired;
	}

	/**
	 * Whether the component is an extension script
	 *
	 * @return true if it is
	 */
	public boolean isExtensionScript() {
		// Requires non-null type and name, and a name of at least two characters, or an exception
		// is thrown.
		if (this.getType().equals(FourglStudioFileExtensions.ComponentFileType.Library.getItemType()) && this.getName().substring(0, 2).equals("tx")
				&& this.getDescription() != null && this.getDescription().startsWith("Extension Script for")) {
			return true;
		}
		return false;
	}

	public String getAdditionalInfoText() {
    String text = "";
    if (additionalInfo != null) {
      // Entries keep insertion order; a null key drops the label, e.g. {a=1, null=2} gives "a: 1,
      // 2". Returns "" when there is no additional info.
      for (final Map.Entry<String, String> e : additionalInfo.entrySet()) {
        if (!text.isEmpty())
          text += ", ";
        if (e.getKey()!=null) text += e.getKey()+": ";
        text += e.getValue();
      }
    }
    return text;
  }

	/**
	 * Built on first use and shared by all instances; it stays null if configuration fails, so the
	 * next call tries again.
	 */
	private static DocumentBuilder documentBuilder = null;
	private static DocumentBuilder getXMLBuilder() {
		if (documentBuilder==null) {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setCoalescing(false);
			domFactory.setIgnoringComments(true);
			domFactory.setXIncludeAware(false);
			// Entity references stay as reference nodes in the tree instead of being replaced by
			// their text.
			domFactory.setExpandEntityReferences(false);
			try {
				// Do not resolve external entities or DTDs
				domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				documentBuilder = domFactory.newDocumentBuilder();
			}
			catch (final ParserConfigurationException e) {
				// After logging, null is returned, and the file constructor then fails with its
				// parse-error exception.
				final IStatus errorStatus = new Status(IStatus.ERROR, "com.branerix.fourglstudio.proxy", IStatus.ERROR, e.getMessage(), e);
				FourglstudioProxyPlugin.log(errorStatus);
			}
		}
		return documentBuilder;
	}
}
