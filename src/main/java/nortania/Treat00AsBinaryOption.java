/*
 * Declares a boolean viewer option, off by default and applied without restart, that narrows
 * binary detection to the NUL byte.
 */
package nortania;

@BooleanOptionAnnotation(key="fileManager.viewer.treatOnly00AsBinary", def=false, needsRestart=false,
        desc="If this option is set to `true` only the byte `0x00` will be treated as indicator for binary files." +
                " Otherwise, all values from `0x00-0x08` and `0x0a-0x1f` are treated as binary indicator.")
class Treat00AsBinaryOption extends BooleanOption {}
