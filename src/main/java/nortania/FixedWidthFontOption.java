/*
 * Boolean preference, on by default, that decides whether the fixed-width checkbox is offered.
 */
package nortania;

class FixedWidthFontOption extends @BooleanOptionAnnotation(key = "preferences.font.showFixedWidthOption", def = true,
	desc = "If this option is set to `true`, it will show an option to limit the shown fonts to those with fixed widths.", needsRestart = false) BooleanOption
{
}
