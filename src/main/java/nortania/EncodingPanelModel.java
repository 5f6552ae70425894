/*
 * Holds one encoding choice that works both before and after its chooser control exists. Until
 * createEditor runs, the stored Encoding is the value; afterwards getEncoding reads the chooser
 * and setEncoding writes into it. Every setEncoding call then runs the registered listeners in the
 * order they were added.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Model of an encoding selection editor (left, right or base file). */
public final class EncodingPanelModel {
  private final EncodingChooser chooser = new EncodingChooser();
  private final List<Runnable> listeners = new ArrayList<>();
  @NotNull
  private Encoding encoding = Encoding.getDefault();
  private boolean created;

  @NotNull
  public AbstractChoiceOption createEditor(String label, Composite parent) {
    final AbstractChoiceOption editor = chooser.createControl(label, parent);
    // The flag is set before the stored encoding is pushed into the new control, so later reads
    // come from the chooser instead of the field.
    created = true;
    chooser.setSelectedEncoding(encoding.getName());
    return editor;
  }

  public void setEditorOptions(@NotNull MnemonicAssigner assigner) {
    chooser.addListener(assigner);
  }

  public void addChangeListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  /** @return the selected encoding; the chooser's current choice once the editor exists. */
  @NotNull
  public Encoding getEncoding() {
    // A new Encoding is built from the chooser on each call, so a choice the user made in the
    // control is picked up without any event.
    if (created) {
      encoding = new Encoding(chooser.getSelectedEncoding());
    }
    return encoding;
  }

  public void setEncoding(@NotNull Encoding encoding) {
    this.encoding = encoding;
    if (created) {
      chooser.setSelectedEncoding(encoding.getName());
    }
    // Listeners run on every call, even when the new encoding equals the old one, since no
    // comparison is made.
    for (Runnable listener : listeners) {
      listener.run();
    }
  }
}
