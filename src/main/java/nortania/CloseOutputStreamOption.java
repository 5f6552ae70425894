/*
 * Defines a boolean setting purely through annotation metadata: its key, a default of true, effect
 * without a restart, and its user-facing description.
 */
package nortania;

@BooleanOptionAnnotation(key = "externalTool.closeOutputStream", def = true, needsRestart = false, desc = "When executing a command and this option is " +
    "set to `true` the output stream of the process is closed after invoking it to indicate that no output is " +
    "provided. Some commands rely on this, e.g. `ksdiff` from *Kaleidoscope* app. If this caused problems, " +
    "set it to `false`.")
class CloseOutputStreamOption extends BooleanOption {
}
