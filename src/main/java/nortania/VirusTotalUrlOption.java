/*
 * Declares the lookup URL template setting, which applies without a restart and whose {0}
 * ChecksumTask2 replaces with the file hash.
 */
package nortania;

class VirusTotalUrlOption extends @SettingDescriptor(
    key = "virustotal.url",
    def = "https://www.virustotal.com/gui/file/{0}",
    needsRestart = false,
    desc = "This URL is used for the virus total invocation. {0} will be replaced with the file hash."
) ChoiceSetting {}
