/*
 * Boolean setting, on by default and applied without restart, that enables drag-and-drop view
 * rearranging.
 */
package nortania;

class DockDndEnabledOption extends @BooleanOptionAnnotation(
        key = "docking.dnd.enable",
        def = true,
        needsRestart = false,
        desc = "Set this option to `false` to prevent drag and drop to rearrange views."
) BooleanOption {
}
