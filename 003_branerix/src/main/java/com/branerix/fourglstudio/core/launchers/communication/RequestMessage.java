package com.branerix.fourglstudio.core.launchers.communication;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Represents the Request element used for the communication. This class is a
 * wrapper around an XML-element that represents the actual request.
 * <p>
 * Request messages start with a command element followed by parameter
 * elements. An optional attribute 'backend' may indicate which backend is
 * intended for this message.
 */
@SuppressWarnings("restriction")
public class RequestMessage {

	/**
	 * Default value for the backend attribute.
	 */
	public static final String DEFAULT_BACKEND = "erp"; //$NON-NLS-1$

	/**
	 * Tag name for name attributes.
	 */
	static final String ATTR_NAME = "name";

	/**
	 * Tag name for backend attribute.
	 */
	static final String ATTR_BACKEND = "backend";

	/**
	 * Tag name for arguments.
	 */
	static final String TAG_ARG = "arg"; //$NON-NLS-1$

	/**
	 * Tag name for commands.
	 */
	static final String TAG_COMMAND = "command";

	/**
	 * Tag name for parameters.
	 */
	static final String TAG_PARAMETER = "parameter";//$NON-NLS-1$

	/**
	 * Tag name for request element.
	 */
	static final String TAG_REQUEST = "request";

	/**
	 * Builder that is used to create the Document.
	 */
	private static DocumentBuilder builder;
	/**
	 * Transformer that is used to create xml output for the document.
	 */
	private static Transformer transformer;

	// Initializes the XML DocumentBuilder and Transformer
	static {
		// A failure is only logged and leaves the field null. The public constructor checks
		// builder before use.
		try {
			builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// should never occur
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core",
					"XML DocumentBuilder could not be created", e)); //$NON-NLS-1$
		}

		try {
			transformer = TransformerFactory.newInstance().newTransformer();
			// The settings below keep each message compact. With no indentation and no XML
			// declaration, a message serializes as just its element, which the channel sends as
			// one newline-terminated line. The declared encoding matches the UTF-8 used to decode
			// the bytes in convertNodeToString.
			transformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "no"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
					"yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes"); //$NON-NLS-1$
		} catch (TransformerConfigurationException e) {
			// should never occur
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core",
					"XML Transformer could not be created", e)); //$NON-NLS-1$
		}

	}

	/**
	 * Command element of a request.
	 */
	public class RequestCommand {

		/**
		 * Element that is represented by this class.
		 */
		private final Element commandElement;

		/**
		 * Creates a new command without any arguments.
		 * 
		 * @param name
		 *            the name of the command.
		 */
		public RequestCommand(final String name) {
			commandElement = document.createElement(TAG_COMMAND);
			commandElement.setAttribute(ATTR_NAME, name);
		}

		/**
		 * Creates a RequestCommand based on an existing XML Element.
		 * 
		 * @param command
		 *            the command element. Must be of the command type.
		 */
		public RequestCommand(final Element command) {
			assert (command != null && command.getTagName()
					.equals(TAG_COMMAND));
			commandElement = command;
		}

		/**
		 * Adds an argument to this command.
		 * 
		 * @param argument
		 *            the argument to add.
		 */
		public void addArgument(final String argument) {
			Element arg = document.createElement(TAG_ARG);
			Text text = document.createTextNode(argument);

			// appendChild returns the appended arg, so the text goes inside it rather than beside
			// it.
			commandElement.appendChild(arg).appendChild(text);
		}

		/**
		 * Gets the name of this command.
		 * 
		 * @return the name of the command.
		 */
		public String getName() {
			return commandElement.getAttribute(ATTR_NAME);
		}

		/**
		 * Gives the list of arguments in this command.
		 * 
		 * @return the arguments.
		 */
		public List<String> getArguments() {
			List<String> result = Collections.emptyList();
			// Searches all descendants in document order, so arguments come back in the order they
			// were added.
			NodeList argNodes = commandElement.getElementsByTagName(TAG_ARG);
			int size = argNodes.getLength();

			if (size > 0) {
				result = new ArrayList<String>(size);
				for (int i = 0; i < size; i++) {
					result.add(argNodes.item(i).getTextContent());
				}
			}
			return result;
		}

		/**
		 * Returns this command's DOM tree representation.
		 * 
		 * @return the DOM tree.
		 */
		public Element asXML() {
			return commandElement;
		}
	}

	/**
	 * Document that this message's root element has been created for.
	 */
	private final Document document;

	/**
	 * root of the request tree.
	 */
	private final Element requestElement;

	/**
	 * Creates a new request message.
	 * 
	 * @throws CoreException
	 *             if the DocumentBuilder is unavailable.
	 */
	public RequestMessage() throws CoreException {
		// builder is null only if the static initializer failed to create it.
		if (builder == null) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core",
					"DocumentBuilder unavailable")); //$NON-NLS-1$
		}
		// The request element is not appended to the document. It is serialized on its own.
		document = builder.newDocument();
		requestElement = document.createElement(TAG_REQUEST);
	}

	/**
	 * Constructs a message from an existing XMLNode.
	 * 
	 * @param request
	 *            the XMLNode that is represented by this request.
	 */
	public RequestMessage(final Element request) {
		assert (request != null && request.getTagName().equals(TAG_REQUEST));
		requestElement = request;
		// Children added later are created from this owner document, since DOM refuses nodes from
		// a different document.
		document = request.getOwnerDocument();
	}

	/**
	 * Sets the command for this Request.
	 * 
	 * @param commandName
	 *            the name of the command.
	 * @param arguments
	 *            the arguments for the command. May be empty or null, in which
	 *            case no arguments will be set.
	 */
	public void setCommand(final String commandName, final String... arguments) {
		RequestCommand command = new RequestCommand(commandName);
		if (arguments != null) {
			for (String arg : arguments) {
				command.addArgument(arg);
			}
		}

		// Inserted as first child so the command comes before parameters even when set after
		// addParameter. Calling it twice leaves two commands, and getCommand returns the newest.
		requestElement.insertBefore(command.asXML(),
				requestElement.getFirstChild());
	}

	/**
	 * Returns the command for this Request, or null if no command exists.
	 * 
	 * @return the command.
	 */
	public RequestCommand getCommand() {
		NodeList command = requestElement.getElementsByTagName(TAG_COMMAND);
		if (command.getLength() > 0) {
			try {
				return new RequestCommand((Element) command.item(0));
			} catch (Exception e) {
				// wrong type of node
				return null;
			}
		}
		return null;
	}

	/**
	 * Sets the backend for this request.
	 * 
	 * @param backend
	 *            the backend for which the request is intended.
	 */
	public void setBackend(final String backend) {
		this.requestElement.setAttribute(ATTR_BACKEND, backend);
	}

	/**
	 * Gets the backend for which the request is intended.
	 * 
	 * @return the backend
	 */
	public String getBackend() {
		String backend = this.requestElement.getAttribute(ATTR_BACKEND);
		// A missing attribute reads as "", so both an unset backend and one set to "" give
		// DEFAULT_BACKEND.
		if (backend.length() == 0) {
			backend = DEFAULT_BACKEND;
		}
		return backend;
	}

	/**
	 * Adds a parameter to this Request.
	 * 
	 * @param name
	 *            the name of the parameter.
	 * @param value
	 *            the value for the parameter.
	 */
	public void addParameter(final String name, final String value) {
		Element parameter = document.createElement(TAG_PARAMETER);
		parameter.setAttribute(ATTR_NAME, name);
		Text text = document.createTextNode(value);

		requestElement.appendChild(parameter).appendChild(text);
	}

	/**
	 * Returns the list of parameter names for this request.
	 * 
	 * @return the parameter names.
	 */
	public List<String> getParameterNames() {
		List<String> result = Collections.emptyList();
		NodeList parameterNodes = requestElement
				.getElementsByTagName(TAG_PARAMETER);
		int size = parameterNodes.getLength();

		if (size > 0) {
			result = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				Element e = (Element) parameterNodes.item(i);
				String name = e.getAttribute(ATTR_NAME);
				// Parameters without a name are skipped. Duplicate names are all listed.
				if (name.length() > 0) {
					result.add(name);
				}
			}
		}
		return result;
	}

	/**
	 * Gives the value of the parameter with the specified parameterName.
	 * 
	 * @param parameterName
	 *            the name of the parameter.
	 * @return the parameter's value. Returns null if the parameter could not be
	 *         found.
	 */
	public String getParameterValue(final String parameterName) {
		NodeList parameters = requestElement
				.getElementsByTagName(TAG_PARAMETER);

		for (int i = 0; i < parameters.getLength(); i++) {
			Element e = (Element) parameters.item(i);
			// getAttribute never returns null, so equals is safe. With duplicate names the first
			// parameter wins, and a null name matches nothing.
			if (e.getAttribute(ATTR_NAME).equals(parameterName)) {
				return e.getTextContent();
			}
		}
		return null;
	}

	/**
	 * Returns this request's DOM tree representation.
	 * 
	 * @return the DOM tree.
	 */
	public Element asXML() {
		return requestElement;
	}

	/**
	 * Returns the string representation of the XML Element.
	 * 
	 * @return the request as XML string.
	 */
	public String toXMLString() {
		return convertNodeToString(requestElement);
	}

	/**
	 * Converts a node to a string using the internal Transformer.
	 * 
	 * @param node
	 *            the node to transform in a string.
	 * @return a serialized version of the node, or empty String if there was a
	 *         problem converting the node.
	 */
	public static String convertNodeToString(final Node node) {
		// Stays "" only if UTF-8 were unsupported, which the Java platform rules out. A failed
		// transform already yields empty bytes and so an empty string.
		String string = ""; //$NON-NLS-1$

		try {
			// Decoded with the same UTF-8 the transformer writes.
			string = new String(convertNodeToBytes(node),
					CommunicationChannel.ENCODING_UTF8);
		} catch (UnsupportedEncodingException e) {
			// Impossible
		}

		return string;
	}

	/**
	 * Converts a node into a UTF-8 byte array.
	 * 
	 * @param node
	 *            the node to transform into bytes.
	 * @return the byte representation of the node, or an empty array in case of
	 *         an error.
	 */
	public static byte[] convertNodeToBytes(final Node node) {
		// A null node yields an empty array without logging.
		if (node != null) {
			try {
				Source dom = new DOMSource(node);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				Result result = new StreamResult(outputStream);
				transformer.transform(dom, result);
				return outputStream.toByteArray();
			} catch (Exception e) {
				FourglstudioCorePlugin
						.log(new Status(IStatus.ERROR,
								"com.branerix.fourglstudio.core",
								"XML node could not be converted to bytes", e)); //$NON-NLS-1$
			}
		}
		return new byte[0];
	}

	/**
	 * Gives the DocumentBuilder associated with the request. This is made
	 * available for ReplyMessage module only since the Document for the
	 * ReplyMessage will have to be constructed (and thus created) by the
	 * ReplyMessage as it does not have a parent document yet.
	 * 
	 * @return the document builder.
	 */
	final static DocumentBuilder getDocumentBuilder() {
		// Package-private. ReplyMessage and MessageReader share this one builder, which is null if
		// its creation failed.
		return builder;
	}

}
