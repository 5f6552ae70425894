package nortania;

import org.jetbrains.annotations.NotNull;

public final class CompareSettingsPanel extends SettingsBinder
{
	private CompareSettingsPanel(final EditorSettings line, final OptionBinding actionBinding)
	{
		super(line, actionBinding);
	}
	
	@NotNull
	public static Action createPanel(@NotNull final DiffViewHandle viewHandles, @NotNull final LinkedPair<CompareSettings, CompareSettings> compSettings,
			@NotNull final ShellProvider nortaNia)
	{
		ViewContext settings = compSettings.getSecond().getSettings();
		final CompareSettingsPanel panel = new CompareSettingsPanel(new PersistingEditorSettings(settings.getWriter(), viewHandles), new ActionOption(settings, viewHandles));
		return new TextSettingsInitializer((context, parent) -> {
			TabContainer tabContainer = TabContainer.createTabs(parent);
			panel.bindFirst(context.getContainer(), tabContainer.addTab(MainActions.getFirstTabTitle()));
			panel.bindSecond(context.getContainer(), tabContainer.addTab(MainActions.getSecondTabTitle()));
			return tabContainer.getControl();
		}, nortaNia);
	}
}
