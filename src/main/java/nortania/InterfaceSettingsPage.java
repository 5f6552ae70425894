/*
 * Settings card for the user interface. createControl builds a startup choice, a theme selector, a
 * date-time format panel and a restore-confirmations checkbox in one form. populate attaches them
 * to the mnemonic assigner, and saveSettings writes them back and reports whether a restart is
 * needed. createControl must run before the other two, since the controls only exist after it.
 */
package nortania;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.application.ThemePreference;

public final class InterfaceSettingsPage implements Card {
	private final GlobalSettings model;
	private final ShellProvider context;
	private final @Nullable String initialTheme;
	private final DateTimeFormatPanel optionEditor;

	private ThemePreference themeSelector;
	private StartupChoiceControl startupOptions;
	private TriStateCheckBox restoreConfirmations;

	public InterfaceSettingsPage(GlobalSettings model, ShellProvider context) {
		this.model = model;
		this.context = context;
		// Captured once, so saveSettings always compares against the theme at page creation, even
		// across repeated saves.
		initialTheme = model.getTheme();
		optionEditor = new DateTimeFormatPanel();
	}

	@Override
	public String getTitle() {
		return "User Interface";
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent) {
		Composite root = WidgetFactory.createInheritingComposite(parent);

		startupOptions = new StartupChoiceControl(
				"On application start show",
				"File manager",
				"Welcome dialog",
				true,
				root
		);
		// The first choice, "File manager", corresponds to isOpenFileManager being true.
		startupOptions.setFirstSelected(model.isOpenFileManager());

		themeSelector = new ThemePreference("Theme", root, context);
		themeSelector.setThemeValue(initialTheme);

		ColumnWidthGroup horizontalStyle = new ColumnWidthGroup();
		// The "*" marks the date-time settings as restart-relevant, matching the footnote added at
		// the end. The same ColumnWidthGroup instance goes to this panel and to FormBuilder.
		Control timeSettings = optionEditor.createControl("*", null, horizontalStyle, root);
		optionEditor.loadFrom(model.getDateFormatSettings());

		restoreConfirmations = new TriStateCheckBox("Restore all confirmation dialogs", root);

		FormBuilder formLayout = FormBuilder.create(horizontalStyle, root);
		formLayout.addFullWidth(startupOptions);
		formLayout.addGap();
		formLayout.addAligned(themeSelector, GridAlign.BEGIN);
		formLayout.addGap();
		formLayout.addControl(timeSettings);
		formLayout.addGap();
		formLayout.addLabeled(null, restoreConfirmations);
		formLayout.addGap();

		formLayout.addControl(TextControls.createFontLabel(
				"*): Changes to these settings will require a restart.",
				SwtThreads.getDisposer().getSmallFont(),
				root
		));

		return root;
	}

	@Override
	public void populate(@NotNull MnemonicAssigner e) {
		themeSelector.attachTo(e);

		startupOptions.attachTo(e);

		optionEditor.attachListener(e);

		restoreConfirmations.attachTo(e);
	}

	public boolean saveSettings(BooleanFlag obj, StartupFileList paths) throws OperationException {
		String selectedTheme = themeSelector.getThemeValue();
		model.setTheme(selectedTheme);
		// Objects.equals also covers a null initial theme. For example, an unchanged theme gives
		// false here, yet a true result from optionEditor.saveTo still makes the method return
		// true.
		boolean restartRequired = !Objects.equals(initialTheme, selectedTheme);

		model.setOpenFileManager(startupOptions.isFirstSelected());

		restartRequired |= optionEditor.saveTo(model.getDateFormatSettings());

		// obj receives the checkbox's selected state, which does not affect the returned restart
		// flag.
		obj.setValue(restoreConfirmations.isSelected());

		return restartRequired;
	}
}
