package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Status-bar section showing the caret position, updated through its {@link CaretListener}.
 */
final class LanguageMenuState {

  private TextAndTooltipSetter positionLabel;
  private final CaretListener listener = (line, column, offset) -> {
    if (positionLabel != null) {
      positionLabel.setText((line + 1) + ":" + (column + 1));
    }
  };

  void install(@NotNull WidgetFactory2 widgetFactory) {
    positionLabel = widgetFactory.addTextField("99999:999"); // sized for the widest position
  }

  @NotNull
  CaretListener getListener() {
    return listener;
  }
}
