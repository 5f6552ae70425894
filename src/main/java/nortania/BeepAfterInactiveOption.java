/*
 * Declares a settings option, not needing a restart, for the delay in seconds before a completion
 * beep, defaulting to 30.
 */
package nortania;

@ConfigOption(key = "longOperation.beepAfterWhileInactive", def = 30, needsRestart = false, desc = "Use this option to configure after what time (in seconds) a beep should occur when finishing a longer operation while the application is in background.")
class BeepAfterInactiveOption extends RangedIntSetting {}
