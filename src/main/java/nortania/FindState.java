/*
 * Per-session find settings: each tab's history plus a selected-tab flag.
 */
package nortania;

public final class FindState {

    final FindHistory filesOptions = new FindHistory();
    final PatternHistory directoriesOptions = new PatternHistory();
    boolean caseSensitive;
}
