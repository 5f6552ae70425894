/*
 * Declares the wipe buffer size in KiB, at least 1 and 64 by default, which is read anew for each
 * wipe run.
 */
package nortania;

class WipeBufferSizeOption extends @ConfigOption(
    key = "wipe.bufferSize",
    min = 1,
    def = 64,
    needsRestart = false,
    desc = "This option determines the buffer size in KiB of the wipe command. It might influence the performance."
) RangedIntSetting {}
