/*
 * Contract for one page of a tree dialog: builds its control, feeds mnemonics, names itself.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface Card {

  @NotNull
  Control createControl(@NotNull Composite container);

  void populate(@NotNull MnemonicAssigner assigner);

  String getTitle();

}
