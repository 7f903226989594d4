/*
 * Package-wide constants: default project and process codes, directory paths built from the
 * working directory or given relative to it, the configuration file name, and the timestamp format
 * used in generated logger property files.
 */
package com.garlevel.impl.custom.common;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

interface LoggerConstants {
	long serialVersionUID = -6490740041443573517L;
	String DEFAULT_PROJECT = "OP";
	String DEFAULT_PROCESS = "LO";

	String CONFIG_LOCATION = System.getProperty("user.dir")
			+ File.separatorChar + "NGImplTeamCustomConfig"+  File.separatorChar + "ITR";

	String CONFIG_LOCATION_GENERIC = System.getProperty("user.dir")
			+ File.separatorChar + "nglogs" + File.separatorChar + "NGImplTeamCustomConfig";	

	String LOG_FILE = "NGImplTeamCustomLogs/ITR/";

	String LOG_FILE_BASE_PATH = "nglogs/" + "NGImplTeamCustomLogs/";

	String LOG_CONF_FILE_BASE_PATH = LOG_FILE_BASE_PATH + "LoggerConfig/";

	String CONFIG_FILE_NAME = "form.properties";
	
	DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
