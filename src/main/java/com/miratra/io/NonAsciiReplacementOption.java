/*
 * Declares, through the SettingDescriptor annotation, the setting key and description for the
 * replacement character that AbstractLineReader reads. The class adds nothing to ChoiceSetting.
 */
package com.miratra.io;

import nortania.ChoiceSetting;
import nortania.SettingDescriptor;

@SettingDescriptor(
	key = "textFileLoader.replaceNonUsAsciiWith",
	needsRestart = false,
	experimental = true,
	desc =
		"If this property is set to an non-empty string, it's first character is used to replace non-US-ASCII characters (>= 0x80) with it." +
		"\n\nThis is meant for debugging purposes only."
)
class NonAsciiReplacementOption extends ChoiceSetting
{
}
