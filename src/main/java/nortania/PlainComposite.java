package nortania;

import org.eclipse.swt.widgets.Composite;

/**
 * Provides {@link Composite} type without any functional changes.
 */
public final class PlainComposite extends Composite {
  public PlainComposite(Composite parent, int style) {
    super(parent, style);
  }
}
