/*
 * Adapts an SWT Button to WidgetTextTokens, which reads and rewrites the button's own text through
 * getText and setText.
 */
package nortania;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

class ButtonText extends WidgetTextTokens {

  final Button button;

  ButtonText( Button button ) {
    this.button = button;
  }

  @Override
  @NotNull
  protected String getText() {
    return button.getText();
  }

  @Override
  protected void setText( @NotNull String t ) {
    button.setText( t );
  }

}
