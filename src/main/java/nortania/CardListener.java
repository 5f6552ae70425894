package nortania;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/**
 * Notified when a {@link CardComposite} shows another card.
 */
public interface CardListener {
  void cardShown(@Nullable Control card);
}
