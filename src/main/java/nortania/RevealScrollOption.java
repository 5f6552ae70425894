/*
 * Declares a boolean setting through BooleanOptionAnnotation on its supertype, with a default of
 * false.
 */
package nortania;

class RevealScrollOption extends @BooleanOptionAnnotation(key = "ui.tree.scrollHorizontallyOnReveal", def = false,
    desc = "This option defines whether the tree control will also scroll horizontally if a tree node should be revealed programmatically.") BooleanOption {}
