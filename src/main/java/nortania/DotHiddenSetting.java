/*
 * Declares a boolean option, on by default, that makes names beginning with a dot count as hidden.
 */
package nortania;

class DotHiddenSetting extends @BooleanOptionAnnotation(key = "fileManager.treatEntryWithLeadingDotAsHidden", def = true,
        desc = "Determines whether files or directories should be treated as hidden if their name starts " +
                "with a dot ('.').") BooleanOption {
}
