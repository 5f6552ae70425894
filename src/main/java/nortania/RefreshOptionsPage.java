/*
 * Settings card with two tri-state check boxes for refresh options: showing compare settings
 * before a refresh, and showing detailed state based on file times. createControl seeds both boxes
 * from CompareSettings2. populate registers them with the mnemonic assigner, and saveSettings
 * writes their states back.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class RefreshOptionsPage implements Card
{
	private final CompareSettings2 options;
	/**
	 * Supplied by the caller and returned unchanged from getTitle.
	 */
	private final String title;

	/**
	 * Created in createControl, so populate and saveSettings must run after it or they meet null
	 * fields.
	 */
	private TriStateCheckBox showSettingsCheckBox;
	private TriStateCheckBox detailedStateCheckBox;

	public RefreshOptionsPage(CompareSettings2 options, String title)
	{
		this.options = options;
		this.title = title;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public @NotNull Control createControl(@NotNull Composite parent)
	{
		Composite result = WidgetFactory.createInheritingComposite(parent);

		showSettingsCheckBox = new TriStateCheckBox("Show Settings before Refresh", result);
		showSettingsCheckBox.setSelected(options.isShowCompareSettingsOnRefresh());

		detailedStateCheckBox = new TriStateCheckBox("Display detailed state based on the file time", result);
		detailedStateCheckBox.setSelected(options.isDisplayFileTimeState());

		BorderManager panel = BorderManager.create(result);
		panel.add(showSettingsCheckBox);
		panel.addGap();
		panel.add(detailedStateCheckBox);

		return result;
	}

	@Override
	public void populate(@NotNull MnemonicAssigner adapter)
	{
		showSettingsCheckBox.attachTo(adapter);
		detailedStateCheckBox.attachTo(adapter);
	}

	public void saveSettings()
	{
		options.setShowCompareSettingsOnRefresh(showSettingsCheckBox.isSelected());
		options.setDisplayFileTimeState(detailedStateCheckBox.isSelected());
	}
}
