/*
 * Stand-in of the vendor's connectivity library (com.branerix.erpln.jca): the real library cannot be had.
 */
package com.branerix.erpln.jca.connectivity.event;

import com.branerix.erpln.jca.connectivity.JCAPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * Listens on a TCP port of this machine in a thread and hands each received event to the listener.
 * <p>
 * Frame format (one for senders and receiver): a sender connects to the port and writes events as UTF-8
 * text, one event a line ending in "\n"; each event is one XML element without line breaks (a line break
 * inside a value is written as &amp;#10;), e.g.
 * <code>&lt;Event type="ProcessBreak"&gt;&lt;sessionID&gt;1&lt;/sessionID&gt;&lt;line&gt;12&lt;/line&gt;&lt;/Event&gt;</code>.
 * A connection may carry any number of events; empty lines are skipped. Several senders may be connected
 * at once; each connection is read on a thread of its own.
 */
public class EventReceiver
{
	private final int m_port;
	private final IEventListener m_listener;
	private ServerSocket m_serverSocket;

	public EventReceiver(int port, IEventListener listener)
	{
		m_port = port;
		m_listener = listener;
	}

	/** Binds the port (throws when it is taken) and starts accepting senders. */
	public void start() throws IOException
	{
		m_serverSocket = new ServerSocket(m_port);
		Thread acceptor = new Thread(this::accept, "EventReceiver:" + m_port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException
	{
		if (m_serverSocket != null)
		{
			m_serverSocket.close();
			m_serverSocket = null;
		}
	}

	public int getPort()
	{
		return m_port;
	}

	private void accept()
	{
		ServerSocket serverSocket = m_serverSocket;
		while (serverSocket != null && !serverSocket.isClosed())
		{
			try
			{
				Socket socket = serverSocket.accept();
				Thread reader = new Thread(() -> read(socket), "EventReceiver:" + m_port + " reader");
				reader.setDaemon(true);
				reader.start();
			}
			catch (SocketException e)
			{
				return; // closed by stop()
			}
			catch (IOException e)
			{
				JCAPlugin.getDefault().getLog().error("Event receiver on port " + m_port + " failed", e);
				return;
			}
		}
	}

	private void read(Socket socket)
	{
		try (Socket s = socket;
			 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				if (!line.isBlank())
				{
					m_listener.eventReceived(line);
				}
			}
		}
		catch (Exception e)
		{
			JCAPlugin.getDefault().getLog().error("Event receiver on port " + m_port + ": reading an event failed", e);
		}
	}
}
