/*
 * Reads the listen port and start time from a channel.properties file under the user's home
 * directory, keeping them in a static Properties cache shared by all callers. Both public methods
 * first call updateProperties, which reloads the cache only when the file's modification time
 * changes. getChannelInfo turns the two keys into numbers, using 0 for any missing or unreadable
 * value.
 */
package com.branerix.fourglstudio.core.launchers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class WebUIConfigurationFileReader {
    
    public final static String KEY_PORTNUMBER = "listen.port";
    public final static String KEY_START_TIME = "start.time";
    
    /**
     * A plain value holder; getChannelInfo builds a new one on each call, so its setters change
     * only that copy, never the cached properties.
     */
    public static class ChannelInfo {
        
        private int listenPort;
        private long startTime;
        
        public ChannelInfo(int listenPort, long startTime) {
            this.listenPort = listenPort;
            this.startTime = startTime;
        }
        
        public int getListenPort() {
            return this.listenPort;
        }
        
        public void setListenPort(int port) {
            this.listenPort = port;
        }
        
        public long getStartTime() {
            return this.startTime;
        }
        
        public void setStartTime(long start) {
            this.startTime = start;
        }
    }
    
    /**
     * The path is fixed once, when the class loads, so a later change to user.home does not move
     * it.
     */
    private final static String configFileName = System.getProperty("user.home") + "/.Infor/WebUI/channel.properties";
    private static File configFile = new File(configFileName);
    
    private static long lastRead = -1;
    
    private static Properties properties = new Properties();
    
    // Private constructor for static class.
    private WebUIConfigurationFileReader() {}
    
    /**
     * Returns the shared cache object itself, so a caller's changes stay visible to other callers
     * until a reload clears them.
     */
    public static Properties getProperties() {
        updateProperties();
        return properties;
    }
    
    public static ChannelInfo getChannelInfo() {
        updateProperties();
        
        // A missing key falls back to "0". A value that is not a number makes parseInt throw, the
        // exception is ignored and the port stays 0.
        int portNumber = 0;
        try {
            portNumber = Integer.parseInt(properties.getProperty(KEY_PORTNUMBER, "0"));
        } catch (Exception ex) { }
        
        long startTime = 0;
        try {
            startTime = Long.parseLong(properties.getProperty(KEY_START_TIME, "0"));
        } catch (Exception ex) { }
        
        return new ChannelInfo(portNumber, startTime);
    }
    
    private static void updateProperties() {
        
        try {
        
            // When the file does not exist, whatever was loaded before is kept as it is.
            if (configFile.exists()) {
            
                long modifyTime = configFile.lastModified();
            
                // lastRead starts at -1, so an existing file is always loaded on the first call.
                // After that, the file is reloaded only when its modification time differs from
                // the one recorded at the last load.
                if (modifyTime != lastRead) {
                
                    // Clearing first drops keys that were removed from the file since the last
                    // load. If loading throws, lastRead keeps its old value, so the next call
                    // tries again.
                    properties.clear();
                    
                    try (InputStream inStream = new FileInputStream(configFile)) {
                        properties.load(inStream);
                    }
                
                    // The file's modification time is stored, not the load time.
                    lastRead = modifyTime;
                }
            }
        
        } catch (Exception ex) {
        
        }
        
    }

}
