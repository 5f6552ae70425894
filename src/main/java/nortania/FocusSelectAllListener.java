package nortania;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A singleton focus-lost {@link Listener} which saves the selection state of text fields
 * and selects their contents, depending on the {@linkplain SelectAllSetting select-all setting}.
 */
public final class FocusSelectAllListener implements Listener {

  /** Global instance used to install on all input fields. */
  private static final Listener INSTANCE = new FocusSelectAllListener();
  private static final boolean selectAllOnFocus = new SelectAllSetting().getValue(!Platform2.isLinux());

  // --- object interface ---

  @Override
  public void handleEvent(final Event event) {
    // get widget from focus lost event
    Widget widget = event.widget;

    // check for ignore flag
    if(widget.getData("focusLost.ignoreSelectAllOnNextFocusIn")==Boolean.TRUE) {
      widget.setData("focusLost.ignoreSelectAllOnNextFocusIn", null);
      return;
    }

    // handle text and combo separately
    if(widget instanceof Text text ) {
      FocusState lastState = (FocusState)text.getData("focusLost.lastState");

      if(lastState!=null) lastState.saveState();

      selectAllIfNoSelection(text);
    } else if(widget instanceof Combo combo) {
      selectComboText(combo);
    }
  }

  // --- class interface ---

  /**
   * Selects the entire content of {@code text}, iff nothing is selected in {@code text}.
   * So if any content is selected in {@code text}, this method does nothing.
   */
  public static void selectAllIfNoSelection(Text text) {
    Point selection = text.getSelection();
    if(selection.x != selection.y) return;
    selectContents(text);
  }

  /**
   * This method adds the focus-lost listener to aTextField.
   *
   * @param textField The TextField to add the listener to
   */
  public static void addFocusListener(Control textField) {
    textField.addListener(SWT.FocusOut, FocusSelectAllListener.INSTANCE);
  }

  /** Set's the given text and select it. */
  public static void setTextAndSelect(@Nullable String text, @NotNull Text txtField) {
    if(text==null) text = "";
    if(!txtField.getText().equals(text)) {
      txtField.setText(text);
    }
    FocusSelectAllListener.selectContents(txtField);
  }

  public static void setComboTextAndSelect(@Nullable String text, Combo combo) {
    if(text==null) text = "";
    if(!combo.getText().equals(text)) {
      combo.setText(text);
    }
    selectComboText(combo);
  }

  // --- implementation ---

  private FocusSelectAllListener() {
  }

  /**
   * Selects the contents of the given single-line text widget if {@link #selectAllOnFocus} is set,
   * otherwise positions the cursor at the end of the text.
   */
  private static void selectContents(Text text) {
    if((text.getStyle() & SWT.MULTI) != 0) {
      return;
    }

    if(selectAllOnFocus) {
      text.selectAll();
    } else {
      text.setSelection(text.getCharCount());
    }
  }

  /**
   * Selects the contents of the given combo text field.
   */
  private static void selectComboText(Combo combo) {
    int size = combo.getText().length();
    if(Platform2.isWindows()) {
      if(combo.getSize().x==0) {
        combo.setSize(SizeUtils.preferredSize(combo));
      }
    }

    combo.setSelection(new Point(selectAllOnFocus ? 0 : size, size));
  }
}
