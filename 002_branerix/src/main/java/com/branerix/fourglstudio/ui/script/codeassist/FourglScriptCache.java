package com.branerix.fourglstudio.ui.script.codeassist;

import java.util.HashMap;

import org.eclipse.core.resources.IProject;

/**
 * Class to store domains, tables/dictionaries, and scripts that are currently stored as documentation
 * for the 4GL application
 * 
 */
    
public class FourglScriptCache {
    
    /**
     * One cache per project, created on first request. Entries are never removed here.
     */
    private static HashMap<IProject, FourglScriptCache> cacheInstances = new HashMap<IProject, FourglScriptCache>();
    
    private HashMap<String, FourglDomain> m_domains = null;
    private HashMap<String, FourglTable> m_tables = null;
    private HashMap<String, FourglScript> m_scripts = null;
    /**
     * Guards m_tables only in setTables and addTable; the getters read without it.
     */
    private final Object mutex = new Object();
    
    private FourglScriptCache() {
        m_domains = null;
        m_tables = null;
        m_scripts = null;
    }
    
    /**
     * Static method to get a FourglScriptCache including all documentation related to 4GL scripts 
     * for the selected project
     */
    public static FourglScriptCache getDefault(IProject selectedProject)
    {
        FourglScriptCache cacheInstance;
        
        // The map accepts a null project as a key like any other.
        if(cacheInstances.containsKey(selectedProject))
        {
            cacheInstance = cacheInstances.get(selectedProject);
        } else {
            cacheInstance = new FourglScriptCache();
            cacheInstances.put(selectedProject, cacheInstance);
        }
        return cacheInstance;
    }
    
    /**
     * Returns the domains stored in this cache 
     */
    public HashMap<String, FourglDomain> getDomains()
    {
        return m_domains;
    }
    
    /**
     * Returns the tables/dictionaries stored in this cache 
     */
    public HashMap<String, FourglTable> getTables()
    {
        return m_tables;
    }
    
    /**
     * Returns the scripts stored in this cache, including their functions
     */
    public HashMap<String, FourglScript> getScripts()
    {
        return m_scripts;
    }
    
    /**
     * Set the domains for this cache 
     */
    public void setDomains(HashMap<String, FourglDomain> domains)
    {
        // Replaces the domains outright, without merging and without the mutex.
        m_domains = domains;
    }
    
    /**
     * Set the tables/dictionaries for this cache 
     */
    public void setTables(HashMap<String, FourglTable> tables)
    {
        // Merges into the given map, which becomes the cache's own. Cached entries win on equal
        // names. Example: cached {A with fields} plus new {A, B} gives {A with fields, B}.
        synchronized(mutex)
        {
            if(m_tables != null){
                tables.putAll(m_tables);
            }
            m_tables = tables;
        }
    }
    
    /**
     * Adds an individual table to this cache 
     */
    public void addTable(String name, FourglTable table)
    {
        synchronized(mutex){
            if(m_tables == null)
                m_tables = new HashMap<String, FourglTable>();
            
            m_tables.put(name, table);
        }
    }
    
    /**
     * Adds an individual script to this cache 
     */
    public void addScript(String name, FourglScript script)
    {
        // Not guarded by the mutex, unlike the table methods.
        if(m_scripts == null)
            m_scripts = new HashMap<String, FourglScript>();
        
        m_scripts.put(name, script);
    }
    
    /**
     * Check for newly updated documentation related to a specific table, 
     * to allow us to ignore tables that are already loaded
     */
    public boolean tableNeedsUpdate(String name, String lastUpdate)
    {
        // False only when the table is cached with the same last-update string. Example: a stored
        // "-1" checked against "-1" gives false; any other value gives true. A cached table needs
        // a non-null last-update value.
        if(m_tables != null && m_tables.containsKey(name) && m_tables.get(name).getLastUpdated().equals(lastUpdate))
        {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Check for newly updated documentation related to a specific script, 
     * to allow us to ignore scripts that are already loaded
     */
    public boolean scriptNeedsUpdate(String name, String lastUpdate)
    {
        // Same rule as tableNeedsUpdate, applied to scripts.
        if(m_scripts != null && m_scripts.containsKey(name) && m_scripts.get(name).getLastUpdated().equals(lastUpdate))
        {
            return false;
        } else {
            return true;
        }
    }
}
