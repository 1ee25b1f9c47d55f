/*
 * Loads the application's domain definitions from the backend on a daemon thread and stores them
 * in the per-project FourglScriptCache for code assist. start launches run, and run resolves the
 * editor's file. It asks an IBseRuntime built from that file for an XML document of all domains,
 * converts every named DR_Domain element into a FourglDomain keyed by name, and replaces the
 * cache's domain map. After a successful load the worker calls stop itself, which also drops the
 * editor and provider references. A CoreException is reported as a connection failure, and any
 * other exception is logged as an error status.
 */
package com.branerix.fourglstudio.ui.script.codeassist;

import com.branerix.fourglstudio.core.bseruntime.BseRuntimeFactory;
import com.branerix.fourglstudio.core.bseruntime.IBseRuntime;
import com.branerix.fourglstudio.ui.FourglstudioUiPlugin;
import com.branerix.fourglstudio.ui.script.ScriptEditor;
import com.branerix.fourglstudio.ui.script.ScriptEditorDocumentProvider;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class that gets the domains used in the 4GL studio application using the backend
 * 
 */
public class AllDomainsReader
    implements Runnable {
    
    private static final String DOMAIN_TDE = "DR_Domain";
    private static final String NAME = "name";
    private static final String DESC = "description";
    private static final String ENUMERATION = "Enumeration";
    
	/**
	 * Current worker thread, set by start and cleared by stop.
	 */
	private volatile Thread AllDomainsReader;
    private ScriptEditor mEditor = null;
    private ScriptEditorDocumentProvider mProvider = null;
        
    /**
     * Constructor for creating a getting the domains
     * 
     * @param editor script editor to associate the AllDomainsReader
     */
    public AllDomainsReader(final ScriptEditor editor) {
        mEditor = editor;
        // The cast requires the editor's provider to be a ScriptEditorDocumentProvider, because
        // run needs its getFile. Any other provider makes the constructor throw
        // ClassCastException.
        mProvider = (ScriptEditorDocumentProvider) mEditor.getDocumentProvider();
       
    }

    /**
     * Stops the thread and cleanup open resources
     */
    public void dispose() {
        stop();
    }

    /**
     * Stop the thread
     */
    public synchronized void stop() {
        Thread kill = AllDomainsReader;
        if (kill != null) {
            kill.interrupt();
        }
        // Clearing the references makes a run that has not yet read them return at its null check.
        mEditor = null;
        mProvider = null;
        AllDomainsReader = null;
    }

    
    /**
     * Start thread
     */
    public void start() {
        AllDomainsReader = new Thread(this);
        AllDomainsReader.setName("Get all domains");
        AllDomainsReader.setDaemon(true);
        AllDomainsReader.start();
    }

    
    /**
     * Executes the domains retrieval process and stores them into the
     * script cache
     */
    public void run() {
         try {
             // Both fields are read once into locals because stop may null them from another
             // thread, so the checks and later calls all use the same values.
             ScriptEditor editor = mEditor;
             ScriptEditorDocumentProvider provider = mProvider;
             if (provider == null || editor == null){
                 return;
             }
             IFile file = provider.getFile();
             // With no file nothing is loaded and the worker does not stop itself, so the
             // references are kept.
             if (file != null){
                 IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
                 Document w3cDoc = bseRuntime.getAllDomainsInApplication();
                 NodeList list = w3cDoc.getElementsByTagName(DOMAIN_TDE);
                 // setDomains swaps in the new map whole, so domains missing from this response
                 // disappear from the cache.
                 FourglScriptCache.getDefault(editor.getCurrentProject()).setDomains(getDomainsFromList(list));
                 // Called from the worker itself, this interrupts its own thread, which has no
                 // blocking work left, and releases the editor and provider.
                 stop();
             }
        } catch (CoreException e) {
            //not connected to BSE
            FourglstudioUiPlugin.LogConnectionFailure(e, true);
                
        } catch (Exception e) {
            // Failures other than a backend connection error are logged as errors. The status
            // carries the exception itself.
            Status status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui.script", 4, "Domains could not be retrieved from backend", e);
            FourglstudioUiPlugin.log(status);
        }
    }
    
    /**
     * Builds a name-to-domain map from DR_Domain elements. For
     * <DR_Domain><name>Color</name><description>Paint</description><Enumeration><name>RED</name></Enumeration></DR_Domain>,
     * the result maps Color to a domain with description Paint and the single enumeration RED with
     * an empty description.
     */
    private HashMap<String, FourglDomain> getDomainsFromList(NodeList list){
        
        HashMap<String, FourglDomain> componentListData = new HashMap<String, FourglDomain>();
        
        for (int i=0; i < list.getLength(); i++){
            Node n = list.item(i);
            if (n instanceof Element ) { 
                Element component = (Element)list.item(i);
                // getElementsByTagName searches descendants at any depth in document order.
                // item(0) is therefore the domain's own name only when it comes before the name
                // elements inside its Enumeration children.
                Element eName = (Element)component.getElementsByTagName(NAME).item(0);
                Element eDesc = (Element)component.getElementsByTagName(DESC).item(0);
                
                NodeList listEnums = component.getElementsByTagName(ENUMERATION);
                
                // Domain elements without a name element are skipped.
                if(eName != null){
                    String domainName = eName.getFirstChild().getNodeValue();
                    String domainDesc = "";
                    // A missing or empty description element yields an empty string.
                    if(eDesc != null && eDesc.getFirstChild() != null)
                        domainDesc = eDesc.getFirstChild().getNodeValue();
                                        
                    FourglDomain fourglDomain = new FourglDomain();
                    fourglDomain.setDescription(domainDesc);
                    
                    // A domain with no Enumeration children keeps a null enumeration map, since
                    // addEnum creates the map lazily.
                    for (int j=0; j < listEnums.getLength(); j++){
                        Node m = listEnums.item(j);
                        if(m instanceof Element){
                            Element enumElement = (Element)listEnums.item(j);
                            Element mName = (Element)enumElement.getElementsByTagName(NAME).item(0);
                            Element mDesc = (Element)enumElement.getElementsByTagName(DESC).item(0);
                            
                            if(mName != null){
                                String enumName = mName.getFirstChild().getNodeValue();
                                String enumDesc = "";
                                if(mDesc != null && mDesc.getFirstChild() != null)
                                    enumDesc = mDesc.getFirstChild().getNodeValue();          
                            
                                fourglDomain.addEnum(enumName, enumDesc);
                            }
                        }
                    }                  
                    // A repeated domain name replaces the earlier entry.
                    componentListData.put(domainName, fourglDomain);
                }
            }
        }
        return componentListData;
       
    }
}
