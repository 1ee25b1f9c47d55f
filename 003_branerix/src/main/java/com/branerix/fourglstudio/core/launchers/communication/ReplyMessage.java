package com.branerix.fourglstudio.core.launchers.communication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Represents the Reply element used for the communication. This class is a
 * wrapper around an XML-element that represents the actual reply.
 * <p>
 * Reply messages start with a success flag followed by an inner message. The
 * inner message starts with a level and a summary, optionally followed by
 * details and a code.
 */
@SuppressWarnings("restriction")
public class ReplyMessage {

	/**
	 * Level attribute.
	 */
	static final String ATTR_LEVEL = "level";

	/**
	 * Tag name for details.
	 */
	static final String TAG_DETAIL = "detail";

	/**
	 * Tag name for messages.
	 */
	static final String TAG_MESSAGE = "message";

	/**
	 * Tag that identifies a reply.
	 */
	static final String TAG_REPLY = "reply";

	/**
	 * Success attribute.
	 */
	static final String ATTR_SUCCESS = "success";

	/**
	 * Tag name for summary.
	 */
	static final String TAG_SUMMARY = "summary";

	/**
	 * Attribute name for the code.
	 */
	static final String ATTR_CODE = "code";

	/**
	 * Enumeration of the different levels an inner message may have.
	 */
	public enum MessageLevel {
		INFO, WARNING, ERROR;
	}

	/**
	 * Inner message of a reply message.
	 */
	public class InnerMessage {
		/**
		 * The XMLNode that is represented by this inner message.
		 */
		private final Element innerMessageElement;

		/**
		 * Creates a new inner message with the specified level.
		 * 
		 * @param level
		 *            the level of the message.
		 */
		public InnerMessage(final MessageLevel level) {
			innerMessageElement = document.createElement(TAG_MESSAGE);
			// Stored lower case, e.g. "warning". getLevel upper-cases it back to match the enum
			// constant.
			innerMessageElement
					.setAttribute(ATTR_LEVEL, level.name().toLowerCase());
		}

		/**
		 * Creates a representation of an existing inner message.
		 * 
		 * @param innerMessage
		 *            A 'message' node.
		 */
		public InnerMessage(final Element innerMessage) {
			assert (innerMessage != null && innerMessage.getTagName().equals(
					TAG_MESSAGE));
			innerMessageElement = innerMessage;
		}

		/**
		 * Sets the summary for the inner message.
		 * 
		 * @param summary
		 *            the new summary.
		 */
		public void setSummary(final String summary) {
			Element summaryElement = document.createElement(TAG_SUMMARY);
			org.w3c.dom.Text text = document.createTextNode(summary);
			summaryElement.appendChild(text);
			// Inserted as first child so the summary precedes details whatever the call order. A
			// second call adds another summary in front, and getSummary then returns the newest.
			innerMessageElement.insertBefore(summaryElement,
					innerMessageElement.getFirstChild());
		}

		/**
		 * Returns the value of the summary, or null if unset.
		 * 
		 * @return the summary.
		 */
		public String getSummary() {
			// Searches all descendants in document order and uses the first match.
			NodeList summary = innerMessageElement.getElementsByTagName("summary");
			String result = null;
			if (summary.getLength() > 0) {
				Element e = (Element) summary.item(0);
				result = e.getTextContent();
			}
			return result;
		}

		/**
		 * Adds a detail line to the inner message.
		 * 
		 * @param detail
		 *            the explanation to add.
		 */
		public void addDetail(final String detail) {
			Element detailNode = document.createElement(TAG_DETAIL);
			Text text = document.createTextNode(detail);
			detailNode.appendChild(text);
			innerMessageElement.appendChild(detailNode);
		}

		/**
		 * Returns the list of detail lines of the inner message.
		 * 
		 * @return the list of details, or an empty list if no details were
		 *         given.
		 */
		public List<String> getDetails() {
			// The list returned when there are no details is immutable.
			List<String> result = Collections.emptyList();
			NodeList detailNodes = innerMessageElement
					.getElementsByTagName(TAG_DETAIL);
			int size = detailNodes.getLength();

			if (size > 0) {
				result = new ArrayList<String>(size);
				for (int i = 0; i < size; i++) {
					Element e = (Element) detailNodes.item(i);
					result.add(e.getTextContent());
				}
			}
			return result;
		}

		/**
		 * Adds a code attribute to the inner message.
		 * 
		 * @param code
		 *            the code to add.
		 */
		public void setCode(final String code) {
			innerMessageElement.setAttribute(ATTR_CODE, code);
		}

		/**
		 * Gives the code for this inner message.
		 * 
		 * @return the code, or null if not set.
		 */
		public String getCode() {
			String result = innerMessageElement.getAttribute(ATTR_CODE);
			// DOM returns "" for a missing attribute, so an absent code and an empty one both give
			// null.
			if (result.length() > 0) {
				return result;
			}
			return null;
		}

		/**
		 * Gives the DOM representation of this inner message.
		 * 
		 * @return the XML element.
		 */
		public Element asXML() {
			return innerMessageElement;
		}

		/**
		 * Gives the message level of this inner message.
		 * 
		 * @return the level, or null if none could be determined.
		 */
		public MessageLevel getLevel() {
			final String level = innerMessageElement.getAttribute(ATTR_LEVEL);
			try {
				// A missing attribute reads as "" and, like any unknown name, makes valueOf throw,
				// so null is returned.
				return MessageLevel.valueOf(level.toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}

	/**
	 * The Document that this message's root element has been created for.
	 */
	private final Document document;

	/**
	 * root of the reply tree.
	 */
	private final Element replyElement;

	/**
	 * Creates a new reply message. Note that the root element 'reply' is not
	 * added to the document.
	 * 
	 * @param success
	 *            whether the operation that the reply is for succeeded or not.
	 */
	public ReplyMessage(final boolean success) {
		// Uses the builder shared with RequestMessage. The reply element is created but not
		// appended to the document, and serialization works on the element alone.
		document = RequestMessage.getDocumentBuilder().newDocument();
		replyElement = document.createElement(TAG_REPLY);
		this.setSuccess(success);
	}

	/**
	 * Constructs a message from an existing XMLNode.
	 * 
	 * @param reply
	 *            the XMLNode that is represented by this Reply.
	 */
	public ReplyMessage(final Element reply) {
		assert (reply != null && reply.getTagName().equals(TAG_REPLY));
		replyElement = reply;
		// New child nodes are created from this owner document, because DOM refuses to append
		// nodes that belong to a different document.
		document = reply.getOwnerDocument();
	}

	public boolean isSuccess() {
		String attribute = this.replyElement.getAttribute(ATTR_SUCCESS);
		// Only "true", in any case, counts. A missing attribute gives false.
		return Boolean.parseBoolean(attribute);
	}

	private void setSuccess(final boolean success) {
		this.replyElement.setAttribute(ATTR_SUCCESS, String.valueOf(success));

	}

	/**
	 * Gives the inner message, or null if none existed.
	 * 
	 * @return the inner message.
	 */
	public InnerMessage getInnerMessage() {
		NodeList innerMessages = replyElement
				.getElementsByTagName(TAG_MESSAGE);
		if (innerMessages.getLength() > 0) {
			Element e = (Element) innerMessages.item(0);
			return new InnerMessage(e);
		}
		return null;
	}

	/**
	 * Appends an inner message based on the specified properties to this
	 * reply.
	 * 
	 * @param level
	 *            the level of the message.
	 * @param summary
	 *            the summary of the message. Must not be null.
	 * @param details
	 *            the details of the message. May be empty or null.
	 */
	public void setInnerMessage(final MessageLevel level, final String summary,
			final String... details) {
		InnerMessage innerMessage = new InnerMessage(level);
		innerMessage.setSummary(summary);
		if (details != null) {
			for (String detail : details) {
				innerMessage.addDetail(detail);
			}
		}
		// Appends, so repeated calls add more messages, but getInnerMessage only returns the
		// first.
		replyElement.appendChild(innerMessage.asXML());
	}

	/**
	 * Converts this Reply to a XMLNode.
	 * 
	 * @return the XML element for this reply.
	 */
	public Element asXML() {
		return replyElement;
	}

	/**
	 * Returns the string representation of the XML Element.
	 * 
	 * @return the reply as XML string.
	 */
	public String toXMLString() {
		// Serialized by the transformer shared with RequestMessage, so the output is UTF-8 without
		// indentation or XML declaration.
		return RequestMessage.convertNodeToString(replyElement);
	}

}
