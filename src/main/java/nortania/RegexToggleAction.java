/*
 * Checkable command that flips the regular-expressions flag. The flag lives in the provider's
 * pattern history when one exists; otherwise the action keeps it in its own field. The checked
 * state is re-read on every provider listener event, and each toggle refreshes the provider.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class RegexToggleAction extends BaseAction {
    private final BaseProvider searchPanel;
    /**
     * Fallback flag, read only while the provider has no history.
     */
    private boolean checked;

    public RegexToggleAction(@NotNull BaseProvider searchPanel) {
        if (searchPanel == null) {
            fail(0);
        }

        this.searchPanel = searchPanel;
        this.setText("Regular Expressions");
        this.setImage(Icons.regularExpressions());
        this.setDescription("Interpret the search pattern as regular expression.");
        this.setCheckable(true);
        searchPanel.addListener3((source) -> {
            this.updateChecked();
        });
        this.updateChecked();
    }

    @Override
    protected void execute() {
        PatternHistory2 history = this.searchPanel.getValue();
        // With a history, the new value is the inverse of the stored flag, so stored false gives
        // true. Without a history, the local flag is inverted.
        this.checked = history != null ? !history.isRegularExpressions() : !this.checked;
        if (history != null) {
            history.setRegularExpressions(this.checked);
        }

        this.searchPanel.refresh();
        this.searchPanel.assertTrue(true);
    }

    private void updateChecked() {
        PatternHistory2 history = this.searchPanel.getValue();
        this.setChecked(history != null ? history.isRegularExpressions() : this.checked);
    }

    private static void fail(int code) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
