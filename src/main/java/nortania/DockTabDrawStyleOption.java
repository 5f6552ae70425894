package nortania;

/**
 * Configures how the docking tab folder controls are drawn.
 */
class DockTabDrawStyleOption extends @ConfigOption(
        key = "docktabFolder.drawStyle",
        max = 3,
        def = 2,
        desc = "This option configures how the docking tab folder controls will be shown."
) RangedIntSetting {
}
