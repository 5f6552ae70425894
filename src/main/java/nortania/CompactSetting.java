/*
 * Boolean setting, on by default, read once into Toolbar's compact flag.
 */
package nortania;

class CompactSetting extends @BooleanOptionAnnotation(key = "toolbar.compact", def = true, desc = "This makes the toolbar more compact.") BooleanOption {
}
