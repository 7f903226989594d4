/*
 * Loads property files from disk into two static caches and reloads a file only when its
 * modification time is newer than the one recorded at the last load. The one-argument
 * setPropertyFile fills a map of Properties keyed by process name, which isTestingMode and
 * getProperty read. The three-argument overload fills a map of ImplProperties keyed by an
 * uppercase project_process_module string, which getPropertyObject reads. Both loaders trim and
 * lowercase keys, drop blank values and reduce the testing-mode flag to "true" or "false". The
 * getters never load anything, so they return false, "" or null until the matching loader has run.
 */
package com.garlevel.impl.custom.common;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class PropertyFile {
	/**
	 * The flag is stored under this exact mixed-case key, not lowercased like other keys, so it is
	 * found by isTestingMode and not by getProperty, which lowercases the name it is given.
	 */
	static final String TESTING_MODE_KEY = "Testing_Mode";
	/**
	 * Each entry also holds a "lastModifiedDateTime" value in milliseconds, which the loader
	 * compares against the file on the next call; entries are written only inside the synchronized
	 * loader.
	 */
	private static HashMap<String,  Properties > processPropertyMap = new HashMap<String,  Properties>();
	/**
	 * Keyed by getPropertyMapObjKey output, so "sales", "onboard", "email" are cached under
	 * "SALES_ONBOARD_EMAIL".
	 */
	private static HashMap<String,  ImplProperties > PropertyMap = new HashMap<String,  ImplProperties>();
	/**
	 * Used only to format the last-load time in log messages; the static instance is only used
	 * inside the synchronized loaders.
	 */
	private static SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	/**
	 * Trims and uppercases each part and joins them with underscores, e.g. " sales ", "Onboard",
	 * "email" gives "SALES_ONBOARD_EMAIL"; a null part throws inside the try, and the method then
	 * prints the error and returns "".
	 */
	private static String getPropertyMapObjKey(String projectName,String processName,String moduleName)
	{
		try
		{
			return (new StringBuilder(projectName.trim().toUpperCase())).append("_").append(processName.trim().toUpperCase()).append("_").append(moduleName.trim().toUpperCase()).toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println((new StringBuilder("getPropertyMapObjKey exception :")).append(e.getMessage()).toString());
		}
		return "";
	}
	
	/**
	 * Reads only the cache; returns false, after logging to both the status and error logs, when
	 * the process was never loaded or its file had no usable flag entry.
	 */
	public static Boolean isTestingMode(String processName)
	{
		LogMessages logMessages = NGCustomImpLogger.getProcessLogger(processName);
		
		if(processPropertyMap.containsKey(processName) && processPropertyMap.get(processName).containsKey(TESTING_MODE_KEY))
		{
		 // The loader stores only "true" or "false" here, so Boolean.valueOf yields exactly the
		 // normalised flag.
		 return Boolean.valueOf(processPropertyMap.get(processName).getProperty(TESTING_MODE_KEY));
	    }
		else
	    {
	    	logMessages.getStatusLog().info((new StringBuilder("missing key for process ")).append(processName).append(" in property file :").append(TESTING_MODE_KEY).toString());
	    	
	        logMessages.getErrorLog().info((new StringBuilder(" missing key for process ")).append(processName).append(" in property file :").append(TESTING_MODE_KEY).toString());
	        
	        return false;
	    }
	}
	/**
	 * Returns "" rather than null both for a blank or null name and for a key absent from the
	 * cache, so callers cannot tell a missing key from an unloaded process.
	 */
	public static String getProperty(String processName, String propertyName)
		  {		  	
			  LogMessages logMessages = NGCustomImpLogger.getProcessLogger(processName);
			  if(null != propertyName && propertyName.trim().length() > 0)
			  {
				
				  // The name is trimmed and lowercased to match how the loader stored keys, e.g. "
				  // Mail_Host " is looked up as "mail_host".
				  if(processPropertyMap.containsKey(processName) && processPropertyMap.get(processName).containsKey(propertyName.trim().toLowerCase()))
					  //whole string will be converted to lowercase and then compared
				  {
					  return processPropertyMap.get(processName).getProperty(propertyName.trim().toLowerCase());
				  }
				  else
				  {
					  logMessages.getStatusLog().info((new StringBuilder("missing key for process ")).append(processName).append(" in property file :").append(propertyName).toString());
					  logMessages.getErrorLog().info((new StringBuilder(" missing key for process ")).append(processName).append(" in property file :").append(propertyName).toString());
					  return "";
				  }
				  
			  }
			  else
			  {
				  logMessages.getStatusLog().info((new StringBuilder(" blank/null key passed for process:")).append(processName).toString());
				  return "";
			  }
		  }
	
	/**
	 * Synchronized on the class, so concurrent calls for any process load one at a time; any
	 * exception, such as a missing file, is printed and swallowed, leaving the cached entry as it
	 * was.
	 */
	public synchronized static void setPropertyFile(String processName)
	  {
		  FileInputStream fin=null;
		  String propertyFilePath="";
		  Properties fileProperties =null;
		  Properties filteredProperties =null;
		  try
		  {
			  NGCustomImpLogger.setProcessLogFiles(processName);
			  LogMessages logMessages = NGCustomImpLogger.getProcessLogger(processName);
			  File configDir=new File((new StringBuilder(LoggerConstants.CONFIG_LOCATION)).append(File.separator).append(processName).toString());
			  // Creates the per-process folder if absent, but the file itself is not created, so a
			  // missing file still fails at the FileInputStream below.
			  configDir.mkdirs();
			  configDir=null;
			  propertyFilePath=(new StringBuilder(LoggerConstants.CONFIG_LOCATION)).append(File.separator).append(processName).append(File.separator).append(LoggerConstants.CONFIG_FILE_NAME).toString();
			  logMessages.getStatusLog().info((new StringBuilder("setPropertyFile for process ")).append(processName).append(" at location ").append(propertyFilePath).toString());
			  File fileToCheck=new File(propertyFilePath);
			  	/*
			  	 * if file is already loaded , check for last modified , if it is updated from then, reload the file contents
			  */
			if(processPropertyMap.containsKey(processName) && processPropertyMap.get(processName).size() >0)
			{
				// Every entry this loader caches carries this value, set just before the put.
				// Example: stored 1000 and file time 1000 returns early, file time 1500 reloads; a
				// deleted file reports 0, so the old values are kept.
				long lastModifiedDateTime=Long.parseLong(processPropertyMap.get(processName).getProperty("lastModifiedDateTime"));
				if(fileToCheck.lastModified() <= lastModifiedDateTime)
				{
					logMessages.getStatusLog().info((new StringBuilder("Property file already initialised for process :")).append(processName).toString());
					return;
				}
				else
				{
					logMessages.getStatusLog().info((new StringBuilder("Property file Re-initializing as modified since last load at ")).append(sdf.format(new Date(lastModifiedDateTime))).append(" for process :").append(processName).toString());
				}					
			}
			else
			{
				logMessages.getStatusLog().info((new StringBuilder("Property file initializing for process :")).append(processName).toString());
			
			}
			/*
			 * if file is not loaded initially , then make entry in map and load contents		 
			 */
			fileProperties = new Properties();
			filteredProperties = new Properties();
			// A missing or unreadable file throws here and skips the cache update entirely.
			fin = new FileInputStream(propertyFilePath);
			fileProperties.load(fin);
			 Enumeration<?> keys = fileProperties.propertyNames();
			 while (keys.hasMoreElements())
			 {//store each property of the file
				 String key = (String)keys.nextElement();
				 String val=(fileProperties.get(key)==null)?null:fileProperties.get(key).toString();		
				 // Null or whitespace-only values are logged and dropped, so getProperty later
				 // reports them as missing keys.
				 if(val!=null && !val.trim().equals(""))
				 {
					 // The flag key matches in any case and its value is normalised: "YES", " on
					 // ", "True" become "true"; any other value, such as "1", becomes "false".
					 if(key.trim().equalsIgnoreCase(TESTING_MODE_KEY))
					 {
						 if(val.trim().equalsIgnoreCase("true") || val.trim().equalsIgnoreCase("yes") || val.trim().equalsIgnoreCase("on"))
							{
								 filteredProperties.setProperty(TESTING_MODE_KEY, "true");
							}
							else
							{
								filteredProperties.setProperty(TESTING_MODE_KEY, "false");
							}
					 }
					 else
					 {
						 // Keys and values are trimmed and keys lowercased, so file keys differing
						 // only in case collapse into one entry, and whichever is enumerated later
						 // wins.
						 filteredProperties.setProperty(key.trim().toLowerCase(), val.trim());
					 }
				 }
				 else
				 {
					 logMessages.getStatusLog().info((new StringBuilder("Invalid conf file entry for key :")).append(key).toString());
				 }				
			}
			 
			 // Recorded after the filtering loop, so the timestamp keeps its mixed-case key and is
			 // not dropped or lowercased.
			 filteredProperties.setProperty("lastModifiedDateTime", (new StringBuilder()).append(fileToCheck.lastModified()).toString());
			 // Replaces the whole entry, so keys removed from the file disappear on reload.
			 processPropertyMap.put(processName, filteredProperties);
			 fileProperties = null;
			 filteredProperties = null;
			 fileToCheck = null;
			 
		  }
		  catch (Exception e)
		  {
			  e.printStackTrace();
			  System.out.println((new StringBuilder("Exception in loading PropertyFile for process ")).append(processName).toString());
		  }
		  finally
		  {
			  // Runs on success, early return and failure alike; errors from close are ignored.
			  try
			  {
				  if(fin!=null)
				  {
					  fin.close();
				  }
				  fin=null;
			  }
			  catch(Exception e){}
		  }
	  }
	
	
	/**
	 * Method to load property file from the generic configuration location
	 *@param projectName = name of the project respective property files are to be loaded
	 *@param processName = name of the entity for which property file is to be loaded
	 *@param moduleName = name of the module , fo which property file is being loaded
	 *
	 */
	public synchronized static ImplProperties setPropertyFile(String projectName,String processName,String moduleName)
	  {
		  FileInputStream fin=null;
		  String propertyFilePath="";
		  LogMessages logMessages = null;
		  Properties fileProperties =null;
		  Properties filteredProperties =null;
		  // Stays "INVALID" when moduleName is blank, because the exception is thrown before the
		  // real key is built; the final return then looks up this placeholder.
		  String logPropObjKey="INVALID";
		  try
		  {
			  // Blank or null project and process names fall back to defaults, while a blank
			  // module name is rejected by the check below.
			  if(null == projectName || projectName.trim().length()==0)
			  {
				  projectName=LoggerConstants.DEFAULT_PROJECT;
			  }
			  if(null == processName || processName.trim().length()==0)
			  {
				  processName=LoggerConstants.DEFAULT_PROCESS;
			  }
			  
			  
			  if (null==moduleName || moduleName.trim().length()==0)
			  {
				  throw new Exception("moduleName name cannot be blank");
			  }
			  else
			  {
				  // Names are uppercased before building the key, the logger and the path, so
				  // callers may pass any case for the same cache entry.
				  processName=processName.trim().toUpperCase();
				  moduleName=moduleName.trim().toUpperCase();
				  projectName=projectName.trim().toUpperCase();
				  logPropObjKey=getPropertyMapObjKey(projectName,processName,moduleName);
			  }
			  logMessages =NGCustomImpLogger.initLogger(projectName,processName,moduleName);//initialize and return object of LogMessages for the loaded Property file
			  
			  File configDir=new File((new StringBuilder(LoggerConstants.CONFIG_LOCATION_GENERIC)).append(File.separator).append(projectName).append(File.separator).append(processName).toString());
			  //creating directory to store generic configuration file
			  configDir.mkdirs();
			  configDir=null;
			  // Example: project "sales", process "onboard", module "email" reads
			  // CONFIG_LOCATION_GENERIC/SALES/ONBOARD/EMAIL.properties; the uppercase names must
			  // match the file names on case-sensitive file systems.
			  propertyFilePath=(new StringBuilder(LoggerConstants.CONFIG_LOCATION_GENERIC)).append(File.separator).append(projectName).append(File.separator).append(processName).append(File.separator).append(moduleName).append(".properties").toString();
			  logMessages.getStatusLog().info((new StringBuilder("setPropertyFile for projectName ")).append(projectName).append(" and process ").append(processName).append(" at location ").append(propertyFilePath).toString());
			  File fileToCheck=new File(propertyFilePath);
			  if(PropertyMap.containsKey(logPropObjKey) && PropertyMap.get(logPropObjKey).size() >0)
				{
					long lastModifiedDateTime=Long.parseLong(PropertyMap.get(logPropObjKey).getProperty("lastModifiedDateTime"));
					if(fileToCheck.lastModified() <= lastModifiedDateTime)
					{
						logMessages.getStatusLog().info((new StringBuilder("Property file ")).append(moduleName).append(".properties already initialised for projectName ").append(projectName).append(" and process ").append(processName).toString());
						return PropertyMap.get(logPropObjKey);
					}
					else
					{
						logMessages.getStatusLog().info((new StringBuilder("Property file ")).append(moduleName).append(".properties Re-initializing as modified since last load at ").append(sdf.format(new Date(lastModifiedDateTime))).append(" for projectName ").append(projectName).append(" and process :").append(processName).toString());
					}					
				}
				else
				{
					logMessages.getStatusLog().info((new StringBuilder("Property file ")).append(moduleName).append(".properties initializing for projectName ").append(projectName).append(" and process :").append(processName).toString());
				}
				
				fileProperties = new Properties();
				filteredProperties = new Properties();
				fin = new FileInputStream(propertyFilePath);
				fileProperties.load(fin);
				// Added to the raw file properties, so the timestamp passes through the same
				// filtering loop as the file's own entries.
				fileProperties.setProperty("lastModifiedDateTime",(new StringBuilder()).append(fileToCheck.lastModified()).toString());
				Enumeration<?> keys = fileProperties.propertyNames();
				 while (keys.hasMoreElements())
				 {//store each property of the file
					 String key = (String)keys.nextElement();
					 String val=(fileProperties.get(key)==null)?null:fileProperties.get(key).toString();		
					 if(val!=null && !val.trim().equals(""))
					 {
						 if(key.trim().equalsIgnoreCase(TESTING_MODE_KEY))
						 {
							 if(val.trim().equalsIgnoreCase("true") || val.trim().equalsIgnoreCase("yes") || val.trim().equalsIgnoreCase("on"))
								{
									 filteredProperties.setProperty(TESTING_MODE_KEY, "true");
								}
								else
								{
									filteredProperties.setProperty(TESTING_MODE_KEY, "false");
								}
						 }
						 else
						 {
							 filteredProperties.setProperty(key.trim().toLowerCase(), val.trim());
						 }
					 }
					 else
					 {
						 logMessages.getStatusLog().info((new StringBuilder("Invalid conf file entry for key :")).append(key).toString());
					 }				
				}
				 
				 // A new ImplProperties replaces any cached object for the key, so callers holding
				 // the earlier object keep the values from the earlier load.
				 PropertyMap.put(logPropObjKey,new ImplProperties(projectName,processName,moduleName,filteredProperties));//put Properties in a data structure to be used by all implementation specific
				 fileProperties = null;
				 filteredProperties = null;
				 fileToCheck = null;
			  }
			  
		  
		  catch (Exception e)
		  {
			  // The exception is also written to both logs when the logger was created before the
			  // failure; a blank module name fails before that, so it is only printed.
			  System.out.println((new StringBuilder("Exception in loading ")).append(moduleName).append(".properties for projectName ").append(projectName).append(" and process :").append(processName).toString());
			  e.printStackTrace();
			  if(logMessages != null)
			  {
				  logMessages.getErrorLog().info((new StringBuilder("Exception in loading ")).append(moduleName).append(".properties").append(" for projectName ").append(projectName).append(" and process :").append(processName).toString(), e);
				  logMessages.getStatusLog().info((new StringBuilder("Exception in loading ")).append(moduleName).append(".properties ").append("for projectName ").append(projectName).append(" and process :").append(processName).append(", ").append(e.getMessage()).toString());
				  
			  }
		  }
		  finally
		  {
			  try
			  {
				  if(fin!=null)
				  {
					  fin.close();
				  }
				  fin=null;
			  }
			  catch(Exception e){}
		  }
		  // After a failed reload this returns the previously cached object, and after a failed
		  // first load it returns whatever is cached under the key, normally null.
		  return PropertyMap.get(logPropObjKey);
	  }
	
	
	/**
	 * Applies the same defaults and uppercasing as the loader so it computes the same cache key,
	 * but never reads the file; it returns null until setPropertyFile has loaded this module.
	 */
	public static ImplProperties getPropertyObject(String projectName,String processName,String moduleName)throws Exception
	{
		if(null == projectName || projectName.trim().length()==0)
		  {
			  projectName=LoggerConstants.DEFAULT_PROJECT;
		  }
		  if(null == processName || processName.trim().length()==0)
		  {
			  processName=LoggerConstants.DEFAULT_PROCESS;
		  }
		  if (null==moduleName || moduleName.trim().length()==0)
		  {
			  throw new Exception("moduleName name cannot be blank");
		  }
		  else
		  {
			  processName=processName.trim().toUpperCase();
			  moduleName=moduleName.trim().toUpperCase();
			  projectName=projectName.trim().toUpperCase();
		  }
		  return PropertyMap.get(getPropertyMapObjKey(projectName,processName,moduleName));
	}
	
	/**
	 * Builds the same path the three-argument loader reads, without touching the file system or
	 * the cache.
	 */
	public static String getPropertyFilePath(String projectName,String processName,String moduleName) throws Exception
	{
		if(null == projectName || projectName.trim().length()==0)
		  {
			  projectName=LoggerConstants.DEFAULT_PROJECT;
		  }
		  if(null == processName || processName.trim().length()==0)
		  {
			  processName=LoggerConstants.DEFAULT_PROCESS;
		  }
		  if (null==moduleName || moduleName.trim().length()==0)
		  {
			  throw new Exception("moduleName name cannot be blank");
		  }
		  else
		  {
			  processName=processName.trim().toUpperCase();
			  moduleName=moduleName.trim().toUpperCase();
			  projectName=projectName.trim().toUpperCase();
		  }			  	  
		  return (new StringBuilder(LoggerConstants.CONFIG_LOCATION_GENERIC)).append(File.separator).append(projectName).append(File.separator).append(processName).append(File.separator).append(moduleName).append(".properties").toString();
	}
	/**
	 * Returns the directory that holds the module's property file
	 */
public static String getPropertyFileBaseDirPath(String projectName,String processName,String moduleName) throws Exception
	{
		// Same defaults and blank-module rule as the loader, so the result names the folder that
		// the loader creates with mkdirs.
		if(null == projectName || projectName.trim().length()==0)
		  {
			  projectName=LoggerConstants.DEFAULT_PROJECT;
		  }
		  if(null == processName || processName.trim().length()==0)
		  {
			  processName=LoggerConstants.DEFAULT_PROCESS;
		  }
		  if (null==moduleName || moduleName.trim().length()==0)
		  {
			  throw new Exception("moduleName name cannot be blank");
		  }
		  else
		  {
			  processName=processName.trim().toUpperCase();
			  moduleName=moduleName.trim().toUpperCase();
			  projectName=projectName.trim().toUpperCase();
		  }			  	  
		  // Example: "sales", "onboard" gives CONFIG_LOCATION_GENERIC/SALES/ONBOARD; the module
		  // name is validated but not part of the result.
		  return (new StringBuilder(LoggerConstants.CONFIG_LOCATION_GENERIC)).append(File.separator).append(projectName).append(File.separator).append(processName).toString();
	}
	
	
}
