/*
 * Creates a panel under parent; the caller assigns mnemonics after it returns.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface PanelFactory{

@NotNull
Control createPanel(MnemonicAssigner assigner, @NotNull Composite parent);
}
