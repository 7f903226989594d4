/*
 * Checks that a LogMessages object from NGCustomImpLogger.initLogger writes each kind of message
 * to its own Status, Error or XML log, under a folder built from the upper-cased project, process
 * and module names. Each line follows the template userId, requestId, sessionId, message. The
 * tests also check how numeric levels map to log4j levels, and that writing still works after
 * log4j's configuration is reset.
 */
package com.garlevel.impl.custom.common;

import static com.garlevel.impl.custom.common.NGCustomImpLoggerTest.LOGS;
import static com.garlevel.impl.custom.common.NGCustomImpLoggerTest.lineWith;
import static com.garlevel.impl.custom.common.NGCustomImpLoggerTest.read;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.log4j.LogManager;
import org.junit.Test;

public class LogMessagesTest {

	@Test
	public void eachWriterFillsTheTemplateInItsOwnLog() throws Exception {
		LogMessages log = NGCustomImpLogger.initLogger("writeProj", "writeProc", "writeMod");
		log.writeStatusLog(LogMessages.LOG_LEVEL_INFO, "status line", "u", null, "s");
		log.writeErrorLog(LogMessages.LOG_LEVEL_ERROR, "error line", null, "r", null);
		log.writeErrorLog(LogMessages.LOG_LEVEL_WARN, new IllegalStateException("boom"), "with cause", "u", "r", "s");
		log.writeXMLLog(LogMessages.LOG_LEVEL_INFO, "<xml/>", "u", "r", "s");
		String dir = LOGS + "WRITEPROJ/WRITEPROC/WRITEMOD/";
		// A null id is printed as an empty value, so the null requestId here appears as
		// "requestId=".
		assertTrue(read(dir + "Status.log").contains("[userId=u, requestId=, sessionId=s, message=status line]"));
		String error = read(dir + "Error.log");
		assertTrue(error.contains("[userId=, requestId=r, sessionId=, message=error line]"));
		// The overload that takes a Throwable also writes the exception's class and message into
		// Error.log.
		assertTrue(error.contains("message=with cause]") && error.contains("java.lang.IllegalStateException: boom"));
		assertTrue(read(dir + "XML.log").contains("[userId=u, requestId=r, sessionId=s, message=<xml/>]"));
	}

	@Test
	public void levelsMapToLog4jLevels() throws Exception {
		LogMessages log = NGCustomImpLogger.initLogger("levelProj", "levelProc", "levelMod");
		for (int level = 0; level <= 6; level++) {
			log.writeStatusLog(level, "level " + level, null, null, null);
		}
		String status = LOGS + "LEVELPROJ/LEVELPROC/LEVELMOD/Status.log";
		// The index is the level number. Levels 4 and 5 are expected to leave no line at all,
		// while 1 and 2 give ERROR and WARN.
		String[] expected = { " INFO ", " ERROR ", " WARN ", " INFO ", null, null, " INFO " };
		for (int level = 0; level <= 6; level++) {
			String line = lineWith(status, "message=level " + level + "]");
			if (expected[level] == null) {
				// lineWith returns null when no line matches, which is how a filtered-out level
				// shows up.
				assertNull("debug and trace stay below the info threshold", line);
			} else {
				assertTrue(level + ": " + line, line.contains(expected[level]));
			}
		}
	}

	@Test
	public void loggerSetsItselfUpAgainAfterResetConfiguration() throws Exception {
		LogMessages log = NGCustomImpLogger.initLogger("shop", "order", "pay");
		// resetConfiguration removes all log4j appenders, so this write only reaches the file if
		// the logger sets itself up again.
		LogManager.resetConfiguration();
		log.writeStatusLog(LogMessages.LOG_LEVEL_INFO, "after reset", null, null, null);
		assertTrue(read(LOGS + "SHOP/ORDER/PAY/Status.log").contains("message=after reset]"));
	}
}
