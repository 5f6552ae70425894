/*
 * Command labelled with one remembered pattern. Running it passes that pattern to the provider's
 * setTextAndState with null as the second argument and true as the third.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class RecentPatternAction extends Action {
    private final BaseProvider searchPanel;
    private final String pattern;

    public RecentPatternAction(@NotNull BaseProvider searchPanel, String pattern) {
        if (searchPanel == null) {
            fail(0);
        }

        this.searchPanel = searchPanel;
        this.pattern = pattern;
        this.setText(pattern);
    }

    @Override
    protected void execute() {
        this.searchPanel.setTextAndState(this.pattern, null, true);
    }

    private static void fail(int code) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
