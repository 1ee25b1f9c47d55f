package com.branerix.fourglstudio.core.launchers.communication;

import com.branerix.fourglstudio.core.FourglstudioCorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

/**
 * Abstracts the communication with the program that has been launched by the
 * launch delegate.
 * <p>
 * The current implementation uses a simple protocol based on XML. Each message
 * is a valid XML document, received on a single line and ending with a newline.
 * This allows a client to send and receive multiple messages over the same
 * connection. The client is responsible of supplying valid input.
 * <p>
 * The XML messages should be wrapped in either a {@link RequestMessage} or a
 * {@link ReplyMessage} wrapper depending on the direction of communication.
 * <p>
 * When this interface is used by a third-party, the channel can safely be
 * closed after the last replied message has been handled.
 */
@SuppressWarnings("restriction")
public class CommunicationChannel {

	/**
	 * Encoding that is used for sending messages.
	 */
	public static final String ENCODING_UTF8 = "UTF-8";

	/**
	 * Default timeout in seconds to wait for a reply.
	 */
	public static final int DEFAULT_TIMEOUT = 10;

	/**
	 * The socket on which messages are received and sent.
	 */
	private final Socket socket;

	/**
	 * The stream from the client. Access via getInput only.
	 */
	private InputStream input;

	/**
	 * The writer to the client. Access via getOutput only.
	 */
	private OutputStreamWriter output;

	/**
	 * Reader that is used for this channel. Access via getMessageReader only.
	 */
	private MessageReader messageReader;

	/**
	 * How long to wait for a response. In seconds.
	 */
	private int timeout = DEFAULT_TIMEOUT;

	/**
	 * Wraps this connection to a program that has been launched by the launch
	 * delegate.
	 * 
	 * @param socket
	 *            the socket to write to and read from. Must not be null and
	 *            must be connected.
	 */
	public CommunicationChannel(final Socket socket) {
		assert (socket != null && socket.isConnected());
		this.socket = socket;
	}

	/**
	 * Sends the request and waits for a reply not exceeding the timeout (see
	 * {@link #setTimeout}) but in any case waiting until the reply message is
	 * complete.
	 * 
	 * @param request
	 *            the request to send.
	 * @return the client's reply, or null if there was a timeout or an invalid
	 *         reply.
	 * @throws CoreException
	 *             if anything unexpected happens with the streams.
	 */
	public ReplyMessage sendMessage(final RequestMessage request)
			throws CoreException {
		// Clears the previous result and lifts the stop that ended the last message on the shared
		// stream. It must precede startReading, which starts a new parser thread at once.
		getMessageReader().reset();
		getMessageReader().startReading();

		// Taken before sending, so time spent writing counts against the timeout.
		long startTime = System.currentTimeMillis();
		send(request);

		// Run a loop to wait until timeout is reached
		Thread.yield();
		while (!getMessageReader().completed()) {
			try {
				Thread.sleep(10);
				// Completion is checked again after the sleep so that a reply arriving meanwhile
				// is not dropped. The 1000L makes the product long, so large timeouts do not
				// overflow int. With timeout 10, the wait gives up once more than 10,000 ms have
				// passed since startTime. A zero or negative timeout never gives up.
				if (!getMessageReader().completed() && timeout > 0
						&& timeout * 1000L + startTime < System
								.currentTimeMillis()) {
					return null;
				}
			} catch (InterruptedException e) {
				// Keep the interrupt status and give up waiting, as on a timeout.
				Thread.currentThread().interrupt();
				return null;
			}
		}

		Element e = getMessageReader().getParsedElement();
		// The element is null after a parse failure. A root other than "reply" is not accepted
		// either.
		if (e == null || !e.getTagName().equals(ReplyMessage.TAG_REPLY)) {
			return null;
		}

		return new ReplyMessage(e);
	}

	/**
	 * Closes the communication channel.
	 */
	public void close() {
		try {
			// Closing the socket also closes its streams. A failure here is only logged as a
			// warning.
			socket.close();
		} catch (IOException e) {
			FourglstudioCorePlugin
					.log(new Status(
							IStatus.WARNING,
							"com.branerix.fourglstudio.core",
							"Exception when closing CommunicationChannel", e)); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the timeout for {@link #sendMessage(RequestMessage)} operations.
	 * 
	 * @param timeout
	 *            the time to wait for replies, in seconds. If zero or negative,
	 *            no timeout will be used.
	 */
	public void setTimeout(final int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Gives the timeout value for messages.
	 * 
	 * @see #setTimeout(int)
	 * @return the timeout in seconds.
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Sends the specified request message to the client.
	 * 
	 * @param message
	 *            the message to send.
	 * @throws CoreException
	 *             if anything unexpected happens with the streams.
	 */
	private void send(final RequestMessage message) throws CoreException {
		if (socket.isClosed()) {
			throw new CoreException(
					new Status(
							IStatus.ERROR,
							"com.branerix.fourglstudio.core",
							"Trying to send a message over a closed channel"));
		}

		try {
			getOutput().write(message.toXMLString());
			// Write a newline to terminate the message.
			getOutput().write('\n');
			// The writer buffers, so without flush the request may never reach the client and the
			// wait ends in a timeout.
			getOutput().flush();
		} catch (IOException e) {
			// Always throws, so nothing after this runs.
			throwCoreException("Unable to send request", e);
		}
	}

	/**
	 * Gives this channel's input stream.
	 * 
	 * @return the inputstream.
	 * @throws CoreException
	 *             if the stream could not be obtained.
	 */
	private InputStream getInput() throws CoreException {
		if (input == null) {
			try {
				input = socket.getInputStream();
			} catch (IOException e) {
				throwCoreException(
						"Unable to obtain InputStream from client socket", e);
			}
		}
		return input;
	}

	/**
	 * Gives this channel's output stream.
	 * 
	 * @return the output stream.
	 * @throws CoreException
	 *             if the stream could not be obtained.
	 */
	private OutputStreamWriter getOutput() throws CoreException {
		if (output == null) {
			try {
				// Created once and reused, so every message is written as UTF-8 through the same
				// writer.
				output = new OutputStreamWriter(socket.getOutputStream(),
						ENCODING_UTF8);
			} catch (IOException e) {
				throwCoreException(
						"Unable to obtain OutputStream from client socket", e);
			}
		}
		return output;
	}

	/**
	 * Creates (if necessary) and gives the message reader associated with this
	 * channel.
	 * 
	 * @return the message reader.
	 * @throws CoreException
	 *             if the input stream could not be obtained.
	 */
	private MessageReader getMessageReader() throws CoreException {
		if (messageReader == null) {
			// Created once per channel over the same input stream, so successive replies are read
			// from one connection.
			messageReader = new MessageReader(getInput());
		}
		return messageReader;
	}

	/**
	 * Helper method that throws a new CoreException with the provided message
	 * and wrapping the provided exception.
	 * 
	 * @param message
	 *            the message for the core exception.
	 * @param exception
	 *            the original exception.
	 * @throws CoreException
	 *             always
	 */
	private void throwCoreException(final String message,
			final Throwable exception) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR,
				"com.branerix.fourglstudio.core", message,
				exception));
	}
}
