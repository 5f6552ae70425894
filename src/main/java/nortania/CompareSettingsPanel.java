/*
 * Builds the compare options action from the ViewContext of the second CompareSettings in the
 * pair. Its text settings and action option are bound to the view handle and shared by one panel.
 * That panel's controls are laid out in a "general" tab and a "compare" tab.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

public final class CompareSettingsPanel extends CompareOptionsPage
{
	private CompareSettingsPanel(final EditorSettingsModel line, final OptionBinding actionBinding)
	{
		super(line, actionBinding);
	}
	
	@NotNull
	public static Action createPanel(@NotNull final DiffViewHandle viewHandles, @NotNull final LinkedPair compSettings,
			@NotNull final ShellProvider nortaNia)
	{
		ViewContext settings = ((CompareSettings) compSettings.getSecond()).getSettings();
		final CompareSettingsPanel panel = new CompareSettingsPanel(new PersistingEditorSettings(settings.getTextSettings(), viewHandles), new ActionOption(settings, viewHandles));
		// Each tab is built in its own child of the given context. The tab container's control
		// becomes the page's root.
		return new TextSettingsInitializer((context, parent) -> {
			TabContainer tabContainer = TabContainer.create(parent);
			panel.createControl(context.createChild(), tabContainer.addTab(OptionLabels.getGeneralLabel()));
			panel.createControls(context.createChild(), tabContainer.addTab(OptionLabels.getCompareLabel()));
			return tabContainer.getControl();
		}, nortaNia);
	}
}
