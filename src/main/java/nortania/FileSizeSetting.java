/*
 * Integer setting for the file size in bytes above which comparison is disabled. It defaults to
 * 1000000 and is also read under two alternate keys.
 */
package nortania;

class FileSizeSetting extends @ConfigOption(key = "changes.maximumFileSize", def = 1000000, needsRestart = false, alternates = "compare.maximum-file-size, compare.maximumFileSize", desc = "By default, the file comparison is disabled for very large files for performance reasons. Use this setting to adjust at what size (in bytes) a file is considered /too large/ for the Changes view.") RangedIntSetting {
}
