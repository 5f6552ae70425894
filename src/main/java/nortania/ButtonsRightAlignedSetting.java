/*
 * Boolean option, off by default, stored under the key dialog.buttonsRightAligned through its
 * annotation.
 */
package nortania;

class ButtonsRightAlignedSetting extends @BooleanOptionAnnotation(key="dialog.buttonsRightAligned", def=false,
		desc="Configures whether the confirmation buttons in a dialog should be right beside the aborting button.") BooleanOption {
}
