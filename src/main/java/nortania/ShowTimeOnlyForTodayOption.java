/*
 * Boolean setting, true by default, that VerboseDateFormat reads once when it loads, for dates
 * from today.
 */
package nortania;

class ShowTimeOnlyForTodayOption extends @BooleanOptionAnnotation(
        key = "ui.verboseDate.showOnlyTimeForToday",
        def = true,
        desc = "For times from today only show the time, no 'Today'."
) BooleanOption {
}
