/*
 * Runs an Eclipse search against a remote repository as three kinds of XML request: StartSearch
 * sends the pattern, packages, component types, range and options and yields a search ID.
 * RetrieveSearchResults is then polled with that ID until the server reports the search finished,
 * and CancelSearch ends the server-side process. Each polled hit becomes a SearchComponent placed
 * under one activity root, created on the first hit, and is added as a match to the result that
 * getSearchResult creates. The fields each poll writes (progress, finished flag, data-ready flag)
 * are shared state that readResults reads to drive the monitor and to decide whether to poll
 * again, sleep or stop.
 */
package com.branerix.fourglstudio.ui.search;

import com.branerix.erpln.jca.connectivity.BdeManager;
import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;
import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.projectserver.ProjectProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.search.internal.core.text.PatternConstructor;
import org.eclipse.search.internal.ui.text.SearchResultUpdater;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class executes the application search
 */
@SuppressWarnings("restriction")
public class ApplicationSearchQuery implements ISearchQuery {

	/**
	 * Text sent as the pattern of StartSearch; getSearchPattern and the result label also use it.
	 */
	private final String fSearchText;

	private final boolean fIsCaseSensitive;
	
	// do we include expired components
	private final boolean includeExpired;

	/**
	 * Activity used as the name of the root SearchComponent and copied into every hit node.
	 */
	private final String activity;
	
	/**
	 * Upper and lower bounds of the component range: an empty toComp leaves the range out of the
	 * request, and an empty fromComp sends an open lower bound.
	 */
	private final String toComp;
	
	private final String fromComp;
	
	// the search ID coming from StartSearch
	private String searchProcessNumber;
	// the fields coming from RetrieveSearchResults
	private String progress;
	/**
	 * Shown as the monitor task name after each poll.
	 */
	private String progressInfo;
	/**
	 * Polling continues only while this equals "no"; any other value ends the loop, including the
	 * empty string set after a failed request.
	 */
	private String searchFinished;
	/**
	 * When this is "no", readResults waits two seconds before the next poll.
	 */
	private String dataReadyToBeRead;
	// the reason for the cancel
	private String cancelReason = "";
	/**
	 * Root of the hit tree; run resets it and the first hit of that run creates it.
	 */
	private SearchComponent rootSearchComp = null; 
	// max 50000 hits allowed
	private int maxHits = 50000;

	/**
	 * Both lists are replaced by the constructor arguments; each entry becomes one packageCode or
	 * compType element of StartSearch.
	 */
	List<String> packageList = new ArrayList<String>();
	List<String> componentTypeList = new ArrayList<String>();
	
	/**
	 * Created once by getSearchResult and reused after that; retrieveSearch adds matches to it, so
	 * run calls getSearchResult before polling.
	 */
	private ApplicationSearchResult fResult;
	
	/**
	 * Gives the repository address and activity context used for every request.
	 */
	public IProject m_project;
	
	/**
	 * The package, range and component-type markers are insertion points that can take several
	 * nodes, while the pattern and option markers are replaced once. finishTemplate then removes
	 * the insertion markers. The options must be set before execute, or their marker text stays in
	 * the message.
	 */
	public class StartSearch extends SearchRequest
	{
		private static final String METHOD = "StartSearch";
		private static final String PATTERN = "%pattern";
	    private static final String PACKAGECODE = "%packageCode";
	    private static final String SEARCHRANGE = "%searchRange";
	    private static final String COMPTYPE = "%compType";
	    private static final String EXPIRED = "%expired";
	    private static final String MATCHCASE = "%matchcase";
		private static final String OWTEMPLATE =
    		"@<FglStudio>"+
    			"<pattern>"+PATTERN+"</pattern>"+
    			"<searchPackages>"+PACKAGECODE+"</searchPackages>"+
    			SEARCHRANGE +
    			"<searchSelection>"+COMPTYPE+"</searchSelection>"+
    			"<searchOptions>"+
    				"<Expired>"+EXPIRED+"</Expired>"+
    				"<MatchCase>"+MATCHCASE+"</MatchCase>"+
    			"</searchOptions>"+
    		"</FglStudio>";
		    
		public StartSearch()
		{
			super(OWTEMPLATE);
		}
		
		public void setSearchPattern(String pattern)
		{
			replace(PATTERN,pattern);
		}
		
		public void addPackageCode(String packageCode)
		{
			addNode(PACKAGECODE,"<packageCode>"+packageCode+"</packageCode>");
		}
		
		/**
		 * A range is sent only when the upper bound is non-empty; for example from "" and to "X"
		 * gives <searchRange><from/><to>X</to></searchRange>.
		 */
		public void addSearchRange(String fromValue, String toValue)
		{
			if (toValue.isEmpty())
				return;
			String rangeValues;
			if (fromValue.isEmpty())
				rangeValues = "<searchRange><from/>";
			else
				rangeValues = "<searchRange><from>" + fromValue + "</from>";
			rangeValues = rangeValues.concat("<to>"+ toValue + "</to></searchRange>");
			addNode(SEARCHRANGE,rangeValues);
		}

		public void addComponentType(String compType)
		{
			addNode(COMPTYPE,"<compType>"+compType+"</compType>");
		}

		public void setExpired(boolean inlcudeExpired) {
			if (inlcudeExpired)
				replace(EXPIRED,"yes");
			else
				replace(EXPIRED,"no");
		}

		public void setMatchcase(boolean matchcase) {
			if (matchcase)
				replace(MATCHCASE,"yes");
			else
				replace(MATCHCASE,"no");
		}
		
		/**
		 * Can run only once, because a second call finds no markers to remove and substring
		 * throws. The substring drops the leading @ of the template.
		 */
		public void finishTemplate()
		{
			remove(PACKAGECODE);
			remove(SEARCHRANGE);
			remove(COMPTYPE);
			setCompleteTDEMessage(template.substring(1));
		}
		
		/**
		 * Finishes the template, sets the processingScope attribute to not_applicable and sends
		 * the request to the FglStudio business object.
		 */
		public ResponseMessage execute()
		{
			finishTemplate();
			addInputControllingAttribute(METHOD,"processingScope","not_applicable");
			return executeBde(BUSINESSOBJECT,METHOD);
		}
	}

	/**
	 * Asks the server for the next batch of hits and the status of the search whose ID came from
	 * StartSearch.
	 */
	public class RetrieveSearchResults extends SearchRequest
	{
		private static final String METHOD = "RetrieveSearchResults";
		private static final String SEARCHID = "%searchID";
		private static final String OWTEMPLATE =
    		"@<FglStudio>"+
	    		"<searchID>"+SEARCHID+"</searchID>"+
	    	"</FglStudio>";
			    
		public RetrieveSearchResults()
		{
			super(OWTEMPLATE);
		}
		
		public void setSearchID(String searchID)
		{
			replace(SEARCHID,searchID);
		}
		
		public void finishTemplate()
		{
			setCompleteTDEMessage(template.substring(1));
		}
		
		public ResponseMessage execute()
		{
			finishTemplate();
			addInputControllingAttribute(METHOD,"processingScope","not_applicable");
			return executeBde(BUSINESSOBJECT,METHOD);
		}
	}

	/**
	 * Asks the server to stop the search process with the given ID.
	 */
	public class CancelSearch extends SearchRequest
	{
		private static final String METHOD = "CancelSearch";
		private static final String SEARCHID = "%searchID";
		private static final String OWTEMPLATE =
    		"@<FglStudio>"+
	    		"<searchID>"+SEARCHID+"</searchID>"+
	    	"</FglStudio>";
			    
		public CancelSearch()
		{
			super(OWTEMPLATE);
		}
		
		public void setSearchID(String searchID)
		{
			replace(SEARCHID,searchID);
		}
		
		public void finishTemplate()
		{
			setCompleteTDEMessage(template.substring(1));
		}
		
		public ResponseMessage execute()
		{
			finishTemplate();
			addInputControllingAttribute(METHOD,"processingScope","not_applicable");
			return executeBde(BUSINESSOBJECT,METHOD);
		}
	}
	
	/**
	 * Only stores its arguments; no request is sent until run.
	 */
	public ApplicationSearchQuery(String searchText, boolean isCaseSensitive, boolean includeExpired, String activity, List<String> a_packageList,
			List<String> a_componentTypeList, String fromComp, String toComp, IProject m_project) {
		fSearchText= searchText;
		fIsCaseSensitive= isCaseSensitive;
		this.includeExpired= includeExpired;
		this.activity= activity;
		this.packageList= a_packageList;
		this.componentTypeList= a_componentTypeList;
		this.m_project= m_project;
		this.toComp= toComp;
		this.fromComp= fromComp;
	}
	
	/**
	 * Returning true lets Eclipse call run in a background job, where the blocking polls and
	 * sleeps take place.
	 */
	public boolean canRunInBackground() {
		return true;
	}
	/**
	 * getSearchResult must create fResult before retrieveSearch adds to it, and removeAll clears
	 * the matches of an earlier run. When polling ends normally a CancelSearch is still sent; when
	 * readResults stops early it has already sent one itself. OK is returned in every case because
	 * failures are only logged.
	 */
	public IStatus run(IProgressMonitor monitor) {
		rootSearchComp= null;
		monitor.setTaskName("Application Search");
		AbstractTextSearchResult textResult= (AbstractTextSearchResult) getSearchResult();
		textResult.removeAll();
		// first start the search
		searchProcessNumber= startSearch();
		if (readResults(monitor))
			cancelSearch();
		return Status.OK_STATUS;
	}
	/**
	 * An errMsg element is logged, then thrown and caught in this same method, where it is logged
	 * again. Any failure makes the method return "0" as the search ID, which the later retrieve
	 * and cancel requests then use.
	 */
	private String startSearch() {
		try {
			// first start the search
			StartSearch search=new StartSearch();
			search.setSearchPattern(getSearchString());
			ProjectProperties projectProperties = new ProjectProperties(m_project);
			String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();
			BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
			Element cmContext = projectProperties.getActivityID();
			search.setBdeManager(bdeManager,cmContext);
			for (String pack: packageList)
				search.addPackageCode(pack);
			for (String type: componentTypeList)
				search.addComponentType(type);
			search.addSearchRange(fromComp, toComp);
			search.setExpired(includeExpired);
			search.setMatchcase(fIsCaseSensitive);
			ResponseMessage rspMessage = search.execute();
			Document doc = rspMessage.getResponseMessageDataAreaAsDocument();
			Node node = null;
			node = doc.getElementsByTagName("errMsg").item(0);
			if (node!=null) {
				String error = node.getFirstChild().getNodeValue();
				Status status = new Status(
						IStatus.ERROR,
						"com.branerix.fourglstudio.ui",
						0,
						error,
						null);
				FourglstudioUiPlugin.log(status);
				throw new RuntimeException(error);
			}
			// the search ID identifies this search in the later retrieve and cancel requests
			return doc.getElementsByTagName("searchID").item(0).getFirstChild().getNodeValue();
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.ui",
					0,
					"Global search connection failed. ",
					e) );
		}
		return "0";
	}
	/**
	 * Sends CancelSearch for the current search ID; errors are logged and never propagate.
	 */
	private void cancelSearch() {
		try {
			CancelSearch search=new CancelSearch();
			search.setSearchID(searchProcessNumber);
			ProjectProperties projectProperties = new ProjectProperties(m_project);
			String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();
			BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
			Element cmContext = projectProperties.getActivityID();
			search.setBdeManager(bdeManager,cmContext);
			ResponseMessage rspMessage = search.execute();
			Document doc = rspMessage.getResponseMessageDataAreaAsDocument();
			// find if there is an error in the RSP
			Node node = null;
			node = doc.getElementsByTagName("errMsg").item(0);
			if (node!=null) {
				String error = node.getFirstChild().getNodeValue();
				Status status = new Status(
						IStatus.ERROR,
						"com.branerix.fourglstudio.ui",
						0,
						error,
						null);
				FourglstudioUiPlugin.log(status);
				throw new RuntimeException(error);
			}
		} catch (Exception e) {
			FourglstudioUiPlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.ui",
					0,
					"Global search connection failed. ",
					e) );
		}
	}
	// retrieve the search result
	// returns the total number of hits
	private int retrieveSearch(int numHitsTotal) {
		// Number of child nodes taken from this response, capped so that the total stays at most
		// maxHits. For example, with 49990 hits so far and 25 children, only the first 10 are
		// read.
		int numHits= 0;
		try {
			// search result
			RetrieveSearchResults search= new RetrieveSearchResults();
			search.setSearchID(searchProcessNumber);
			ProjectProperties projectProperties = new ProjectProperties(m_project);
			String bc_address = projectProperties.getDevelopmentTimeRepositoryAddress();
			BdeManager bdeManager = ConnectivityProxyPlugin.getOLEBdeManager(bc_address);
			Element cmContext = projectProperties.getActivityID();
			search.setBdeManager(bdeManager,cmContext);
			ResponseMessage rspMessage = search.execute();
			Document doc = rspMessage.getResponseMessageDataAreaAsDocument();
			Node node= null;
			node= doc.getElementsByTagName("errMsg").item(0);
			if (node != null) {
				String error = node.getFirstChild().getNodeValue();
				Status status = new Status(
						IStatus.ERROR,
						"com.branerix.fourglstudio.ui",
						0,
						error,
						null);
				FourglstudioUiPlugin.log(status);
				throw new RuntimeException(error);
			}
			// first find the progress
			progress= getNodeValue(doc,"Progress");
			progressInfo= getNodeValue(doc,"ProgressInfo");
			searchFinished= getNodeValue(doc,"searchFinished");
			dataReadyToBeRead= getNodeValue(doc,"dataReadyToBeRead");
			// find the search results
			NodeList list = doc.getElementsByTagName("searchResults");
			// All child nodes of searchResults are counted, so a node that is not a searchResult
			// element still counts toward the total without adding a match.
			if (list.getLength()>0) {
				Node root= list.item(0);
				NodeList children= root.getChildNodes();
				//every child of root is a search result
				numHits= children.getLength();
				if (numHits > (maxHits-numHitsTotal))
					// maximum allowed reached
					numHits= (maxHits-numHitsTotal);
				for (int i=0; i<numHits; i++) {
					try {
						if (children.item(i).getNodeName().equals("searchResult")) {
							NodeList resChildren= children.item(i).getChildNodes();
							String pack= "";
							String modu= "";
							String comp= "";
							String comT= "";
							String line= "";
							String numb= "";
							for (int j=0; j<resChildren.getLength(); j++)
							{
								Node child= resChildren.item(j);
								if (child.getNodeName().equals("Package"))
									pack= child.getFirstChild().getNodeValue();
								if (child.getNodeName().equals("Module"))
									modu= child.getFirstChild().getNodeValue();
								if (child.getNodeName().equals("CompName"))
									comp= child.getFirstChild().getNodeValue().trim();
								if (child.getNodeName().equals("CompType"))
									comT= child.getFirstChild().getNodeValue().trim();
								if (child.getNodeName().equals("Line"))
									line= child.getFirstChild().getNodeValue();
								if (child.getNodeName().equals("LineNr"))
									numb= child.getFirstChild().getNodeValue();
							}
							// The root is made on the first hit; the SearchComponent constructor
							// then files each hit under it by package, type, module and component.
							if (rootSearchComp == null)
								rootSearchComp = new SearchComponent(activity);
							// The component code is package, module and name joined without
							// separators, and tabs in the line text become spaces. A missing or
							// non-numeric LineNr makes Integer.valueOf throw, and the inner catch
							// skips just that hit.
							SearchComponent searhComp= new SearchComponent(activity, pack, comT, modu, pack+modu+comp, Integer.valueOf(numb), line.replace('\t', ' '), rootSearchComp);
							fResult.addMatch(new ApplicationComponentMatch(searhComp));
						}
					} catch (Exception e) {
						// silently continue
					}
				}
			}
		} catch (Exception e) {
			// a failed request ends the polling loop
			searchFinished= "";
			FourglstudioUiPlugin.log(new Status(
					IStatus.ERROR,
					"com.branerix.fourglstudio.ui",
					0,
					"Global search connection failed. ",
					e) );
		}
		return numHits+numHitsTotal;
	}
	/**
	 * Returns the text of the first element with that name, or an empty string when the element or
	 * its text is missing.
	 */
	private String getNodeValue(Document doc, String nodeName) {
		Node n1= doc.getElementsByTagName(nodeName).item(0);
		if (n1!=null) {
			n1= n1.getFirstChild();
			if (n1!=null)
				return n1.getNodeValue();
		}
		return "";
	}
	/**
	 * Returns true when the server reports the search finished or a request fails. Returns false
	 * when the user cancels or maxHits is reached; in that case it has already sent CancelSearch
	 * and set the cancel reason.
	 */
	private boolean readResults(IProgressMonitor monitor) {
		int numHits= 0;
		monitor.beginTask("Searching", 100);
		// keep reading the results and updating the monitor
		// until the search is finished or the monitor is cancelled
		int lstProgr= 0;
		monitor.worked(lstProgr);
		// Must be "no" before the loop, so that the first poll runs.
		searchFinished= "no";
		setCancelReason("");
		while (searchFinished.equals("no")) {
			numHits= retrieveSearch(numHits);
			// Progress is a running percentage out of the 100 units given to beginTask, so only
			// the increase is reported: going from 30 to 55 calls worked(25). An empty value keeps
			// the last figure.
			int progr= (progress == null || progress.isEmpty()) ? lstProgr : Integer.valueOf(progress);
			// Indicate progress and remaining task
			monitor.worked(progr-lstProgr);
			monitor.setTaskName(progressInfo);
			lstProgr= progr;
			// if the task is cancelled or maximum amount of hits reached, stop.
			if (monitor.isCanceled() || (numHits >= maxHits)) {
				// end the current search process
				cancelSearch();
				// set reason for cancel
				if (numHits >= maxHits)
					setCancelReason("(Maximun number of hits reached)");
				else
					setCancelReason("(Cancelled)");
				// Cancel!
				return false;
			}
			else {
				if ("no".equals(dataReadyToBeRead))
					// no new data yet, wait before asking again
					try {
						// Sleeps only when the server says no data is ready; otherwise the next
						// poll follows at once.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
			}
		}
		return true;
	}
	public String getLabel() {
		return "Application Search";
	}
	public String getSearchString() {
		return fSearchText;
	}
	/**
	 * Shows the search text and the match count, for example "Searching for abc found:3".
	 */
	public String getResultLabel(int nMatches) {
		String searchString= getSearchString();
		return "Searching for " + searchString + " found:" + nMatches;
	}
	/**
	 * Builds a java.util.regex Pattern from the search text and the case setting, through
	 * Eclipse's internal PatternConstructor.
	 */
	protected Pattern getSearchPattern() {
		return PatternConstructor.createPattern(fSearchText, fIsCaseSensitive, false);
	}
	public boolean isCaseSensitive() {
		return fIsCaseSensitive;
	}
	public boolean canRerun() {
		return true;
	}
	/**
	 * Creates the result on the first call; the SearchResultUpdater is built with it and no
	 * reference to it is kept.
	 */
	public ISearchResult getSearchResult() {
		if (fResult == null) {
			fResult= new ApplicationSearchResult(this);
			new SearchResultUpdater(fResult);
		}
		return fResult;
	}
	/**
	 * Empty while a search is polling or after it ends normally; otherwise it says whether the
	 * user cancelled or the hit limit was reached.
	 */
	public String getCancelReason() {
		return cancelReason;
	}
	public void setCancelReason(String a_cancelReason) {
		cancelReason = a_cancelReason;
	}
}
