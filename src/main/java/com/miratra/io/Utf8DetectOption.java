/*
 * A boolean setting, on by default and applied without restart, that turns detection of UTF-8 text
 * without a BOM on or off.
 */
package com.miratra.io;

import nortania.BooleanOption;
import nortania.BooleanOptionAnnotation;

class Utf8DetectOption extends @BooleanOptionAnnotation(key = "text.detectUtf8WithoutBOM", def = true, needsRestart = false, desc = "This option defines whether UTF-8 encoded files without BOM should be detected as UTF-8 encoded.") BooleanOption {
}
