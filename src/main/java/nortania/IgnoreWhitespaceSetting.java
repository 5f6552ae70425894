/*
 * Global boolean option compare.ignoreAllWhitespace, default true, choosing between ignoring all
 * whitespace and only leading and trailing whitespace.
 */
package nortania;

class IgnoreWhitespaceSetting extends @BooleanOptionAnnotation(key = "compare.ignoreAllWhitespace", def = true, needsRestart = false,
  desc = "This option determines whether all (selected) or just leading/trailing whitespace (unselected) is ignored." +
  " This option only has any influence if a compare tokenizer different from syntax-based is selected.")
  BooleanOption {
}
