/*
 * Dialog whose content comes entirely from a PanelFactory; the title is the settings category
 * label.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class TextSettingsPage extends CustomContentDialog{

private final PanelFactory factory;

public TextSettingsPage(@NotNull PanelFactory factory, @NotNull ShellProvider shellProvider){
	super(268437600, "scTextSettings", shellProvider);
	this.factory = factory;

	setTitle(SettingsLabels.getSettingsCategory());
	}

@Override
@NotNull
protected Control createContent(@NotNull Composite parent){
	MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();

	Control control = factory.createPanel(mnemonicAssigner, parent);
	// Mnemonics are assigned only after the factory has built the panel, so the assigner already
	// knows the controls it created.
	mnemonicAssigner.assign();
	return control;
	}
}
