/*
 * Integer setting, default 9, for the largest mouse down-to-up distance that still gets processed.
 */
package nortania;

class DockTabMouseDistanceOption extends @ConfigOption(
        key = "docktabFolder.maxMouseDownUpDistance",
        def = 9,
        desc = "This option configures the maximum distance between the mouse down and mouse up event so the latter still will be processed."
) RangedIntSetting {
}
