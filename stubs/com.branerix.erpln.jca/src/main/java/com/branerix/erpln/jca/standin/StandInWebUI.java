/*
 * Stand-in of the Web UI client (the real Web UI cannot be had): the end of the attach channel of the studio.
 */
package com.branerix.erpln.jca.standin;

import com.branerix.erpln.jca.connectivity.JCAPlugin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A Web UI that listens for the studio on a port of this machine (localhost), for Attach launches.
 * Started by start(port), or when the backend stand-in starts if the system property
 * {@value #PORT_PROPERTY} names a port (0 = a free port; the port is written to the log).
 * <p>
 * Line protocol (the studio's CommunicationChannel): each request is one XML element on one line,
 * &lt;request backend="erp"&gt;&lt;command name="runprogram"&gt;&lt;arg&gt;...&lt;/arg&gt;...&lt;/command&gt;&lt;parameter
 * name="..."&gt;...&lt;/parameter&gt;...&lt;/request&gt;, answered on one line by &lt;reply success="true"/&gt; or
 * &lt;reply success="false"&gt;&lt;message level="error" code="1"&gt;&lt;summary&gt;...&lt;/summary&gt;&lt;/message&gt;&lt;/reply&gt;.
 * runprogram ttidesesstart with the 16 start arguments of the studio (session, task name, task label,
 * base version, task context, company, 7 profile settings, debug mode, session ID, event address) starts
 * the session as LaunchProcess does (see DebugHandlers), for the activity of the task label; runprogram
 * ttidesesstart alone shows the start form again and is acknowledged.
 */
public class StandInWebUI
{
	public static final String PORT_PROPERTY = "erpln.standin.webui.port";

	private static ServerSocket serverSocket;

	private StandInWebUI()
	{
	}

	/** Listens on the port of this machine (0 = a free one) unless listening already; returns the port. */
	public static synchronized int start(int port) throws Exception
	{
		if (serverSocket == null)
		{
			ServerSocket socket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
			serverSocket = socket;
			Thread acceptor = new Thread(() -> accept(socket), "Stand-in Web UI:" + socket.getLocalPort());
			acceptor.setDaemon(true);
			acceptor.start();
			JCAPlugin.getDefault().getLog().info("The stand-in Web UI listens on port " + socket.getLocalPort());
		}
		return serverSocket.getLocalPort();
	}

	private static void accept(ServerSocket socket)
	{
		while (!socket.isClosed())
		{
			try
			{
				Socket channel = socket.accept();
				Thread reader = new Thread(() -> serve(channel), "Stand-in Web UI channel");
				reader.setDaemon(true);
				reader.start();
			}
			catch (SocketException e)
			{
				return;
			}
			catch (Exception e)
			{
				JCAPlugin.getDefault().getLog().error("Stand-in Web UI: accepting a channel failed", e);
				return;
			}
		}
	}

	private static void serve(Socket channel)
	{
		try (Socket s = channel;
			 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			 PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				if (!line.isBlank())
				{
					out.print(reply(line) + "\n");
					out.flush();
				}
			}
		}
		catch (Exception e)
		{
			JCAPlugin.getDefault().getLog().error("Stand-in Web UI: the channel failed", e);
		}
	}

	private static String reply(String requestText)
	{
		try
		{
			Element command = XmlUtil.child(XmlUtil.parse(requestText).getDocumentElement(), "command");
			List<Element> args = XmlUtil.children(command, "arg");
			if (command == null || !command.getAttribute("name").equals("runprogram") || args.isEmpty()
					|| !args.get(0).getTextContent().equals("ttidesesstart"))
			{
				throw new StandInFault("Unknown command " + (command == null ? "" : command.getAttribute("name")));
			}
			if (args.size() > 1)
			{
				if (args.size() < 17)
				{
					throw new StandInFault("ttidesesstart needs 16 arguments");
				}
				StandInBackend backend = StandInBackend.get();
				synchronized (backend)
				{
					DebugHandlers.startSession(backend, args.get(15).getTextContent(), args.get(1).getTextContent(),
							args.get(3).getTextContent(), args.get(14).getTextContent().equals("true"), args.get(16).getTextContent());
				}
			}
			return "<reply success=\"true\"/>";
		}
		catch (Exception e)
		{
			String message = e.getMessage() != null ? e.getMessage() : e.toString();
			return "<reply success=\"false\"><message level=\"error\" code=\"1\"><summary>" + XmlUtil.escape(message)
					+ "</summary></message></reply>";
		}
	}
}
