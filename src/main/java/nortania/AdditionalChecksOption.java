/*
 * Boolean option, off by default and applied without restart, that DefaultTextContent.install
 * reads to decide whether new text content is wrapped in ComparingTextContent.
 */
package nortania;

class AdditionalChecksOption extends @BooleanOptionAnnotation(
    key = "styledText.additionalContentChecks",
    def = false,
    desc = "If configured to `true` additional tests are performed for text editing controls, e.g. file compare. This increases memory consumption and reduced performance.",
    needsRestart = false
) BooleanOption { }
