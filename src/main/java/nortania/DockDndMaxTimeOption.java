/*
 * Integer setting in milliseconds, ranged 5000 to 60000 with default 10000, giving the longest
 * drag whose drop is accepted.
 */
package nortania;

class DockDndMaxTimeOption extends @ConfigOption(
        key = "docking.dnd.maxTime",
        def = 10000,
        min = 5000,
        max = 60000,
        needsRestart = false,
        desc = "This constant configures the maximum time in ms between beginning and ending a drag operation to be accepted."
) RangedIntSetting {
}
