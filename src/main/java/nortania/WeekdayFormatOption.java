/*
 * Setting for the weekday name pattern, default "EEEE", that VerboseDateFormat reads once when it
 * loads.
 */
package nortania;

class WeekdayFormatOption extends @SettingDescriptor(
        key = "ui.verboseDate.weekdayFormat",
        def = "EEEE",
        desc = "The format pattern used for displaying the week day name. EEEE = fully, E = shortened"
) ChoiceSetting {
}
