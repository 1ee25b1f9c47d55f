/*
 * Reads a source file's text on demand. getContents loads it once, refreshing the parent folder
 * when the file is out of sync, decodes it as UTF-8 and caches the result. A read failure inside
 * parseISToString returns an error message in place of the contents, and that message is cached
 * like real text. A failure before that point leaves the cache null, so the next call tries again.
 */
package com.branerix.fourglstudio.proxy.tde;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class TDESourceCodeFile extends TDEFile {
	
	private String m_contents = null; // lazily loaded by getContents()
	 
   public TDESourceCodeFile(IFile file) throws CoreException {
			super(file); 
   }
   
   private void load()
   {
	   try{
           IFile file = getFile();
			
			if ( !file.isSynchronized( IResource.DEPTH_ZERO ) ) {
				file.getParent().refreshLocal( IResource.DEPTH_ONE, null );
			}


			m_contents = parseISToString(file.getContents());
   
	   }
	   catch(Exception e){
		   
	   }
   }
   
   public String getContents(){
	   if (m_contents == null){
		   load();
	   }
	   return m_contents;
   }
   
    private String parseISToString(InputStream is){
        try{
               BufferedReader dSource;
               dSource = new BufferedReader( new InputStreamReader(is, "UTF-8") );
                    StringBuffer sb = new StringBuffer();
              String line;
              line = null;

              while (( line = dSource.readLine()) != null) {
                 // Each line gets a trailing newline whatever its original terminator, so a\r\nb
                 // becomes a\nb\n.
                 sb.append( line + "\n" );
              }

              return sb.toString();
        }
        catch(UnsupportedEncodingException e)
        {
            return "Cannot read source '" + this.getFile().getName() + "'; UnsupportedEncodingException ;" + e.getMessage(); 
        }
        catch( Exception ex )
        {
            return "Cannot read source '" + this.getFile().getName() + "'; Exception ;" +  ex.getMessage(); 
        }
        finally {
          // The stream is closed on every path, and errors from closing are ignored.
          try { is.close(); } catch ( Exception ex )
          {}
        }
    }

}
