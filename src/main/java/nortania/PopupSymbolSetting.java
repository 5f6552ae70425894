/*
 * Choice setting for the drop-down indicator, read once into Toolbar's popupSymbol with a platform
 * default.
 */
package nortania;

class PopupSymbolSetting extends @SettingDescriptor(key = "toolbar.popupSymbol", def = "?", desc = "The symbol displayed as an indicator for the additional drop-down menu.", suggestions = "\u2304,\u25bc,\u25bd,\u25be,\u25bf,\u2026,\u02c5") ChoiceSetting {
}
