/*
 * Settings card with three tabs: font and colours, behaviour, and languages. All four panel
 * objects are built in the constructor from one FontColorSettings. createControl builds their
 * widgets, populate gives each a child MnemonicAssigner, and save writes each one back in the same
 * order. The behaviour tab holds two panels, both built from the action settings, and they share
 * one assigner.
 */
package nortania;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class SettingsPage implements Card
{
	@NotNull
	private final FontColorsPanel fontAndColorsPanel;
	@NotNull
	private final FocusAwareControl colorsModel;
	@NotNull
	private final EditorOptionsPanel languagesModel;
	@NotNull
	private final FilePatternsController languagePanel;

	/**
	 * Also returned as the card title.
	 */
	@NotNull
	private final String id;

	public SettingsPage(@NotNull final FontColorSettings settings, @NotNull final String id, final boolean inline, @NotNull final PrimitiveStore mnemonicStore, @NotNull final ShellProvider dialogContext)
	{
		this.id = id;
		this.fontAndColorsPanel = new FontColorsPanel(settings, inline, mnemonicStore, dialogContext);
		this.colorsModel = new FocusAwareControl(settings.getActionSettings());
		this.languagesModel = new EditorOptionsPanel(settings.getActionSettings());
		this.languagePanel = new FilePatternsController(settings.getSyntaxSettings(), dialogContext);
	}

	@Override
	public String getTitle()
	{
		return this.id;
	}

	@NotNull
	@Override
	public Control createControl(@NotNull final Composite parent)
	{
		final TabContainer tabContainer = TabContainer.create(parent);
		this.fontAndColorsPanel.createControl(tabContainer.addTab("Font and Colors"));
		// Hosts languagesModel and colorsModel together, unlike the other tabs, which each take a
		// single panel.
		this.createBehaviorPanel(tabContainer.addTab("Behavior"));
		this.languagePanel.createControl(tabContainer.addTab("Languages"));
		return tabContainer.getControl();
	}
	@Override
	public void populate(@NotNull final MnemonicAssigner mnemonics)
	{
		this.fontAndColorsPanel.populate(mnemonics.createChild());
		// Shared by the two behaviour-tab panels; the other tabs each get their own child
		// assigner.
		final MnemonicAssigner childAssigner = mnemonics.createChild();
		this.colorsModel.setInput(childAssigner);
		this.languagesModel.applyStyle(childAssigner);
		this.languagePanel.applyEditor(mnemonics.createChild());
	}

	/**
	 * An OperationException from any step propagates, and the steps before it have already saved.
	 */
	public void save() throws OperationException
	{
		this.fontAndColorsPanel.save();
		this.colorsModel.saveState();
		this.languagesModel.saveToSettings();
		this.languagePanel.applyChanges();
	}

	/**
	 * Stacks languagesModel above colorsModel with a gap between them.
	 */
	private void createBehaviorPanel(final Composite parent)
	{
		final Composite page = WidgetFactory.createInheritingComposite(parent);
		final BorderManager borderManager = BorderManager.create(page);
		borderManager.add(this.languagesModel.createControl(page));
		borderManager.addGap();
		borderManager.add(this.colorsModel.createControl(page));
	}
}
