/*
 * Stand-in of the vendor's connectivity library (com.branerix.erpln.jca): the real library cannot be had.
 */
package com.branerix.erpln.jca.connectivity.event;

/**
 * Receives the events that arrive at an EventReceiver (see EventReceiver for the frame format).
 */
public interface IEventListener
{
	/**
	 * Called on the receiver's thread for each event, in the order received.
	 *
	 * @param event one event: an XML element on one line, e.g. &lt;Event type="ProcessBreak"&gt;...&lt;/Event&gt;
	 */
	void eventReceived(String event);
}
