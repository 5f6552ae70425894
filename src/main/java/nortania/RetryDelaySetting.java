/*
 * Integer setting, default 1000 ms, for the pause between openStream's unknown-host retries.
 */
package nortania;

class RetryDelaySetting extends @ConfigOption( key = "connection.retryDelay", def = 1000, needsRestart = false, //
desc = "Determines the delay in milliseconds between different retries in obtaining an URL connection." )
RangedIntSetting
{}
