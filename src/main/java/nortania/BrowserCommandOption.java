/*
 * Declares the browser command setting as a choice setting, with its key and description, needing
 * no restart.
 */
package nortania;

class BrowserCommandOption extends @SettingDescriptor(
        key = "browser.command",
        needsRestart = false,
        desc = "The command used to open an URL in the web browser. The default depends on the used platform " + "and installed applications."
) ChoiceSetting {
}
