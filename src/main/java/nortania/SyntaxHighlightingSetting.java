/*
 * Declares a boolean option for text-editor syntax highlighting, defaulting to true through its
 * supertype annotation.
 */
package nortania;

class SyntaxHighlightingSetting extends @BooleanOptionAnnotation(key = "textEditors.syntaxHighlighting", def = true, desc = "If `true`, text editors try to show syntax highlighting according to the file name and the configured patterns.") BooleanOption {
}
