/*
 * Integer setting, default 30, for how many times openStream retries after an unknown host, with
 * no restart needed.
 */
package nortania;

class MaxRetriesSetting extends @ConfigOption( key = "connection.maxRetries", def = 30, needsRestart = false, //
desc = "Determines how often a URL connection is tried to open if the host was not found. Especially after the sleep mode it "
		+ "looks like it takes a few moments to get the network ready." )
RangedIntSetting
{}
