/*
 * Stand-in of the vendor's connectivity library (com.branerix.erpln.jca): the real library cannot be had.
 */
package com.branerix.erpln.jca.connectivity;

import com.branerix.erpln.jca.standin.StandInBackend;

/**
 * One connection to a backend. call() hands the request envelope (XML written by the proxy's
 * RequestMessage) to the in-process StandInBackend and returns its response envelope. After
 * closeConnection() every call fails.
 */
public class BdeManager
{
	private final String m_connectionPointID;
	private volatile boolean m_closed = false;

	BdeManager(String connectionPointID)
	{
		m_connectionPointID = connectionPointID;
	}

	public String getConnectionPointID()
	{
		return m_connectionPointID;
	}

	/**
	 * Sends one request and waits for its answer.
	 *
	 * @param requestXml the request envelope
	 * @param timeOut milliseconds, 0 = none (the in-process stand-in answers synchronously)
	 * @return the response envelope
	 * @throws Exception when the connection is closed
	 */
	public String call(String requestXml, int timeOut) throws Exception
	{
		if (m_closed)
		{
			throw new Exception("Connection to connection point '" + m_connectionPointID + "' is closed");
		}
		return StandInBackend.get().dispatch(requestXml, m_connectionPointID);
	}

	public boolean isClosed()
	{
		return m_closed;
	}

	public void closeConnection() throws Exception
	{
		m_closed = true;
	}

	@Override
	public String toString()
	{
		return "BdeManager[" + m_connectionPointID + (m_closed ? ", closed]" : "]");
	}
}
