/*
 * Declares, through its annotation alone, the boolean setting that WidgetFactory.handleEnterKey
 * reads to decide whether keypad Enter may trigger the shell's default button.
 */
package nortania;

class KeypadEnterOption extends @BooleanOptionAnnotation(key = "controls.keypadCrShouldTriggerDefaultButton",
        def = false,
        needsRestart = false,
        desc = "If this option is set to `true`, pressing the CR (Enter)" +
                " key on the keypad will trigger the default button." +
                " Otherwise it will be treated as CR character.") BooleanOption {
}
