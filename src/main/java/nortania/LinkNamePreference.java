/*
 * Boolean option, default true, that CreateLinkDialog reads to decide whether the name part of its
 * target field is preselected.
 */
package nortania;

class LinkNamePreference extends @BooleanOptionAnnotation (key = "fileManager.linkFile.preselectName", def = true, needsRestart = false, desc = "This option defines whether the name part of the target file should be preselected in the Move dialog.") BooleanOption
{ }
