/*
 * Adapts an SWT Label to WidgetTextTokens, which reads and rewrites the label's text through
 * getText and setText.
 */
package nortania;

import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

class LabelText extends WidgetTextTokens {

  final Label label;

  LabelText( Label label ) {
    this.label = label;
  }

  @Override
  @NotNull
  protected String getText() {
    return label.getText();
  }

  @Override
  protected void setText( @NotNull String t ) {
    label.setText( t );
  }

}
