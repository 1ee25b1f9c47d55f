package com.branerix.fourglstudio.core.launchers.communication;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Takes care of reading data from the communication channel and translates it
 * (in the background) into an XML element whenever the data is complete.
 * 
 */
@SuppressWarnings("restriction")
public class MessageReader {

	/**
	 * Inner Runnable implementation that does the actual background parsing of
	 * the data from the client.
	 */
	private class ParserRunner extends DefaultHandler implements Runnable {

		private Document document;
		private Element rootElement;
		private final Stack<Element> elementStack = new Stack<Element>();
		private final StringBuffer text = new StringBuffer();

		@Override
		public void run() {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Do not resolve external entities or DTDs from the client
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				factory.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd",
						false);
				SAXParser saxParser = factory.newSAXParser();

				saxParser.parse(input, this);
			} catch (Exception e) {
				parseFailed(e);
			}

		}

		@Override
		public void characters(final char[] ch, final int start,
				final int length) throws SAXException {
			text.append(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {
			MessageReader.this.parseSucceeded(rootElement);
		}

		@Override
		public void endElement(final String uri, final String localName,
				final String qName) throws SAXException {
			Element e = elementStack.pop();
			assert (e.getTagName().equals(qName));
			if (elementStack.empty()) {
				rootElement = e;
				// Makes the stream report end of input, so the parser ends the document and calls
				// endDocument instead of blocking on the socket. Bytes after this line stay unread
				// for the next message.
				input.stopReading();
			} else {
				// Children are attached when they close, which keeps them in document order.
				elementStack.peek().appendChild(e);
			}

			// Text gathered since the last start tag is added after the element's children, then
			// cleared so it does not carry over to the parent.
			if (text.length() > 0) {
				Text textNode = document.createTextNode(text.toString());
				e.appendChild(textNode);
				text.setLength(0);
			}

		}

		@Override
		public void startDocument() throws SAXException {
			// Each message gets its own Document. The stack and root from any earlier parse are
			// discarded.
			document = builder.newDocument();
			elementStack.removeAllElements();
			rootElement = null;
		}

		@Override
		public void startElement(final String uri, final String localName,
				final String qName, final Attributes attributes)
				throws SAXException {
			Element e = document.createElement(qName);
			int nrAttributes = attributes.getLength();
			for (int i = 0; i < nrAttributes; i++) {
				e.setAttribute(attributes.getQName(i), attributes.getValue(i));
			}
			elementStack.push(e);
			text.setLength(0);
		}

	}

	/**
	 * Input stream that stops reading when one line has been read.
	 */
	private static class StoppableLineInputStream extends FilterInputStream {

		private boolean stop;

		/**
		 * Creates a new InputStream based on the inputstream.
		 * 
		 * @param inputStream
		 *            the inputstream.
		 */
		public StoppableLineInputStream(final InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public int available() throws IOException {
			if (stop) {
				return 0;
			}
			return super.available();
		}

		/**
		 * Closing is ignored because the parser may close its input when done, and the wrapped
		 * socket stream must stay open for later messages.
		 */
		@Override
		public void close() throws IOException {
			// IGNORE
		}

		@Override
		public int read() throws IOException {
			if (stop) {
				return -1;
			}
			return super.read();
		}

		@Override
		public int read(final byte[] b, final int off, final int len)
				throws IOException {
			if (stop) {
				return -1;
			}
			// Copies byte by byte and returns right after a newline, so one call never consumes
			// data beyond the current line. For "<a/>\n<b/>\n" a call with len 64 returns 5.
			int i = 0;
			boolean endOfLineFound = false;
			while (!endOfLineFound && i < len) {
				int next = read();
				if (next == -1) {
					return i == 0 ? -1 : i;
				}
				endOfLineFound = next == '\n';
				b[off + i] = (byte) next;
				++i;
			}
			return i;
		}

		/**
		 * Tells this InputStream to stop reading.
		 */
		public void stopReading() {
			stop = true;
		}

		/**
		 * Tells that the datastream is to be read again.
		 */
		public void continueReading() {
			stop = false;
		}
	}

	/**
	 * Parser to translate from the serialized XML to a Document.
	 */
	private static DocumentBuilder builder;

	// Load DocumentBuilder
	static {
		builder = RequestMessage.getDocumentBuilder();
	}

	/**
	 * Input stream to read from.
	 */
	private final StoppableLineInputStream input;

	/**
	 * Whether parsing has completed.
	 * <p>
	 * There are two different scenarios for which this may occur and both
	 * require identical actions from the MessageReader:
	 * <ol>
	 * <li> If a valid XML document has been parsed</li>
	 * <li> If an exception has been thrown during parsing </li>
	 * </ol>
	 */
	private volatile boolean completed;

	/**
	 * The parsed XML element, if valid. Only use after checking
	 * {@link #completed}.
	 */
	private Element parsedElement;

	public MessageReader(final InputStream source) {
		this.input = new StoppableLineInputStream(source);
	}

	/**
	 * Called if the XML has been parsed successfully.
	 * 
	 * @param rootElement
	 *            the document's root element.
	 */
	protected void parseSucceeded(final Element rootElement) {
		parsedElement = rootElement;
		completed = true;
	}

	/**
	 * Called if the XML could not be parsed.
	 */
	protected void parseFailed(final Exception exception) {
		try {
			FourglstudioCorePlugin.log(new Status(IStatus.ERROR,
					"com.branerix.fourglstudio.core",
					"XML message could not be parsed", exception)); //$NON-NLS-1$
		} catch (Exception e) {
			// IGNORE: we don't want to have any exceptions here
		}
		// Set even on failure so the waiting loop ends. parsedElement stays null after reset.
		completed = true;
	}

	/**
	 * Starts reading XML from the channel
	 */
	public void startReading() {
		// Each call starts a new parser thread. reset must be called first so the stream is not
		// still stopped.
		new Thread(new ParserRunner(), "MessageReaderThread").start(); //$NON-NLS-1$
	}

	/**
	 * Resets this Reader to prepare for a new operation.
	 */
	public void reset() {
		completed = false;
		parsedElement = null;
		input.continueReading();
	}

	/**
	 * Get whether parsing has completed.
	 * 
	 */
	public boolean completed() {
		return completed;
	}

	/**
	 * Gets the parsed element. Use only if {@link #completed} yields true, and
	 * if it is the correct type. Otherwise, the returned element may be null.
	 * 
	 * @return the reply element.
	 */
	public Element getParsedElement() {
		return parsedElement;
	}
}
