/*
 * Declares the integer setting, default 50000, for the longest line a file may have before its
 * description says it is treated as binary.
 */
package nortania;

class MaxLineLengthOption extends @ConfigOption(key = "fileManager.viewer.maxLineLengthToTreatAsTextFile", def = 50000, needsRestart = false, desc = "This option configures a limit for the line length of text files. If a line is longer, the file will be treated as binary.") RangedIntSetting {
}
