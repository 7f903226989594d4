/*
 * Tests PropertyFile, which loads a .properties file per project, process and module into a cached
 * ImplProperties, and its older API keyed by process alone. The write helper puts content at the
 * path that PropertyFile itself computes, and then setPropertyFile loads it. Checks cover
 * trimming, case-insensitive keys, skipped blank values, Testing_Mode parsing, reloading on a
 * newer modification time, OP/LO defaults and the messages written to Status.log.
 */
package com.garlevel.impl.custom.common;

import static com.garlevel.impl.custom.common.NGCustomImpLoggerTest.LOGS;
import static com.garlevel.impl.custom.common.NGCustomImpLoggerTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PropertyFileTest {

	static File write(String path, String content) throws Exception {
		File file = new File(path);
		// Creates missing folders first. Files.write then replaces any earlier content.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void moduleSettingsAreLoadedAndRead() throws Exception {
		write(PropertyFile.getPropertyFilePath("setProj", "setProc", "setMod"),
				" Shop.Name = Corner Shop \nEmpty=  \nTesting_Mode=Yes\n");
		ImplProperties props = PropertyFile.setPropertyFile(" setProj", "setProc ", "setMod");
		assertSame(props, PropertyFile.getPropertyObject("SETPROJ", "SETPROC", "SETMOD"));
		assertEquals("Corner Shop", props.getProperty("SHOP.NAME"));
		// Lookups ignore case, so SHOP.NAME and shop.name find the same entry.
		assertEquals("Corner Shop", props.getProperty("shop.name"));
		assertNull("blank values are skipped", props.getProperty("empty"));
		assertTrue(props.isTestingMode());
		assertEquals(3, props.size()); // shop.name, Testing_Mode and the load time
		// A blank key returns "" rather than null and logs the process name, checked below.
		assertEquals("", props.getProperty(" "));
		String status = read(LOGS + "SETPROJ/SETPROC/SETMOD/Status.log");
		assertTrue(status.contains("Invalid conf file entry for key :Empty"));
		assertTrue(status.contains("blank/null key passed for process:SETPROC"));
	}

	@Test
	public void testingModeIsTrueOnlyForTrueYesOrOn() throws Exception {
		// Only the first two values are expected to enable testing mode, so TRUE and on pass
		// whatever their case, while 1 and enabled do not.
		String[] values = { "TRUE", "on", "1", "enabled" };
		for (int i = 0; i < values.length; i++) {
			write(PropertyFile.getPropertyFilePath("modeProj", "modeProc", "mode" + i), "testing_mode=" + values[i]);
			assertEquals(values[i], i < 2, PropertyFile.setPropertyFile("modeProj", "modeProc", "mode" + i).isTestingMode());
		}
		write(PropertyFile.getPropertyFilePath("modeProj", "modeProc", "none"), "other=1");
		// A file with no Testing_Mode entry gives false and logs the missing key.
		assertFalse(PropertyFile.setPropertyFile("modeProj", "modeProc", "none").isTestingMode());
		assertTrue(read(LOGS + "MODEPROJ/MODEPROC/NONE/Status.log").contains("in property file :Testing_Mode"));
	}

	@Test
	public void settingsAreReloadedOnlyWhenTheFileChanges() throws Exception {
		File file = write(PropertyFile.getPropertyFilePath("reloadProj", "reloadProc", "reloadMod"), "colour=red");
		ImplProperties first = PropertyFile.setPropertyFile("reloadProj", "reloadProc", "reloadMod");
		// An unchanged file returns the cached object instead of loading it again.
		assertSame(first, PropertyFile.setPropertyFile("reloadProj", "reloadProc", "reloadMod"));
		long loaded = file.lastModified();
		write(file.getPath(), "colour=blue");
		// Moving the timestamp forward by 5000 ms makes the change visible even if the rewrite
		// fell within the file system's timestamp resolution.
		file.setLastModified(loaded + 5000);
		ImplProperties second = PropertyFile.setPropertyFile("reloadProj", "reloadProc", "reloadMod");
		assertNotSame(first, second);
		assertEquals("blue", second.getProperty("colour"));
	}

	@Test
	public void blankProjectAndProcessDefaultToOpAndLo() throws Exception {
		// Null and whitespace project and process names default to OP and LO, under
		// nglogs/NGImplTeamCustomConfig.
		String dir = PropertyFile.getPropertyFileBaseDirPath(null, " ", "defaultMod");
		assertTrue(dir, dir.endsWith(new File("nglogs/NGImplTeamCustomConfig/OP/LO").getPath()));
		assertEquals(new File(dir, "DEFAULTMOD.properties").getPath(), PropertyFile.getPropertyFilePath("", null, "defaultMod"));
		write(PropertyFile.getPropertyFilePath("OP", "LO", "defaultMod"), "a=b");
		ImplProperties props = PropertyFile.setPropertyFile(null, "", "defaultMod");
		assertEquals("b", props.getProperty("A"));
		// Lower-case op and lo are normalised, so they find the object loaded with the defaults.
		assertSame(props, PropertyFile.getPropertyObject("op", "lo", "DEFAULTMOD"));
	}

	@Test
	public void blankModuleLoadsNothingAndPathsRefuseIt() throws Exception {
		assertNull(PropertyFile.setPropertyFile("blankProj", "blankProc", " "));
		// A missing file returns null, yet the next line shows the base folder is created anyway.
		assertNull("a missing file loads nothing", PropertyFile.setPropertyFile("blankProj", "blankProc", "missing"));
		assertTrue(new File(PropertyFile.getPropertyFileBaseDirPath("blankProj", "blankProc", "missing")).isDirectory());
		// Both path methods throw on a null or empty module, while setPropertyFile returns null
		// for a blank one.
		try {
			PropertyFile.getPropertyFilePath("p", "p", null);
			fail("blank module accepted");
		} catch (Exception expected) {
		}
		try {
			PropertyFile.getPropertyFileBaseDirPath("p", "p", "");
			fail("blank module accepted");
		} catch (Exception expected) {
		}
	}

	@Test
	public void processSettingsAreLoadedAndReloaded() throws Exception {
		// The process-only API reads CONFIG_FILE_NAME inside a folder named after the process
		// under CONFIG_LOCATION.
		File file = write(LoggerConstants.CONFIG_LOCATION + File.separator + "legacyProc" + File.separator
				+ LoggerConstants.CONFIG_FILE_NAME, "Mail.Host=localhost\nTesting_Mode=on\n");
		PropertyFile.setPropertyFile("legacyProc");
		// The key is trimmed and matched without regard to case.
		assertEquals("localhost", PropertyFile.getProperty("legacyProc", " MAIL.HOST "));
		assertTrue(PropertyFile.isTestingMode("legacyProc"));
		assertEquals("", PropertyFile.getProperty("legacyProc", "nothing"));
		// The process-only API logs under NGImplTeamCustomLogs/ITR/<PROCESS>/Common, not under
		// nglogs.
		assertTrue(read("NGImplTeamCustomLogs/ITR/LEGACYPROC/Common/Status.log")
				.contains("missing key for process legacyProc in property file :nothing"));
		long loaded = file.lastModified();
		write(file.getPath(), "Mail.Host=mail.local\n");
		file.setLastModified(loaded + 5000);
		PropertyFile.setPropertyFile("legacyProc");
		assertEquals("mail.local", PropertyFile.getProperty("legacyProc", "mail.host"));
		// The rewritten file has no Testing_Mode entry, so false shows that values from the
		// earlier load were dropped.
		assertFalse(PropertyFile.isTestingMode("legacyProc"));
	}
}
