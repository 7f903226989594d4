/*
 * Wraps a Properties object with the project, process and module names that select this module's
 * LogMessages from NGCustomImpLogger, so failed lookups are written to that module's status log.
 */
package com.garlevel.impl.custom.common;

import java.util.Properties;

public class ImplProperties {

	Properties prop = null;
	String projectName = "";
	String processName = "";
	String moduleName = "";

	public ImplProperties(String projectName, String processName, String moduleName, Properties prop) {
		super();
		this.projectName = projectName;
		this.processName = processName;
		this.moduleName = moduleName;
		this.prop = prop;
	}

	/**
	 * Keys are lowercased before lookup, so stored keys must be lowercase; a missing key yields
	 * null, while a null or blank name is logged at level 0, which writeStatusLog writes as info,
	 * and yields an empty string.
	 */
	public String getProperty(String propertyName) throws Exception {
		LogMessages logMessages = NGCustomImpLogger.getLogger(projectName, processName, moduleName);

		if (propertyName != null && propertyName.trim().length() > 0) {
			return prop.getProperty(propertyName.toLowerCase());
		} else {
			logMessages.writeStatusLog(0,
					"blank/null key passed for process:" + processName, null, null, null);
		}
		return "";
	}

	public Boolean isTestingMode() {
		LogMessages logMessages = NGCustomImpLogger.getLogger(projectName, processName, moduleName);

		// Boolean.valueOf gives true only for the text true, in any case; an absent key is logged
		// as an error and gives false.
		if (prop.containsKey("Testing_Mode")) {
			return Boolean.valueOf(prop.getProperty("Testing_Mode"));
		} else {
			logMessages.writeStatusLog(LogMessages.LOG_LEVEL_ERROR,
					"missing key for process " + processName + " in property file :" + "Testing_Mode", null, null, null);
		}

		return false;
	}

	public int size() {
		return prop.size();
	}
}
