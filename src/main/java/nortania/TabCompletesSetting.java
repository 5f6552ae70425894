/*
 * Defines the boolean setting, off by default, that lets Tab accept a completion.
 */
package nortania;

class TabCompletesSetting extends @BooleanOptionAnnotation(key="completionPopup.tabCompletes", def=false,
    needsRestart=false, desc="If `true`, the completion popup also completes when pressing the tab key.")
    BooleanOption {}
