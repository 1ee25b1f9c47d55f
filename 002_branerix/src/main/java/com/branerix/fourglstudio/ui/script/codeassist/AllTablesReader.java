/*
 * Loads the application's table list from the backend on a daemon thread and merges it into the
 * per-project FourglScriptCache for code assist. It follows the same start, run and stop sequence
 * as the domains loader. run snapshots the editor and provider, fetches the tables XML through an
 * IBseRuntime built from the editor's file, and turns each named DR_Table element into a
 * FourglTable. It stops itself after storing them. A CoreException is reported as a connection
 * failure, and other exceptions are logged as error statuses.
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
 * Class that gets the tables/dictionaries used in the 4GL studio application using the backend
 * 
 */
public class AllTablesReader
    implements Runnable {
    
    private static final String TABLE_TDE = "DR_Table";
    private static final String NAME = "name";
    private static final String DESC = "description";
    
	/**
	 * Current worker thread, set by start and cleared by stop. stop runs synchronized and start
	 * does not.
	 */
	private volatile Thread AllTablesReader;
    private ScriptEditor mEditor = null;
    private ScriptEditorDocumentProvider mProvider = null;
        
    /**
     * Constructor for creating a getting the tables
     * 
     * @param editor script editor to associate the AllTablesReader
     */
    public AllTablesReader(final ScriptEditor editor) {
        mEditor = editor;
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
        Thread kill = AllTablesReader;
        if (kill != null) {
            kill.interrupt();
        }
        mEditor = null;
        mProvider = null;
        AllTablesReader = null;
    }

    
    /**
     * Start thread
     */
    public void start() {
        AllTablesReader = new Thread(this);
        AllTablesReader.setName("Get all tables");
        AllTablesReader.setDaemon(true);
        AllTablesReader.start();
    }

    
    /**
     * Executes the tables/dictionaries retrieval process and stores them into the
     * script cache
     */
    public void run() {
         try {
             // Fields are copied to locals because stop can null them from another thread between
             // the check and their use.
             ScriptEditor editor = mEditor;
             ScriptEditorDocumentProvider provider = mProvider;
             if (provider == null || editor == null){
                 return;
             }
             IFile file = provider.getFile();
             // Without a file nothing is loaded and the thread does not stop itself.
             if (file != null){
                 IBseRuntime bseRuntime = BseRuntimeFactory.createBseRuntime(file);
                 Document w3cDoc = bseRuntime.getAllTablesInApplication();
                 NodeList list = w3cDoc.getElementsByTagName(TABLE_TDE);
                 // setTables merges rather than replaces: cached entries are copied over the fresh
                 // map, so a cached table wins over a new bare entry with the same name and keeps
                 // its fields. For a cache holding A and a fresh map holding A and B, the result
                 // has the cached A and the new B.
                 FourglScriptCache.getDefault(editor.getCurrentProject()).setTables(getTablesFromList(list));
                 // Self-stop after a successful load clears the editor and provider references.
                 stop();
             }
        } catch (CoreException e) {
            //not connected to BSE
            FourglstudioUiPlugin.LogConnectionFailure(e, true);
                
        } catch (Exception e) {
            Status status = new Status(IStatus.ERROR, "com.branerix.fourglstudio.ui.script", 4, "Tables could not be retrieved from backend", e);
            FourglstudioUiPlugin.log(status);
        }
    }
    
    /**
     * Each named DR_Table element becomes a FourglTable with its description and no fields, and a
     * later duplicate name replaces the earlier entry.
     */
    private HashMap<String, FourglTable> getTablesFromList(NodeList list){
        
        HashMap<String, FourglTable> componentListData = new HashMap<String, FourglTable>();
        
        for (int i=0; i < list.getLength(); i++){
            Node n = list.item(i);
            if (n instanceof Element ) { 
                Element component = (Element)list.item(i);
                // Matches name elements at any depth below the table element, taking the first in
                // document order.
                Element eName = (Element)component.getElementsByTagName(NAME).item(0);
                Element eDesc = (Element)component.getElementsByTagName(DESC).item(0);
               
                if(eName != null){
                    String tableName = eName.getFirstChild().getNodeValue();
                    String tableDesc = "";
                    // A missing or empty description element gives an empty string.
                    if(eDesc != null && eDesc.getFirstChild() != null)
                        tableDesc = eDesc.getFirstChild().getNodeValue();
                                        
                    FourglTable fourglTable = new FourglTable();
                    fourglTable.setDescription(tableDesc);
                    // tableNeedsUpdate compares this last-updated value with equals, so any other
                    // value passed for this name reports that the table needs an update.
                    fourglTable.setLastUpdated("-1");
                                      
                    componentListData.put(tableName, fourglTable);
                }
            }
        }
        return componentListData;
       
    }
}
