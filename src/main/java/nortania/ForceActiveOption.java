/*
 * Boolean option read by AbstractWindow.open; when true, each opened window is forced active; off
 * by default, no restart needed.
 */
package nortania;

class ForceActiveOption extends @BooleanOptionAnnotation(
        key = "window.forceActive",
        def = false,
        needsRestart = false,
        alternates = "forceActive.window",
        desc = "Determines whether a new window should be forced to get activated. On certain Linux systems this seems to be necessary, because otherwise it won't get activated automatically."
) BooleanOption {
}
