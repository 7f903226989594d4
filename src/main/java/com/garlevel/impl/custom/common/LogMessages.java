/*
 * Fills a message template with user, request and session identifiers and writes it at a chosen
 * level to one of four log4j loggers that belong to one process or module. NGCustomImpLogger
 * creates each instance and calls setLogFiles, which applies the log4j properties, fetches the
 * loggers and keeps the name and properties. Every write method first calls
 * checkExistingAppenders, which reapplies those saved properties if the status logger has lost its
 * appenders. setLogFiles must run before any write, since that check reads statusLog.
 */
package com.garlevel.impl.custom.common;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class LogMessages  {

	/**
	 * Lets only one thread at a time reapply the properties for this instance.
	 */
	private final Object lock = new Object();

	/**
	 * Level codes the write methods accept; any other value, such as 0, is written at info.
	 */
	public static final int LOG_LEVEL_ERROR = 1;
	public static final int LOG_LEVEL_WARN = 2;
	public static final int LOG_LEVEL_INFO = 3;
	public static final int LOG_LEVEL_DEBUG = 4;
	public static final int LOG_LEVEL_TRACE = 5;

	/**
	 * Placeholders are filled in the order userId, sessionId, requestId, message; with userId 1,
	 * requestId 2, sessionId 3 and msg ok the result is [userId=1, requestId=2, sessionId=3,
	 * message=ok].
	 */
	private static final String logMsgTemplate = "[userId=<userId>, requestId=<requestId>, sessionId=<sessionId>, message=<message>]";

	private Logger errorLog = null;
	private Logger statusLog = null;
	private Logger xmlLog = null;
	private Logger queryLog = null;
	
	/**
	 * ps stays null until setLogFiles runs, which keeps checkExistingAppenders from reinitializing
	 * before the first configuration.
	 */
	private Properties ps = null;
	private String processName = "";


	/**
	 * Once a reinitialization throws, this stays true and later checks no longer retry, so the
	 * loggers keep no appenders until restart.
	 */
	private Boolean reInitFailed = false;

	Logger getErrorLog() {
		return errorLog;
	}

	Logger getStatusLog() {
		return statusLog;
	}

	Logger getXmlLog() {
		return xmlLog;
	}

	Logger getQueryLog() {
		return queryLog;
	}

	public void writeStatusLog(int level, String msg, String userId,
			String requestId, String sessionId) {
		checkExistingAppenders();

		// Null identifiers become empty strings because String.replace throws on a null
		// replacement; msg gets no such default, so a null msg throws NullPointerException.
		if(userId == null) userId = "";
		if(requestId == null) requestId = "";
		if(sessionId == null) sessionId = "";
		
		String message = LogMessages.logMsgTemplate;

		message = message.replace("<userId>", userId)
			.replace("<sessionId>",sessionId)
			.replace("<requestId>",requestId)
			.replace("<message>", msg);

		switch (level) {
		case LOG_LEVEL_ERROR:
			statusLog.error(message);
			break;
		case LOG_LEVEL_WARN:
			statusLog.warn(message);
			break;
		case LOG_LEVEL_INFO:
			statusLog.info(message);
			break;
		case LOG_LEVEL_DEBUG:
			statusLog.debug(message);
			break;
		case LOG_LEVEL_TRACE:
			statusLog.trace(message);
			break;
		default:
			statusLog.info(message); // log default as info
			break;

		}
	}

	public void writeErrorLog(int level, String msg, String userId,
			String requestId, String sessionId) {
		checkExistingAppenders();


		if(userId == null) userId = "";
		if(requestId == null) requestId = "";
		if(sessionId == null) sessionId = "";

		String message = LogMessages.logMsgTemplate;

		message = message.replace("<userId>", userId)
			.replace("<sessionId>",sessionId)
			.replace("<requestId>",requestId)
			.replace("<message>", msg);

		switch (level) {
		case LOG_LEVEL_ERROR:
			errorLog.error(message);
			break;
		case LOG_LEVEL_WARN:
			errorLog.warn(message);
			break;
		case LOG_LEVEL_INFO:
			errorLog.info(message);
			break;
		case LOG_LEVEL_DEBUG:
			errorLog.debug(message);
			break;
		case LOG_LEVEL_TRACE:
			errorLog.trace(message);
			break;
		default:
			errorLog.info(message);
			break;

		}
	}

	/**
	 * Passes the exception to log4j along with the message, so its stack trace is written to the
	 * error log too.
	 */
	public void writeErrorLog(int level,
			Exception e, String msg, String userId, String requestId,
			String sessionId) {
		checkExistingAppenders();

		if(userId == null) userId = "";
		if(requestId == null) requestId = "";
		if(sessionId == null) sessionId = "";

		String message = LogMessages.logMsgTemplate;

		message = message.replace("<userId>", userId)
			.replace("<sessionId>",sessionId)
			.replace("<requestId>",requestId)
			.replace("<message>", msg);

		switch (level) {
		case LOG_LEVEL_ERROR:
			errorLog.error(message, e);
			break;
		case LOG_LEVEL_WARN:
			errorLog.warn(message, e);
			break;
		case LOG_LEVEL_INFO:
			errorLog.info(message, e);
			break;
		case LOG_LEVEL_DEBUG:
			errorLog.debug(message, e);
			break;
		case LOG_LEVEL_TRACE:
			errorLog.trace(message, e);
			break;
		default:
			errorLog.info(message, e);
			break;

		}
	}

	public void writeXMLLog(int level, String msg, String userId,
			String requestId, String sessionId) {
		checkExistingAppenders();

		if(userId == null) userId = "";
		if(requestId == null) requestId = "";
		if(sessionId == null) sessionId = "";


		String message = LogMessages.logMsgTemplate;

		message = message.replace("<userId>", userId)
			.replace("<sessionId>",sessionId)
			.replace("<requestId>",requestId)
			.replace("<message>", msg);

		switch (level) {
		case LOG_LEVEL_ERROR:
			xmlLog.error(message);
			break;
		case LOG_LEVEL_WARN:
			xmlLog.warn(message);
			break;
		case LOG_LEVEL_INFO:
			xmlLog.info(message);
			break;
		case LOG_LEVEL_DEBUG:
			xmlLog.debug(message);
			break;
		case LOG_LEVEL_TRACE:
			xmlLog.trace(message);
			break;
		default:
			xmlLog.info(message);
			break;

		}
	}

	/**
	 * The status logger alone stands for all four; the appender test is repeated inside the lock,
	 * so a thread that waited does not reconfigure again after another thread has already restored
	 * the appenders.
	 */
	@SuppressWarnings("unchecked")
	private void checkExistingAppenders() {
		if (!statusLog.getAllAppenders().hasMoreElements() && processName != null && ps!=null) {
			System.out.println("checkExistingAppenders , appenders have been removed . Waiting to get lock :" + processName);
			synchronized (lock) {
				System.out.println("checkExistingAppenders , appenders have been removed . Got Lock :" + processName);
				if (!statusLog.getAllAppenders().hasMoreElements()) {
					System.out.println("checkExistingAppenders , appenders have been removed . Going for reinitialization for process :"
							+ processName);
					try {
						if(!reInitFailed){
							setLogFiles(processName, ps);
						}
					} catch (Exception e) {
						System.out.println("checkExistingAppenders . Restart server: Reinitialization failed for process :"
								+ processName);
						e.printStackTrace();
						reInitFailed = true;
					}

				}
			}
		}
	}

	/**
	 * PropertyConfigurator.configure applies ps to log4j's shared configuration; the logger names
	 * built here must match the log4j.logger entries that NGCustomImpLogger generates from the
	 * same name, or these loggers get no appenders of their own.
	 */
	void setLogFiles(String processName,Properties ps) {
		PropertyConfigurator.configure(ps);
		errorLog = Logger.getLogger(processName + "_ErrorLog");
		statusLog = Logger.getLogger(processName + "_StatusLog");
		xmlLog = Logger.getLogger(processName + "_XMLLog");
		queryLog = Logger.getLogger(processName + "_QueryLog");
		this.processName = processName;
		this.ps =ps;
		
		// A banner goes to each log, so every start or reinitialization shows in the files.
		dumpInitialLog(statusLog);
		dumpInitialLog(errorLog);
		dumpInitialLog(xmlLog);
		dumpInitialLog(queryLog);
	}
	
	private void dumpInitialLog(Logger log){
		log.info("##################################################################################");
		log.info("#                          LOGGER INITIALIZED                                    #");
		log.info("##################################################################################");
	}
	
}
