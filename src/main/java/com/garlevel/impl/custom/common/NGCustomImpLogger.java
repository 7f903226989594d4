/*
 * Creates and caches one LogMessages per project, process and module, each writing four
 * daily-rolling log4j files for status, error, XML and query output. A static template of log4j
 * properties uses the placeholder PROCESSNAME. initLogger builds a key from the three names, then
 * either fills the template with that key or loads the per-key file saved earlier. It hands the
 * result to LogMessages.setLogFiles and stores the instance in a shared map. getLogger only looks
 * the key up, so initLogger must run first for each combination.
 */
package com.garlevel.impl.custom.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class NGCustomImpLogger {

	/**
	 * The template is not changed after the static block; each initialization copies it into a new
	 * Properties.
	 */
	private static Properties commonProperties = new Properties();
	/**
	 * Holds PROJECT_PROCESS_MODULE keys from initLogger and plain process names from
	 * setProcessLogFiles; entries are only added, and only inside those two synchronized methods.
	 */
	private static HashMap<String, LogMessages> processLoggerMap = new HashMap<>();

	static {
		commonProperties.put("log4j.appender.PROCESSNAME_E", "org.apache.log4j.DailyRollingFileAppender");
		commonProperties.put("log4j.appender.PROCESSNAME_E.DatePattern", "'.'yyyy-MM-dd");
		commonProperties.put("log4j.appender.PROCESSNAME_E.layout.ConversionPattern",
				"%d{dd.MM.yyyy'T'HH:mm:ss.SSSZ} %p %C %t %m%n");
		commonProperties.put("log4j.appender.PROCESSNAME_E.Append", "true");
		commonProperties.put("log4j.appender.PROCESSNAME_E.layout", "org.apache.log4j.PatternLayout");
		commonProperties.put("log4j.appender.PROCESSNAME_E.encoding", "UTF-8");
		// Each of the four loggers logs at info and above into its own appender, E, S, X or Q; all
		// four share the pattern, UTF-8 encoding, append mode and daily rollover, and the File
		// entry is added per key later.
		commonProperties.put("log4j.logger.PROCESSNAME_ErrorLog", "info, PROCESSNAME_E");
		commonProperties.put("log4j.appender.PROCESSNAME_S", "org.apache.log4j.DailyRollingFileAppender");
		commonProperties.put("log4j.appender.PROCESSNAME_S.DatePattern", "'.'yyyy-MM-dd");
		commonProperties.put("log4j.appender.PROCESSNAME_S.layout.ConversionPattern",
				"%d{dd.MM.yyyy'T'HH:mm:ss.SSSZ} %p %C %t %m%n");
		commonProperties.put("log4j.appender.PROCESSNAME_S.Append", "true");
		commonProperties.put("log4j.appender.PROCESSNAME_S.layout", "org.apache.log4j.PatternLayout");
		commonProperties.put("log4j.appender.PROCESSNAME_S.encoding", "UTF-8");
		commonProperties.put("log4j.logger.PROCESSNAME_StatusLog", "info, PROCESSNAME_S");
		commonProperties.put("log4j.appender.PROCESSNAME_X", "org.apache.log4j.DailyRollingFileAppender");
		commonProperties.put("log4j.appender.PROCESSNAME_X.layout.ConversionPattern",
				"%d{dd.MM.yyyy'T'HH:mm:ss.SSSZ} %p %C %t %m%n");
		commonProperties.put("log4j.appender.PROCESSNAME_X.Append", "true");
		commonProperties.put("log4j.appender.PROCESSNAME_X.layout", "org.apache.log4j.PatternLayout");
		commonProperties.put("log4j.appender.PROCESSNAME_X.DatePattern", "'.'yyyy-MM-dd");
		commonProperties.put("log4j.appender.PROCESSNAME_X.encoding", "UTF-8");
		commonProperties.put("log4j.logger.PROCESSNAME_XMLLog", "info, PROCESSNAME_X");
		commonProperties.put("log4j.appender.PROCESSNAME_Q", "org.apache.log4j.DailyRollingFileAppender");
		commonProperties.put("log4j.appender.PROCESSNAME_Q.layout.ConversionPattern",
				"%d{dd.MM.yyyy'T'HH:mm:ss.SSSZ} %p %C %t %m%n");
		commonProperties.put("log4j.appender.PROCESSNAME_Q.Append", "true");
		commonProperties.put("log4j.appender.PROCESSNAME_Q.layout", "org.apache.log4j.PatternLayout");
		commonProperties.put("log4j.appender.PROCESSNAME_Q.DatePattern", "'.'yyyy-MM-dd");
		commonProperties.put("log4j.appender.PROCESSNAME_Q.encoding", "UTF-8");
		commonProperties.put("log4j.logger.PROCESSNAME_QueryLog", "info, PROCESSNAME_Q");
	}

	/**
	 * Looks up by the process name as given, so it finds only loggers made by setProcessLogFiles.
	 */
	@Deprecated
	static LogMessages getProcessLogger(String processName) {
		return processLoggerMap.get(processName);

	}

	@Deprecated
	static LogMessages getProcessModuleLogger(String processName,
			String moduleName) {
		return getLogger(LoggerConstants.DEFAULT_PROJECT, processName, moduleName);
	}

	/**
	 * Returns null unless initLogger has succeeded for this combination; names are trimmed and
	 * uppercased, so op, LO and Iform find the entry created for OP, lo and IFORM.
	 */
	public static LogMessages getLogger(String projectName,String processName, String moduleName) {

		return processLoggerMap.get(getLogMapObjKey(projectName, processName, moduleName));

	}

	/**
	 * Keyed by the name as given and nothing is saved to disk; for lo the loggers are lo_StatusLog
	 * and so on, writing to NGImplTeamCustomLogs/ITR/LO/Common/Status.log and its siblings.
	 */
	@Deprecated
	static synchronized LogMessages setProcessLogFiles(String processName) {

		LogMessages logMessages = null;

		try {

			if (!processLoggerMap.containsKey(processName)
					|| processLoggerMap.get(processName) == null) {

				System.out.println("Logger  initializing for process :"
						+ processName);
				Properties ps = new Properties();
				for (@SuppressWarnings("unchecked")
				Enumeration<String> e = (Enumeration<String>) commonProperties
						.propertyNames(); e.hasMoreElements();) {
					String key = e.nextElement();
					String val = commonProperties.get(key).toString();

					if (val.indexOf("PROCESSNAME") != -1)
						val = val.replace("PROCESSNAME", processName);
					if (key.indexOf("PROCESSNAME") != -1)
						key = key.replace("PROCESSNAME", processName);

					ps.setProperty(key, val);
				}
				ps.put(
						"log4j.appender." + processName + "_S.File",
						LoggerConstants.LOG_FILE
								+ processName.toUpperCase() + "/Common/Status.log");
				ps.put(
						"log4j.appender." + processName + "_E.File",
						LoggerConstants.LOG_FILE
								+ processName.toUpperCase() + "/Common/Error.log");
				ps.put("log4j.appender." + processName + "_X.File",
						LoggerConstants.LOG_FILE
								+ processName.toUpperCase() + "/Common/XML.log");
				ps.put("log4j.appender." + processName + "_Q.File",
						LoggerConstants.LOG_FILE
								+ processName.toUpperCase() + "/Common/Query.log");

				logMessages = new LogMessages();

				logMessages.setLogFiles(processName, ps);
				ps = null;

				processLoggerMap.put(processName, logMessages);

				System.out.println("Logger  initized for process :"
						+ processName);

			} else {
				System.out.println("LogMessages file already initialised for process :"
						+ processName);
			}

		} catch (Exception e) {
			System.out.println("Logger  initializing failed for process "
					+ processName);
			e.printStackTrace();
			logMessages = null;
		}
		// Returns whatever the map holds, so a failed first initialization gives null.
		return processLoggerMap.get(processName);
	}

	/**
	 * With OP, LO and Iform the key is OP_LO_IFORM; a null argument makes trim throw, which is
	 * caught here and yields an empty key.
	 */
	private static String getLogMapObjKey(String projectName, String processName,
			String moduleName) {

		try {
			return projectName.trim().toUpperCase() + "_"
					+ processName.trim().toUpperCase() + "_"
					+ moduleName.trim().toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();

			System.out.println("getLogMapObjKey exception :" + e.getMessage());

		}

		return "";
	}

	/**
	 * Delegates with DEFAULT_PROJECT, so the key starts with OP_.
	 */
	@Deprecated
	static LogMessages setProcessModuleLogFiles(String processName,
			String moduleName) throws Exception {

		return initLogger(LoggerConstants.DEFAULT_PROJECT, processName, moduleName);
	}

	public static synchronized LogMessages initLogger(String projectName,String processName, String moduleName)
			throws Exception {

		LogMessages logMessages = null;
		
		// Each name must contain non-space text; otherwise an Exception is thrown before anything
		// is created.
		if(projectName == null || projectName.trim().length() == 0) throw new Exception("Project Name cannot be blank");
		if(processName == null || processName.trim().length() == 0) throw new Exception("process name cannot be blank");
		if(moduleName == null || moduleName.trim().length() == 0) throw new Exception("moduleName name cannot be blank");
		

		Properties ps = null;
		File file = null;
		Enumeration<?> e = null;
		InputStream is = null;
		OutputStream fout = null;
		
		// Names are uppercased here as well as in getLogMapObjKey, so the key, logger names and
		// directories all use upper case.
		processName = processName.trim().toUpperCase();
		moduleName = moduleName.trim().toUpperCase();
		projectName = projectName.trim().toUpperCase();

		String logMapObjKey = getLogMapObjKey(projectName, processName,
				moduleName);

		try {

			if (!processLoggerMap.containsKey(logMapObjKey)
					|| processLoggerMap.get(logMapObjKey) == null) {

				System.out.println("Logger  initializing for project_process_module :"
						+ logMapObjKey);
				file = new File(
						LoggerConstants.LOG_CONF_FILE_BASE_PATH
								+ logMapObjKey + ".properties");

				// A saved file takes precedence over the template, so edits to, for example,
				// nglogs/NGImplTeamCustomLogs/LoggerConfig/OP_LO_IFORM.properties are used
				// whenever that key is not yet in the map.
				if (!file.exists() || !file.isFile()) {
					// if property file is not present create it

					ps = new Properties();
					for (e = commonProperties
							.propertyNames(); e.hasMoreElements();) {
						String key = (String)e.nextElement();
						String val = commonProperties.get(key).toString();

						// Replacing PROCESSNAME with the full key gives each combination its own
						// names, such as logger OP_LO_IFORM_StatusLog with appender OP_LO_IFORM_S.
						if (val.indexOf("PROCESSNAME") != -1)
							val = val.replace("PROCESSNAME", logMapObjKey);
						if (key.indexOf("PROCESSNAME") != -1)
							key = key.replace("PROCESSNAME", logMapObjKey);

						ps.setProperty(key, val);
					}
					// Log files go under nglogs/NGImplTeamCustomLogs/ followed by project, process
					// and module, e.g. nglogs/NGImplTeamCustomLogs/OP/LO/IFORM/Status.log,
					// relative to the working directory.
					ps.put("log4j.appender." + logMapObjKey + "_S.File",
							LoggerConstants.LOG_FILE_BASE_PATH
									+ projectName + "/" + processName + "/"
									+ moduleName + "/Status.log");
					ps.put("log4j.appender." + logMapObjKey + "_E.File",
							LoggerConstants.LOG_FILE_BASE_PATH
									+ projectName + "/" + processName + "/"
									+ moduleName + "/Error.log");
					ps.put("log4j.appender." + logMapObjKey + "_X.File",
							LoggerConstants.LOG_FILE_BASE_PATH
									+ projectName + "/" + processName + "/"
									+ moduleName + "/XML.log");
					ps.put("log4j.appender." + logMapObjKey + "_Q.File",
							LoggerConstants.LOG_FILE_BASE_PATH
									+ projectName + "/" + processName + "/"
									+ moduleName + "/Query.log");

					// The config directory is created first because FileOutputStream does not
					// create missing parent directories.
					file = new File(LoggerConstants.LOG_CONF_FILE_BASE_PATH);
					file.mkdirs();

					fout = new FileOutputStream(
							LoggerConstants.LOG_CONF_FILE_BASE_PATH
									+ logMapObjKey + ".properties");

					// Saving the generated properties lets later runs load them instead of
					// rebuilding; the header comment records the creation time in DATE_FORMAT.
					ps.store(fout, "Auto generated by System on "
							+ LoggerConstants.DATE_FORMAT.format(new Date()));

				} else {
					is = new BufferedInputStream(new FileInputStream(
							LoggerConstants.LOG_CONF_FILE_BASE_PATH
									+ logMapObjKey + ".properties"));
					ps = new Properties();
					ps.load(is);
					is.close();
					is = null;
				}

				logMessages = new LogMessages();

				// The key itself becomes the logger name prefix, matching the log4j.logger entries
				// filled in above.
				logMessages.setLogFiles(logMapObjKey, ps);
				ps = null;

				processLoggerMap.put(logMapObjKey, logMessages);

				System.out.println("Logger  initized for project_process_module :"
						+ logMapObjKey);

			} else {
				System.out.println("LogMessages file already initialised for project_process_module :"
						+ logMapObjKey);
			}

		} catch (Throwable e1) {
			// Any Throwable, errors included, is printed and swallowed, so the caller sees failure
			// only as a null return when no earlier instance exists.
			System.out.println("Logger  initializing failed for project_process_module "
					+ logMapObjKey + " " + e1.getMessage());
			e1.printStackTrace();
			logMessages = null;
		} finally {
			// Streams are closed here too, so a failure during store or load still closes the
			// file; close errors are ignored.
			ps = null;
			file = null;
			try {
				if (fout != null) {
					fout.close();
					fout = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception e2) {
			}
		}
		return processLoggerMap.get(logMapObjKey);
	}

	/**
	 * Manual check: initializes OP, LO, Iform and writes one info and one error entry to its XML
	 * log.
	 */
	public static void main(String[] args) {
			LogMessages ls = null;
		try {
			initLogger("OP", "LO", "Iform");
			ls = getLogger("OP", "LO", "Iform");
			ls.writeXMLLog(LogMessages.LOG_LEVEL_INFO,  "ok jorin","1","2","3");
			ls.writeXMLLog(LogMessages.LOG_LEVEL_ERROR,  " error ok jorin","1","2","3");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
