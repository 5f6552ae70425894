/*
 * Integer setting in milliseconds, at most 5000 with default 750, giving the shortest drag whose
 * drop is accepted.
 */
package nortania;

class DockDndMinTimeOption extends @ConfigOption(
        key = "docking.dnd.minTime",
        def = 750,
        max = 5000,
        needsRestart = false,
        desc = "This constant configures the minimum time in ms between beginning and ending a drag operation to be accepted."
) RangedIntSetting {
}
