/*
 * Returns the process's working directory as an absolute path with a trailing separator, such as
 * "/srv/app/", or "" on failure.
 */
package com.lorsavan.util;

import java.io.File;

public class PathUtil 
{
	public static String GetCurrentDirectory()
	{
        try
        {
        	File directory = new File("");
        	String realPath = directory.getAbsolutePath();
        	return realPath+File.separatorChar;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return "";
    }
}
