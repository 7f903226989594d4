/*
 * Tests how NGCustomImpLogger normalises names into one cached logger and writes a properties
 * config per logger. It also checks that an existing config is loaded rather than rewritten, and
 * that blank names are refused. The static LOGS path and the read and lineWith helpers are shared
 * with the other test classes, and every path is relative to the working directory.
 */
package com.garlevel.impl.custom.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class NGCustomImpLoggerTest {

	/**
	 * Root that every log folder and the LoggerConfig folder sit under in these tests.
	 */
	static final String LOGS = "nglogs/NGImplTeamCustomLogs/";

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	static String lineWith(String log, String text) throws Exception {
		// Returns the first line that contains the text. On CRLF files a trailing '\r' stays on
		// the line, which does not affect contains.
		for (String line : read(log).split("\n")) {
			if (line.contains(text)) {
				return line;
			}
		}
		return null;
	}

	@Test
	public void mainWritesConfigAndTwoXmlLines() throws Exception {
		NGCustomImpLogger.main(new String[0]);
		// main uses the names OP, LO and IFORM, and the config file name joins them with
		// underscores.
		assertTrue(new File(LOGS + "LoggerConfig/OP_LO_IFORM.properties").isFile());
		for (String log : new String[] { "Status", "Error", "XML", "Query" }) {
			assertTrue(log, read(LOGS + "OP/LO/IFORM/" + log + ".log").contains("LOGGER INITIALIZED"));
		}
		String xml = LOGS + "OP/LO/IFORM/XML.log";
		// Both XML lines carry the same ids and differ only in message and level, so the level is
		// checked on the line found by its message.
		assertTrue(lineWith(xml, "[userId=1, requestId=2, sessionId=3, message=ok jorin]").contains(" INFO "));
		assertTrue(lineWith(xml, "[userId=1, requestId=2, sessionId=3, message= error ok jorin]").contains(" ERROR "));
	}

	@Test
	public void namesAreTrimmedAndUpperCasedIntoOneLogger() throws Exception {
		LogMessages first = NGCustomImpLogger.initLogger(" keyProj ", "keyProc", "keyMod ");
		assertNotNull(first);
		// getLogger normalises " keyproc" to KEYPROC in the same way, so all three spellings
		// resolve to one instance.
		assertSame(first, NGCustomImpLogger.getLogger("KEYPROJ", " keyproc", "KEYMOD"));
		assertSame(first, NGCustomImpLogger.initLogger("KEYPROJ", "KEYPROC", "KEYMOD"));
		assertTrue(new File(LOGS + "LoggerConfig/KEYPROJ_KEYPROC_KEYMOD.properties").isFile());
		assertTrue(new File(LOGS + "KEYPROJ/KEYPROC/KEYMOD/Status.log").isFile());
	}

	@Test
	public void existingLoggerConfigIsLoadedNotRewritten() throws Exception {
		// Same PROJ_PROC_MOD key that initLogger derives from cfgProj, cfgProc, cfgMod.
		String key = "CFGPROJ_CFGPROC_CFGMOD";
		Properties edited = new Properties();
		edited.setProperty("log4j.logger." + key + "_StatusLog", "info, " + key + "_S");
		edited.setProperty("log4j.appender." + key + "_S", "org.apache.log4j.FileAppender");
		// Points the StatusLog appender away from the default CFGPROJ/CFGPROC/CFGMOD folder.
		edited.setProperty("log4j.appender." + key + "_S.File", LOGS + "CFGPROJ/edited/Status.log");
		edited.setProperty("log4j.appender." + key + "_S.layout", "org.apache.log4j.SimpleLayout");
		new File(LOGS + "LoggerConfig").mkdirs();
		try (FileOutputStream out = new FileOutputStream(LOGS + "LoggerConfig/" + key + ".properties")) {
			edited.store(out, null);
		}
		NGCustomImpLogger.initLogger("cfgProj", "cfgProc", "cfgMod")
				.writeStatusLog(LogMessages.LOG_LEVEL_INFO, "edited config", null, null, null);
		assertTrue(read(LOGS + "CFGPROJ/edited/Status.log").contains("message=edited config]"));
		// The default file not existing shows that the hand-written config was used, not replaced.
		assertFalse(new File(LOGS + "CFGPROJ/CFGPROC/CFGMOD/Status.log").exists());
	}

	@Test
	public void blankNamesAreRefused() {
		// Each row puts a different kind of blank (whitespace, null, empty) in a different
		// position.
		String[][] names = { { " ", "p", "m" }, { "o", null, "m" }, { "o", "p", "" } };
		for (String[] n : names) {
			try {
				NGCustomImpLogger.initLogger(n[0], n[1], n[2]);
				fail("accepted " + n[0] + "/" + n[1] + "/" + n[2]);
			} catch (Exception expected) {
			}
		}
	}
}
