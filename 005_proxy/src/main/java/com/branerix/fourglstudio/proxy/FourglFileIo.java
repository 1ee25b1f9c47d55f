package com.branerix.fourglstudio.proxy;

import java.io.File;

public class FourglFileIo 
{
	// Check if a file exists on the local file system.
	public static int fileExistOnFileSystem(String p_fileName)
	{
		int fileExist = IFourglstudioProxyConstants.FILE_NOT_EXIST;
		
		File file = null;
		
		if (null != p_fileName && false == p_fileName.equalsIgnoreCase(""))
		{
			file = new File(p_fileName);
		}
		
		if (null != file)
		{
			// max file limit is 2GB
			if (file.length() > Integer.MAX_VALUE)
			{
				fileExist = IFourglstudioProxyConstants.FILE_TOO_LARGE;
			}
			else if (file.length() > 0)
			{
				fileExist = IFourglstudioProxyConstants.FILE_EXIST;
			}
		}
		
		return fileExist;
	}
}
