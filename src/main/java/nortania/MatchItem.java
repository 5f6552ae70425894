/*
 * Holds one search result, made of its label, action and rank, and renders it. It shows the label
 * text, the action's shortcut in the secondary colour, and a check state derived from the action.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public class MatchItem extends PartContent {
  final String label;
  final Action action;
  final int rank;

  protected MatchItem(@NotNull String label, @NotNull Action action, int rank) {
    this.label = label;
    this.action = action;
    this.rank = rank;
  }

  @Override
  protected void load(ProcessingContext context) {
    ColorRef separator = TextStyles.getSecondary();
    // Disabled actions draw all text in the secondary colour, while enabled ones switch to it only
    // for the parenthesized part.
    if (!action.isEnabled()) {
      context.setForeground(separator);
    }

    // A label like "File | Save" is shown as "Save (File)". A marker at position 0 fails index > 0
    // and leaves the label whole.
    String marker = " | ";
    int index = label.lastIndexOf(marker);
    if (index > 0) {
      context.append(label.substring(index + marker.length()));
      context.setForeground(separator);
      context.append(" (");
      context.append(label.substring(0, index));
      context.append(")");
    } else {
      context.append(label);
    }
  }

  @Override
  protected void loadWith(ProcessingContext target) {
    ColorRef color = TextStyles.getSecondary();
    Shortcut shortcut = action.getShortcut();
    if (shortcut != null) {
      target.appendColored(shortcut.getText(), color);
    }
  }

  protected TriState checkState() {
    // Actions that are not checkable report UNDEFINED, so no mark is painted for them.
    if (!action.isCheckable()) {
      return TriState.UNDEFINED;
    }

    return action.isChecked() ? TriState.TRUE : TriState.FALSE;
  }
}
