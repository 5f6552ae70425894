/*
 * Action that opens a new TextSettingsPage each time it runs, built from the stored panel factory
 * and run with the default job callback.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class TextSettingsInitializer extends Action{

private final ShellProvider shellProvider;
private final PanelFactory panelFactory;

public TextSettingsInitializer(@NotNull PanelFactory panelFactory, @NotNull ShellProvider shellProvider){
	this.panelFactory = panelFactory;
	this.shellProvider = shellProvider;
	}

@Override
protected void execute(){
	new TextSettingsPage(panelFactory, shellProvider).open(JobCallback.DEFAULT);
	}
}
