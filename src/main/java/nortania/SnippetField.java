package nortania;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A {@link SettingField} which allows to insert snippets in a {@link TextInput}.
 *
 * <p>This can be used to implement "pattern" fields.
 */
public final class SnippetField extends SettingField {

  final FocusState focusState;

  /**
   * @param labelText
   *   The text which is shown in front of the text field.
   */
  public SnippetField(String labelText, @NotNull String buttonText, @NotNull Composite parent) {
    this(new TextInput(labelText, false, parent), buttonText, parent);
  }

  /**
   * @param fieldBase
   *   The text field which should contain the pattern.
   */
  private SnippetField(TextInput fieldBase, @NotNull String buttonText, @NotNull Composite parent) {
    super(fieldBase, buttonText, parent);
    focusState = new FocusState(fieldBase.getEditText());
  }

  public Action createInsertion(String name, String insertText) {
    return new TextInsertion(this, name, insertText);
  }

}
