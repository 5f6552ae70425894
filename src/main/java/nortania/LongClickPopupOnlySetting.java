/*
 * Boolean setting, off by default; when on, handleMouseClick stops opening drop-down menus from a
 * click in the indicator area.
 */
package nortania;

class LongClickPopupOnlySetting extends @BooleanOptionAnnotation(key = "toolbar.longClickPopupOnly", def = false, needsRestart = false, desc = "Clicking on a toolbar button with additional drop-down menu only should show the drop-down menu when clicking and holding the mouse button for a moment. A short click on any part of the button will invoke the button's default action.") BooleanOption {
}
