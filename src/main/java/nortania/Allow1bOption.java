/*
 * Declares a boolean viewer option, on by default and applied without restart, that lets binary
 * detection accept byte 0x1B.
 */
package nortania;

@BooleanOptionAnnotation(key="fileManager.viewer.allow1bInTextFiles", def=true, needsRestart=false,
        desc="If this option is set to `true` the byte `0x1B` will be allowed for text files." +
                " Otherwise, it will be treated as binary indicator.")
class Allow1bOption extends BooleanOption {}
