package com.branerix.fourglstudio.proxy;

import com.branerix.fourglstudio.connectivity.proxy.ConnectivityProxyPlugin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * FourglBase64 - file content and object handling
 */
public class FourglBase64
{
	// use 1K buffer
    private static final int BUF_SIZE = 1024;
	
	public static List<String> encodeFileToFileContent(String filename)
	{
		List<String> lstEncodedData = new ArrayList<String>(0);
		FileInputStream fis = null;
		
		// read file as InputStream and write as file content
		try 
		{
			fis = readFileAsInputStream(filename);
		} 
		catch (Exception e) 
		{
			logErrorReadingFile(filename, e);
		}
		
		if (fis == null)
		{
			return lstEncodedData;
		}
		
		// read the file input stream encode to base64 and add to list
		try
		{
		     ByteBuffer buf = ByteBuffer.allocate(BUF_SIZE);
		     
		     FileChannel inChannel = fis.getChannel();
		     
		     int pos = 0;
	    	 while( ( pos = inChannel.read( buf ) ) != - 1 )
		     {
		    	 buf.flip();
		    	 byte[] buffer1 = new byte[pos];
		         buf.get(buffer1);		         
		         lstEncodedData.add(BinBase64.Base64StringFromByteArray(buffer1));
		    	 buf.clear();
			 }
	    	 
		}
		catch(IOException e)
		{
    		logErrorEncodingFile(filename,e);
		} 
		finally
		{
			try
			{
				fis.close();
			}
			catch(IOException e)
			{
				// nothing more to release
			}
		}
		return lstEncodedData;
	}
	
	public static boolean decodeFileContentToFile(List<String> lstEncodedString, String filename)
	{
		boolean success = false;
		OutputStream fos = null;
		
		Iterator<String> it = lstEncodedString.listIterator();
		String encodedString;
		byte[] objBytes;
		// decode the fileContentTag back to base64 byteArray 
		try
		{
			// for each file content tag
			fos = new BufferedOutputStream( new FileOutputStream(filename));			
			while(it.hasNext())
			{
				encodedString    = it.next();
				objBytes         = BinBase64.ByteArrayFromBase64String(encodedString);
				fos.write(objBytes);
				success = true;
			}
		}
		catch(IOException e)
		{
		 	success = false;
		}
		finally
		{
			try
			{
				fos.close();
			}
			catch(Exception e)
			{
				// must be null
			}
		}
		return success;
	}
	
	/**
	 * Common use of BinBase64Wrapper class. This method will decode a Base64 String,
	 * and then return the decoded array as an Object. This is how an object is read
	 * out of the data area of the response document from the server. The serverside
	 * Object is responsible to encode objects as base64Strings. Only classes of java.lang, java.util,
	 * java.math and com.branerix are read; any other class fails the decoding.
	 * @param encodedString Base64 string to be decoded as an Object.
	 * @return Object returned from inputStream.readObject()
	 */
	public static Object decodeToObject( String encodedString )
	{
		ByteArrayInputStream bais = null;		  	// array to read from Base64 encoded data
		ObjectInputStream ois = null;           
		Object obj = null;
		
		byte[] objBytes      = BinBase64.ByteArrayFromBase64String(encodedString);
		// decode the object
		try
		{
			// put through an object input stream to read the object from the bytes
			bais = new ByteArrayInputStream( objBytes );
			ois = new ObjectInputStream(bais);	
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;com.branerix.**;!*")); //$NON-NLS-1$
			obj = ois.readObject();
		}
		catch(IOException e)
		{
    		FourglstudioProxyPlugin.log( new Status(IStatus.ERROR, FourglstudioProxyPlugin.PLUGIN_ID, IStatus.OK, "Unable to decode object from Base64 data.", e ) );
    		obj = null;
		}
		catch(ClassNotFoundException e)
		{
    		FourglstudioProxyPlugin.log( new Status(IStatus.ERROR, FourglstudioProxyPlugin.PLUGIN_ID, IStatus.OK, "Unable to decode object from Base64 data.", e ) );
    		obj = null;
		} 
		finally
		{
			try
			{
				bais.close();
			}
			catch(Exception e)
			{
				// must be null
			}
			try
			{
				ois.close();
			}
			catch(Exception e)
			{
				// must be null
			}
		}
		return obj;
	}
	
	    	
	// This helper function reads a file as an InputStream
	private static FileInputStream readFileAsInputStream( String filename ) throws Exception
	{
		FileInputStream fis = null;

	    try
	    {
	        fis = new FileInputStream(filename);
		}	    
	    catch(Exception e)
	    {	    	
	    	ConnectivityProxyPlugin.createStatusAndLog(IStatus.ERROR, IStatus.OK, "Cannot open file " + filename, null );
	    	
	    	throw e;
	    }
		return fis;
	}

	private static void logErrorReadingFile( String fileName, Exception e )
	{
		FourglstudioProxyPlugin.log( new Status(IStatus.ERROR, FourglstudioProxyPlugin.PLUGIN_ID, IStatus.OK, "Unable to read file " + fileName + " as InputStream.", e ) );
	}

	private static void logErrorEncodingFile( String fileName, Exception e )
	{
		FourglstudioProxyPlugin.log( new Status(IStatus.ERROR, FourglstudioProxyPlugin.PLUGIN_ID, IStatus.OK, "Unable to encode file " + fileName + " in Base64 format.", e ) );
	}
}
