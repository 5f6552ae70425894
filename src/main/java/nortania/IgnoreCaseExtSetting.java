/*
 * Declares the option that decides whether sorting by extension ignores letter case; it defaults
 * to on and is read through FileListPane.ignoreCaseExt.
 */
package nortania;

class IgnoreCaseExtSetting extends @BooleanOptionAnnotation(key = "fileManager.directoryPane.sortByExt.ignoreCase",
                def = true, needsRestart = false,
                desc = "Configures whether the directory pane will ignore the case of the extension for sorting" +
                        " (treating `.pdf` as same as `.PDF`.") BooleanOption {}
