/*
 * Boolean setting, true by default, that VerboseDateFormat reads once when it loads, for the
 * weekday prefix.
 */
package nortania;

class ShowWeekdayForLastWeekOption extends @BooleanOptionAnnotation(
        key = "ui.verboseDate.showDayForLastWeek",
        def = true,
        desc = "For times from the last 7 days, show the week day name."
) BooleanOption {
}
