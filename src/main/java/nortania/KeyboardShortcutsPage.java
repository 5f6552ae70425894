/*
 * Wraps a KeyboardShortcutsPanel as a configuration card with a fixed title; the panel is built
 * once in the constructor from the shortcut map and services, and control creation and reset are
 * passed on to it.
 */
package nortania;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The configuration card that allows users to edit keyboard shortcuts for actions.
 */
public final class KeyboardShortcutsPage implements Card {

    private final KeyboardShortcutsPanel panel;

    public KeyboardShortcutsPage(
        @NotNull Map shortcuts, @NotNull Lookup lookup, @NotNull ValueStore valueStore,
        @NotNull ShellProvider shellProvider) {
        this.panel = new KeyboardShortcutsPanel(
            shortcuts, lookup, valueStore, shellProvider);
    }

    @Override
    public String getTitle() {
        return "Keyboard Shortcuts";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        Composite control = panel.createControl(parent);
        return control;
    }

    /**
     * Left empty, so this card assigns no mnemonics.
     */
    @Override
    public void populate(@NotNull MnemonicAssigner assigner) {
    }
    
    /**
     * Resetting is handled entirely by the panel created in the constructor.
     */
    public void reset(){
        panel.reset();
    }
}
