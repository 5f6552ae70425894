/*
 * Command that saves the current search pattern to the history. It updates its enabled state on
 * provider events and is attached to the panel's text field. It is enabled only when a pattern
 * exists and the history does not yet contain it. For the same pattern and history, this test and
 * ForgetPatternAction's cannot both pass.
 */
package nortania;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

final class RememberPatternAction extends Action {
    private static final Shortcut accelerator;
    private final BaseProvider searchPanel;

    public RememberPatternAction(@NotNull BaseProvider searchPanel, SearchPanel2 panel) {
        if (searchPanel == null) {
            fail(0);
        }

        this.searchPanel = searchPanel;
        this.setText("Remember Pattern");
        this.setDescription("remember the search pattern for later reuse.");
        this.setShortcut(accelerator);
        searchPanel.addListener3((source) -> {
            this.update();
        });
        panel.addAction(this);
        this.update();
    }

    @Override
    protected boolean computeEnabled() {
        if (!super.computeEnabled()) {
            return false;
        } else {
            String pattern = this.searchPanel.getLanguageId();
            PatternHistory2 history = this.searchPanel.getValue();
            return pattern != null && history != null && !history.getPatterns().contains(pattern);
        }
    }

    @Override
    protected void execute() {
        PatternHistory2 history = this.searchPanel.getValue();
        String pattern = this.searchPanel.getLanguageId();
        // addPattern moves the pattern to the front of the history before the provider refreshes.
        if (history != null && pattern != null) {
            history.addPattern(pattern);
            this.searchPanel.refresh();
        }

    }

    private static void fail(int code) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }

    static {
        accelerator = Shortcut.of(SWT.MOD1, 16777259);
    }
}
