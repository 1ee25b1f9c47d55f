/*
 * Holds an XML request template as text and edits it by marker. replace swaps a marker for text,
 * addNode inserts text before a marker and keeps the marker so it can take more entries, and
 * remove deletes the marker. Subclasses fill the template this way and then pass the finished text
 * to the base request message.
 */
package com.branerix.fourglstudio.ui.search;

import com.branerix.fourglstudio.proxy.FourglStudioRequestMessage;
import com.branerix.fourglstudio.proxy.FourglstudioProxyPlugin;

/**
 * Every specific search request could extend this class. It already contains some helper methods
 */
public class SearchRequest extends FourglStudioRequestMessage
{
	protected static final String BUSINESSOBJECT = "FglStudio";
	protected String template;
	
	public SearchRequest(String a_OWTEMPLATE)
	{
		super(FourglstudioProxyPlugin.getDefault(),a_OWTEMPLATE);
		template=a_OWTEMPLATE;
	}

	/**
	 * For example, template a%mb with addNode("%m", "x") becomes ax%mb.
	 */
	protected void addNode(String replacementCode, String xmlText) 
	{
		StringBuffer result1 = new StringBuffer(template);
		int pos=result1.indexOf(replacementCode);
		String start = result1.substring(0,pos);
		String end = result1.substring(pos);
		StringBuffer finalResult = new StringBuffer(start);
	    finalResult=finalResult.append(xmlText);
	    finalResult=finalResult.append(end);
	    template=finalResult.toString();
	}
	
	/**
	 * When the marker is absent, indexOf gives -1 and substring throws, so each marker can be
	 * replaced or removed only once.
	 */
	protected void replace(String replacementCode, String xmlText) 
	{
		StringBuffer result1 = new StringBuffer(template);
		int pos=result1.indexOf(replacementCode);
		String start = result1.substring(0,pos);
		String end = result1.substring(pos+replacementCode.length());
		StringBuffer finalResult = new StringBuffer(start);
	    finalResult=finalResult.append(xmlText);
	    finalResult=finalResult.append(end);
	    template=finalResult.toString();
	}

	protected void remove(String replacementCode) 
	{
		StringBuffer result1 = new StringBuffer(template);
		int pos=result1.indexOf(replacementCode);
		String start = result1.substring(0,pos);
		String end = result1.substring(pos+replacementCode.length());
		StringBuffer finalResult = new StringBuffer(start);
	    finalResult=finalResult.append(end);
	    template=finalResult.toString();
	}
}
