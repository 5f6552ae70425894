/*
 * Declares the boolean setting that decides whether TildePathMapper.create() registers "~" as an
 * alias for the user's home directory.
 */
package com.miratra.io;

import nortania.BooleanOption;
import nortania.BooleanOptionAnnotation;

class TildeExpandOption extends @BooleanOptionAnnotation(
    key = "filePathMapper.expandTildeToHome",
    def = false,
    desc = "If `true`, the `~` will be expanded to the user's home directory."
) BooleanOption {
}
