/*
 * Declares a boolean preference under the annotated key, with default true and no restart needed.
 * CopyFileDialog reads it to decide whether the target's name part is preselected.
 */
package nortania;

class CopyFilePreselectOption extends @BooleanOptionAnnotation( key = "fileManager.copyFile.preselectName",
                                                                def = true,
                                                                needsRestart = false,
                                                                desc = "This option defines whether the name part of the target file should "
                                                                       + "be preselected in the Copy dialog." ) BooleanOption {
}
