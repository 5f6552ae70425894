/*
 * An integer setting that caps how many characters BOM-less UTF-8 detection examines; its default
 * of 0 means no limit.
 */
package com.miratra.io;

import nortania.ConfigOption;
import nortania.RangedIntSetting;

class Utf8MaxCharsOption extends @ConfigOption(key = "text.detectUtf8WithoutBOM.maxChars", def = 0, needsRestart = false, desc = "If detection of UTF-8 encoded text files without BOM is enabled, this option configures how much characters are processed. 0 means all characters.") RangedIntSetting {
}
