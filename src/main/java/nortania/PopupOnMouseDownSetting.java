/*
 * Boolean setting, off by default and applied without restart, that chooses whether a drop-down
 * opens on mouse down rather than on release or hold.
 */
package nortania;

class PopupOnMouseDownSetting extends @BooleanOptionAnnotation(key = "toolbar.popupOnMouseDown", def = false, needsRestart = false, desc = "Clicking on a drop-down menu toolbar button should show the drop-down menu immediately when clicking with the left mouse button. Otherwise the drop-down menu will only be displayed when releasing the mouse button or after a short moment (click and hold).") BooleanOption {
}
