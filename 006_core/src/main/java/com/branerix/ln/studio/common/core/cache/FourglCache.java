/*
 * Caches repository metadata per project and task. Domains and tables are held strongly; scripts,
 * questions, messages and sessions are held through soft references; bflow domains, users and the
 * trusted application interface load lazily. getDefault hands out one shared instance per project
 * name and task name, tracked through weak references, so an unused cache can be collected and
 * later rebuilt. Two background readers fill the domain and table maps, and getDomains and
 * getTables start them if needed and wait a bounded time. Single lookups that miss fall back to a
 * browse-list query on the repository and merge the result into the cache.
 */
package com.branerix.ln.studio.common.core.cache;

import com.branerix.ln.studio.common.connectivity.ConnectivityProxyPlugin;
import com.branerix.ln.studio.common.connectivity.FourglStudioCapabilities;
import com.branerix.ln.studio.common.connectivity.core.ResponseMessage;
import com.branerix.ln.studio.common.core.LNStudioCommonCorePlugin;
import com.branerix.ln.studio.common.core.bseruntime.BseRuntimeFactory;
import com.branerix.ln.studio.common.core.bseruntime.IBseRuntime;
import com.branerix.ln.studio.common.core.cm.proxies.CmGetBrowseList;
import com.branerix.ln.studio.common.core.model.tde.concrete.DR_Controller;
import com.branerix.ln.studio.common.core.model.tde.concrete.DR_Message;
import com.branerix.ln.studio.common.core.model.tde.concrete.DR_Question;
import com.branerix.ln.studio.common.core.ps.ProjectProperties;
import com.branerix.ln.studio.common.core.ps.RelatedSoftwareProject;
import com.branerix.ln.studio.common.core.ps.RelatedSoftwareProjectActivity;
import com.branerix.ln.studio.common.core.ps.internal.ListUsers;
import com.branerix.ln.studio.common.core.tde.resource.FourglStudioFileExtensions;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class FourglCache {

	/**
	 * Registry of shared caches. Values are weak, so a cache lives only while something references
	 * it, but keys are never removed, so a cleared entry stays until getDefault overwrites it.
	 */
	private static Map<CacheKey, WeakReference<FourglCache>> cacheInstances = new HashMap<CacheKey, WeakReference<FourglCache>>();

	/**
	 * Together these bound waitUntilInitialized to 10 sleeps of 500 ms, about 5 seconds in total,
	 * before it returns with whatever the readers have loaded.
	 */
	private static final int CACHE_WAIT_SLEEP_TIME = 500;
	private static final int CACHE_WAIT_RETRIES = 10;

	private ProjectProperties projectProperties;

	/**
	 * Wrapped as synchronized maps so concurrent lookups and adds from several threads don't
	 * corrupt them.
	 */
	private Map<String, FourglDomain> domains = Collections.synchronizedMap(new HashMap<String, FourglDomain>());
	private Map<String, FourglTable> tables = Collections.synchronizedMap(new HashMap<String, FourglTable>());
	/**
	 * Soft references let the JVM drop these entries under memory pressure, and a cleared entry
	 * reads as a miss.
	 */
	private Map<String, SoftReference<FourglScript>> scripts = Collections.synchronizedMap(new HashMap<String, SoftReference<FourglScript>>());
	private Map<String, SoftReference<Container<DR_Question>>> questions = Collections.synchronizedMap(new HashMap<String, SoftReference<Container<DR_Question>>>());
	private Map<String, SoftReference<Container<DR_Message>>> messages = Collections.synchronizedMap(new HashMap<String, SoftReference<Container<DR_Message>>>());
	private Map<String, SoftReference<Container<DR_Controller>>> sessions = Collections.synchronizedMap(new HashMap<String, SoftReference<Container<DR_Controller>>>());
	
	private Map<String, String> bflowDomains;	
	private Map<String, String> users;	
	private TrustedApplicationInterface trustedApplicationInterface;	
	
	private AllDomainsReader allDomainsReader;
	private AllTablesReader allTablesReader;
	/**
	 * Records whether the readers were started, so that either the constructor or the first wait
	 * starts them.
	 */
	private boolean readersStarted;

	private FourglCache(ProjectProperties projectProperties){
		this.projectProperties = projectProperties;
		allDomainsReader = new AllDomainsReader(this);
		allTablesReader = new AllTablesReader(this);
		// Readers start eagerly only when the project has all required capabilities; otherwise
		// they start on the first getDomains or getTables call.
		if(projectProperties.hasAllRequiredCapabilities()){
			allDomainsReader.start();
			allTablesReader.start();
			this.readersStarted = true;
		}
	}

	/**
	 * Reuses the live cache for the same project name and task name. If there is none, or its weak
	 * reference was cleared, it builds a new one and overwrites the entry. Synchronized so
	 * concurrent callers for one key get the same instance.
	 */
	public static synchronized FourglCache getDefault(ProjectProperties projectProperties){
		FourglCache cacheInstance = null;
		CacheKey key = new CacheKey(projectProperties.getProjectName(), projectProperties.getTaskName());
		if(cacheInstances.containsKey(key)){
			cacheInstance = cacheInstances.get(key).get();
			if(cacheInstance != null){
				return cacheInstance;
			}			
		}
		cacheInstance = new FourglCache(projectProperties);
		cacheInstances.put(key, new WeakReference<FourglCache>(cacheInstance));
		return cacheInstance;
	}
	
	public static FourglCache getDefault(IProject selectedProject){
		return getDefault(ProjectProperties.instance(selectedProject));
	}
	
	public static FourglCache getDefault(RelatedSoftwareProject selectedProject) {
		return getDefault(ProjectProperties.instance(selectedProject));
	}

	public static FourglCache getDefault(RelatedSoftwareProjectActivity selectedActivity) {
		return getDefault(ProjectProperties.instance(selectedActivity));
	}

	/**
	 * Checks only the key, so it reports true even when the cache for that key has already been
	 * collected.
	 */
	public static synchronized boolean contains(ProjectProperties projectProperties){
		CacheKey key = new CacheKey(projectProperties.getProjectName(), projectProperties.getTaskName());
		return cacheInstances.containsKey(key);
	}
	
	public ProjectProperties getProjectProperties(){
		return this.projectProperties;
	}
	
	/**
	 * Delegates to the factory on each call; the cache keeps no runtime of its own.
	 */
	public IBseRuntime getBseRuntime() throws CoreException{
		return BseRuntimeFactory.createBseRuntime(projectProperties);
	}
	
	/**
	 * Blocks for up to about 5 seconds while the readers run, then returns the live map, which may
	 * still be incomplete if they have not finished.
	 */
	public Map<String, FourglDomain> getDomains(){
		waitUntilInitialized();
		return domains;
	}

	public Map<String, FourglTable> getTables(){
		waitUntilInitialized();
		return tables;
	}

	public FourglTable getTable(String name) {
		FourglTable table = internalGetTable(name);
		// Falls back to the repository only for names of at least two characters, because the
		// first two characters select the package; for tdsls400 the query filters on package td.
		// Null or shorter names return null on a miss.
		if(table == null && (name != null && name.length() >= 2)){
			try {
				CmGetBrowseList cmGetBrowseList = new CmGetBrowseList(FourglStudioFileExtensions.ComponentFileType.Table.getItemType());
				cmGetBrowseList.setBdeManager(ConnectivityProxyPlugin.getOLEBdeManager(
						projectProperties.getDevelopmentTimeRepositoryAddress()), 
						projectProperties.getActivityID());
				cmGetBrowseList.setErpPackage(name.substring(0,2));		
				cmGetBrowseList.addNamefilter(name, null, true);
	
				// When the development repository has this capability, the query goes to the
				// StudioComponent service instead of its default one.
				if(FourglStudioCapabilities.Capability.supportsStudioComponentGet.hasCapability(
						projectProperties.getDevelopmentTimeRepositoryAddress())){
					cmGetBrowseList.setBdeName("StudioComponent");				
				}
				
				cmGetBrowseList.addSelection("name");
				cmGetBrowseList.addSelection("description");			
				
				// A fault is turned into a CoreException so that it lands in the catch below,
				// which logs it and leaves the result null.
				ResponseMessage response = cmGetBrowseList.execute(0, false);
				if(response.hasFault()){
					throw new CoreException(response.getFaultStatus());
				}		
				NodeList list = response.getResponseMessageDataAreaAsDocument().getElementsByTagName("DR_Table");		
				List<FourglTable> tablesFromResponse = AllTablesReader.getTablesFromList(list);
				// Only the first returned table is used, and it goes through addTable so an
				// existing entry is updated rather than replaced.
				if(!tablesFromResponse.isEmpty()){
					table = tablesFromResponse.get(0);
					addTable(table);
				}
			} catch (Exception e){
				IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core.cache", 4, "Unable to retrieve table " + name, e);
				LNStudioCommonCorePlugin.log(status);
			}
		}
		return table;	
	}
	
	private FourglTable internalGetTable(String name){
		return tables.get(name);
	}
	
	public FourglDomain getDomain(String name){
		FourglDomain domain = internalGetDomain(name);
		if(domain == null && (name != null && name.length() >= 2)){
			try {
				CmGetBrowseList cmGetBrowseList = new CmGetBrowseList(FourglStudioFileExtensions.ComponentFileType.Domain.getItemType());
				cmGetBrowseList.setBdeManager(ConnectivityProxyPlugin.getOLEBdeManager(
						projectProperties.getDevelopmentTimeRepositoryAddress()), 
						projectProperties.getActivityID());
				cmGetBrowseList.setErpPackage(name.substring(0,2));		
				// Unlike getTable, this matches the name with an equality filter and also requests
				// datatype, enumeration and segment data.
				cmGetBrowseList.addNamefilterEq(name, true);
	
				if(FourglStudioCapabilities.Capability.supportsStudioComponentGet.hasCapability(
						projectProperties.getDevelopmentTimeRepositoryAddress())){
					cmGetBrowseList.setBdeName("StudioComponent");				
				}
				
				cmGetBrowseList.addSelection("name");
				cmGetBrowseList.addSelection("datatype.nativeDatatype");
				cmGetBrowseList.addSelection("description");
				cmGetBrowseList.addSelection("Enumeration");
				cmGetBrowseList.addSelection("Segments");			
	
				ResponseMessage response = cmGetBrowseList.execute(0, false);
				if(response.hasFault()){
					throw new CoreException(response.getFaultStatus());
				}		
				NodeList list = response.getResponseMessageDataAreaAsDocument().getElementsByTagName("DR_Domain");		
				List<FourglDomain> domainsFromResponse = AllDomainsReader.getDomainsFromList(list);
				if(!domainsFromResponse.isEmpty()){
					domain = domainsFromResponse.get(0);
					addDomain(domain);
				}
			} catch (Exception e){
				IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core.cache", 4, "Unable to retrieve domain " + name, e);
				LNStudioCommonCorePlugin.log(status);
			}
		}
		return domain;	
	}
	
	private FourglDomain internalGetDomain(String name){
		return domains.get(name);
	}
	
	public FourglScript getScript(String name){
		return internalGetScript(name);
	}
	
	/**
	 * Returns null both when the script was never added and when its soft reference has been
	 * cleared.
	 */
	private FourglScript internalGetScript(String name){
		SoftReference<FourglScript> scriptRef = scripts.get(name);
		if(scriptRef != null){
			return scriptRef.get();
		}
		return null;
	}
	
	public DR_Question getQuestion(String name){
		Container<DR_Question> questionRef = internalGetQuestion(name);
		if(questionRef != null){
			return questionRef.getContent();
		}
		return null;
	}
	
	/**
	 * Questions, messages and sessions are stored inside a Container, so re-adding a name swaps
	 * the container's content instead of inserting a new entry.
	 */
	private Container<DR_Question> internalGetQuestion(String name){
		SoftReference<Container<DR_Question>> questionRef = questions.get(name);
		if(questionRef != null){
			return questionRef.get();
		}
		return null;
	}
	
	public DR_Message getMessage(String name){
		Container<DR_Message> messageRef = internalGetMessage(name);
		if(messageRef != null){
			return messageRef.getContent();
		}
		return null;
	}
	
	private Container<DR_Message> internalGetMessage(String name){
		SoftReference<Container<DR_Message>> messageRef = messages.get(name);
		if(messageRef != null){
			return messageRef.get();
		}
		return null;
	}
	
	public DR_Controller getSession(String name){
		Container<DR_Controller> sessionRef = internalGetSession(name);
		if(sessionRef != null){
			return sessionRef.getContent();
		}
		return null;
	}
	
	private Container<DR_Controller> internalGetSession(String name){
		SoftReference<Container<DR_Controller>> sessionRef = sessions.get(name);
		if(sessionRef != null){
			return sessionRef.get();
		}
		return null;
	}
	
	/**
	 * Replaces the whole domain map rather than merging into it; later lookups and adds use the
	 * given map.
	 */
	void setDomains(Map<String, FourglDomain> domains){
		this.domains = domains;
	}
	
	/**
	 * Merges into an existing table of the same name by copying its description, last-updated time
	 * and fields, then returns that existing object so references already handed out see the
	 * update. Callers should use the returned table, not the argument.
	 */
	public FourglTable addTable(FourglTable table){
		FourglTable cachedTable = internalGetTable(table.getName());
		if(cachedTable != null){
			cachedTable.setDescription(table.getDescription());
			cachedTable.setLastUpdated(table.getLastUpdated());
			cachedTable.setTableFields(table.getTableFields());
			return cachedTable;
		}
		tables.put(table.getName(), table);
		return table;
	}
	
	/**
	 * Same merge as addTable, but copies only the description, datatype and enumerations.
	 */
	public FourglDomain addDomain(FourglDomain domain){
		FourglDomain cachedDomain = internalGetDomain(domain.getName());
		if(cachedDomain != null){
			cachedDomain.setDescription(domain.getDescription());
			cachedDomain.setDatatype(domain.getDatatype());
			cachedDomain.setEnumerations(domain.getEnumerations());
			return cachedDomain;
		}
		domains.put(domain.getName(), domain);
		return domain;
	}
	
	/**
	 * Merges like addTable while the soft reference still holds the script; if it was cleared, a
	 * new reference replaces the entry.
	 */
	public FourglScript addScript(FourglScript script){
		FourglScript cachedScript = internalGetScript(script.getName());
		if(cachedScript != null){
			cachedScript.setDescription(script.getDescription());
			cachedScript.setLastUpdated(script.getLastUpdated());
			cachedScript.setScriptFunctions(script.getScriptFunctions());
			return cachedScript;
		}
		scripts.put(script.getName(), new SoftReference<FourglScript>(script));
		return script;
	}	
	
	public DR_Question addQuestion(DR_Question question){
		Container<DR_Question> cachedQuestionRef = internalGetQuestion(question.getName());
		if(cachedQuestionRef != null){
			cachedQuestionRef.setContent(question);
			return cachedQuestionRef.getContent();
		}
		// A new container is created only when there is no live one for the name.
		Container<DR_Question> container = new Container<DR_Question>(question);
		questions.put(question.getName(), new SoftReference<Container<DR_Question>>(container));
		return question;
	}

	public DR_Message addMessage(DR_Message message){
		Container<DR_Message> cachedMessageRef = internalGetMessage(message.getName());
		if(cachedMessageRef != null){
			cachedMessageRef.setContent(message);
			return cachedMessageRef.getContent();
		}
		Container<DR_Message> container = new Container<DR_Message>(message);
		messages.put(message.getName(), new SoftReference<Container<DR_Message>>(container));
		return message;
	}
	
	public DR_Controller addSession(DR_Controller session){
		Container<DR_Controller> cachedSessionRef = internalGetSession(session.getName());
		if(cachedSessionRef != null){
			cachedSessionRef.setContent(session);
			return cachedSessionRef.getContent();
		}
		Container<DR_Controller> container = new Container<DR_Controller>(session);
		sessions.put(session.getName(), new SoftReference<Container<DR_Controller>>(container));
		return session;
	}
	
	/**
	 * Loads details only when the table is known and has no fields yet, and merges them through
	 * addTable, so the returned object is the cached instance. On CoreException the error is
	 * logged and the table without fields is still returned.
	 */
	public FourglTable getTableWithDetails(String tableName){
		FourglTable tableDetails = getTable(tableName);
		if(tableDetails != null){
			if(tableDetails.getTableFields() == null || tableDetails.getTableFields().isEmpty()){
				try {
					tableDetails = RelatedComponents.getTableDetails(tableName, getBseRuntime());
					if(tableDetails != null){
						tableDetails = addTable(tableDetails);
					}
				} catch (CoreException e){
					IStatus status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.core.cache", 4, "Unable to retrieve table details for table " + tableName, e);
					LNStudioCommonCorePlugin.log(status);
				}
			}
		}
		return tableDetails;
	}
	
	/**
	 * Built once: the map is assigned before the query, so a missing capability or a failed query
	 * leaves it empty for the life of this cache, with no retry. This checks the run-time
	 * repository, unlike the trusted application interface lookup, which checks the development
	 * repository.
	 */
	public synchronized Map<String,String> getBFlowDomains() {
		if(bflowDomains == null){
			bflowDomains = new TreeMap<String, String>();
			if (FourglStudioCapabilities.Capability.supportsBFlowDomains
					.hasCapability(projectProperties.getRunTimeRepositoryAddress())) {
				try {
					IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(projectProperties);
					bflowDomains.putAll(bseRuntime.getBFlowDomains());
				} catch (CoreException e) {

				}
			}
		}
		return bflowDomains;
	}

	/**
	 * Loaded once like getBFlowDomains and kept sorted by user name. Because the listing runs
	 * before any entry is put, a failure leaves the map empty for good.
	 */
	public synchronized Map<String,String> getUsers() {
		if(users == null){
			users = new TreeMap<String, String>();
			try {
				for (ListUsers.UserStruct us : new ListUsers().execute()) {
					users.put(us.name, us.description);
				}
			} catch (CoreException e) {

			}
			
		}
		return users;
	}
	
	/**
	 * Starts with an empty TrustedApplicationInterface and replaces it only when the development
	 * repository supports the capability and the response holds a trustedApplicationInterface
	 * element, in which case the first one is used. As with the other lazy values, the result is
	 * fixed after the first call.
	 */
	public synchronized TrustedApplicationInterface getTrustedApplicationInterface() {
		if(trustedApplicationInterface == null){
			trustedApplicationInterface = new TrustedApplicationInterface();
			if (FourglStudioCapabilities.Capability.supportsTrustedApplicationInterface
					.hasCapability(projectProperties.getDevelopmentTimeRepositoryAddress())) {
				try {
					IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(projectProperties);
					Document doc = bseRuntime.getTrustedApplicationInterface();
					NodeList nodeList = doc.getElementsByTagName("trustedApplicationInterface");
					if (nodeList.getLength() > 0) {
						trustedApplicationInterface = new TrustedApplicationInterface(nodeList.item(0));
					}
				} catch (CoreException e) {
				}
			}
		}
		return trustedApplicationInterface;
	}
	
	/**
	 * True only after both background readers report that they have finished.
	 */
	public boolean isInitialized(){
		if (allDomainsReader.isFinished() && allTablesReader.isFinished()) {
			return true;
		}		
		return false;
	}
	
	/**
	 * Starts the readers if the constructor skipped them, then polls isInitialized. An interrupt
	 * is swallowed and still counts as one retry, and the method returns without error when the
	 * retries run out.
	 */
	private void waitUntilInitialized(){
		if(!readersStarted){
			allDomainsReader.start();
			allTablesReader.start();
			this.readersStarted = true;
		}
		int retry = CACHE_WAIT_RETRIES;
		while(!isInitialized() && retry > 0){
			try {
				Thread.sleep(CACHE_WAIT_SLEEP_TIME);
			} catch (InterruptedException e) {
			}
			retry--;
		}
	}
	
	/**
	 * Identifies a cache by project name and task name; a null task name matches only another null
	 * task name.
	 */
	private static final class CacheKey {
		
		private String projectName;
		private String activityName;
		
		private CacheKey(String projectName){
			this(projectName, null);
		}

		private CacheKey(String projectName, String activityName){
			this.projectName = projectName;
			this.activityName = activityName;
		}
		
		public boolean equals(Object obj){
			CacheKey other = (CacheKey)obj;
			if(projectName.equals(other.projectName)){
				if((activityName == null && other.activityName == null) || 
					(activityName != null && activityName.equals(other.activityName))){
					return true;
				}
			}
			return false;
		}
		
		public int hashCode(){
			// Adds the two hash codes, treating a null task name as 0, which keeps equal keys at
			// equal hashes as equals requires.
			return projectName.hashCode() + (activityName==null?0:activityName.hashCode());
		}
	}
	
}
