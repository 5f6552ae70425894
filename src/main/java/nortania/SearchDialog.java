/*
 * Modal search dialog that collects a pattern from a history combo, plus a case-sensitivity
 * checkbox and a whole-word checkbox. The constructor seeds the fields, and createContent builds
 * and lays out the widgets. checkEditor blocks the pattern while it has no text. onAffirmative
 * copies the chosen values back into the fields and the shared history list, where the caller can
 * read them.
 */
package nortania;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SearchDialog extends SyncEditorDialog implements EditorChecker {
    private final List history;
    private HistoryCombo patternField;
    private TriStateCheckBox optionCheck;
    private TriStateCheckBox wholeWordCheck;
    @Nullable String lastPattern;
    boolean optionValue;
    boolean wholeWordsOnly;

    /** Constructs the dialog. */
    public SearchDialog(@Nullable String lastPattern, @NotNull List history,
                        boolean optionValue, boolean wholeWordsOnly, ShellProvider dialog) {
        super(2160, "fmViewerSearch", "Search",
                "Enter the search pattern.", dialog);
        this.lastPattern = lastPattern;
        this.history = history;
        this.optionValue = optionValue;
        this.wholeWordsOnly = wholeWordsOnly;
        getAffirmativeAction().setText("Search");
    }

    @Override
    @NotNull protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createInheritingComposite(parent);

        patternField = new HistoryCombo("Pattern", composite);
        patternField.setVisibleCount(20);
        patternField.setHistory(history, lastPattern);

        optionCheck = new TriStateCheckBox(EditorStrings.caseSensitive(), composite);
        optionCheck.setSelected(optionValue);
        // Typing a letter with Shift checks the option, until the user unchecks it.
        final Listener keyListener = event -> {
            // Only a single inserted character counts, typed either at the caret or over the whole
            // text, so pasting or replacing part of the text leaves the option alone.
            if (event.text.length() == 1 &&
                    (event.start == event.end ||
                            (event.start == 0 && event.end == patternField.getCurrentText().length()))) {
                char c = event.text.charAt(0);
                // Shift must be the only modifier, and the key's letter must match the typed
                // character ignoring case, so typing "A" with Shift+A checks the option but
                // Ctrl+Shift+A does not.
                if (event.character == c &&
                        (event.stateMask & SWT.MODIFIER_MASK) == SWT.SHIFT &&
                        Character.toUpperCase(c) == Character.toUpperCase(event.keyCode) &&
                        (Character.toUpperCase(event.keyCode) == c ||
                                Character.toLowerCase(event.keyCode) == c))
                    optionCheck.setSelected(true);
            }
        };
        patternField.getMainControl().addListener(SWT.Verify, keyListener);
        optionCheck.addHandler(() -> {
            // Once unchecked, the listener is removed for good, so later Shift typing in this
            // dialog never checks the option again.
            if (!optionCheck.isSelected()) {
                patternField.getMainControl().removeListener(SWT.Verify, keyListener);
            }
        });

        wholeWordCheck = new TriStateCheckBox("Match whole-words only", composite);
        wholeWordCheck.setSelected(wholeWordsOnly);

        createEditorRegistrar().registerCheckingEditor(patternField, this);
        patternField.attachTo(layoutHelper);
        optionCheck.attachTo(layoutHelper);
        wholeWordCheck.attachTo(layoutHelper);

        final ControlBinder binder = ControlBinder.create(composite);
        binder.add(patternField);
        binder.addGap();
        // A null label adds each checkbox to the binder without a caption, separated by a gap.
        binder.add(null, optionCheck);
        binder.addGap();
        binder.add(null, wholeWordCheck);

        return composite;
    }

    @Override
    public void checkEditor(@NotNull EditorBase editor) throws VetoException {
        if (editor == patternField) {
            if (patternField.getText() == null) {
                throw new VetoException();
            }
        }
    }

    @Override
    protected void onAffirmative() {
        lastPattern = patternField.getText();
        // Removing before inserting keeps each pattern once, at the front: history [b, a] with
        // pattern a becomes [a, b].
        history.remove(lastPattern);
        history.add(0, lastPattern);
        optionValue = optionCheck.isSelected();
        wholeWordsOnly = wholeWordCheck.isSelected();
        super.onAffirmative();
    }
}
