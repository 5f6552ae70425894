/*
 * Boolean option, default true, that MoveFileDialog reads to decide whether the name part of the
 * target is preselected.
 */
package nortania;

class MoveNamePreference extends @BooleanOptionAnnotation (key = "fileManager.moveFile.preselectName", def = true, needsRestart = false, desc = "This option defines whether the name part of the target file should be preselected in the Move dialog.") BooleanOption
{ }
