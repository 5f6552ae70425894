/*
 * Edits a font family and size through two combos and passes each valid change to a consumer as a
 * Font. Edits are read into a private scratch FontSettings for preview; only saveSettings writes
 * the given settings. loadFromSettings fills the controls with the updating flag set, so events
 * from the fill are ignored, then sends one preview. createControl must run first, because the
 * other methods use the combos it creates.
 */
package nortania;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FontSettingsEditor implements EditorListener
{
	private final FontSettings scratchSettings;
	private final FontSettings settings;
	private final Consumer fontConsumer;
	private ChoiceOptionBase fontCombo;
	private EditableComboOption sizeCombo;
	private final static BooleanOption fixedWidthOption = new FixedWidthFontOption();
	@Nullable
	private TriStateCheckBox fixedWidthCheckbox;
	/**
	 * True while loadFromSettings fills the controls, so editorChanged skips the preview for each
	 * step.
	 */
	private boolean updating;
	
	public FontSettingsEditor(@NotNull final FontSettings settings, @NotNull final Consumer fontConsumer)
	{
		scratchSettings = new FontSettings();
		this.settings = settings;
		this.fontConsumer = fontConsumer;
	}
	
	@Override
	public void editorChanged(@NotNull final EditorBase option)
	{
		if(updating)
			return;
		
		notifyFontChanged();
	}
	
	public void loadFromSettings()
	{
		updating = true;
		try
		{
			settings.applyDefaultFont(getDisplay2());
			fontCombo.select(settings.getFamily());
			sizeCombo.setText(String.valueOf(settings.getSize()));
		}
		finally
		{
			// Cleared in finally so that a failed load does not leave the listener muted.
			updating = false;
		}
		notifyFontChanged();
	}
	
	public void saveSettings()
	throws OperationException
	{
		// Validates the size before writing anything, so a bad size throws and leaves the settings
		// untouched.
		readFontSize(settings);
	}
	
	public GridBuilder createControl(final Composite p)
	{
		fontCombo = new ChoiceOptionBase(SettingsLabels.getFontFamilyLabel(), p);
		final java.util.List fonts = CollectionUtils.toSortedList(FontSettings.getFontNames(p.getDisplay()), VersionUtils.VERSION_ORDER);
		fontCombo.setItems(fonts);
		sizeCombo = new EditableComboOption(SettingsLabels.getFontSizeLabel(), p);
		sizeCombo.setVisibleItemCount();
		// every size up to 20, above that only even sizes
		for(int item = 6; item <= 40; ++item)
		{
			sizeCombo.addItem(String.valueOf(item));
			if(item >= 20)
				++item;
		}
		// Reset so that a rebuild with the option off keeps no checkbox from an earlier build.
		fixedWidthCheckbox = null;
		if(fixedWidthOption.getValue())
			fixedWidthCheckbox = createFixedWidthCheckbox(fonts, fontCombo, p);
		fontCombo.addListener(this);
		sizeCombo.addListener(this);
		GridBuilder result = GridCellBuilder.createCenteredDefault(p).
			addComposite(fontCombo).
			newRow().
			addComposite(sizeCombo).
			getGrid();
		if(fixedWidthCheckbox != null)
		{
			result.addGapRow();
			result.add(fixedWidthCheckbox, result.addPreferredRow(), 2);
		}
		return result;
	}
	
	public void applyTheme(final MnemonicAssigner visitor)
	{
		fontCombo.attachTo(visitor);
		sizeCombo.attachTo(visitor);
		if(fixedWidthCheckbox != null)
			fixedWidthCheckbox.attachTo(visitor);
	}
	
	private void notifyFontChanged()
	{
		try
		{
			readFontSize(scratchSettings);
		}
		catch(final OperationException ignored)
		{
			// An unparsable or out-of-range size skips the preview; the consumer keeps the last
			// font it got.
			return;
		}
		Font font = scratchSettings.getFont(getDisplay2());
		fontConsumer.accept(font);
	}

	private void readFontSize(final FontSettings settings)
	throws OperationException
	{
		final int fontSize;
		try
		{
			fontSize = Integer.parseInt(sizeCombo.getText());
		}
		catch(final NumberFormatException e)
		{
			throw new OperationException(sizeCombo, "scFontSettingsSizeNotParsable",
				"The font size could not be parsed.",
				"Please enter a " + SettingsLabels.getFontSizeDescription() + " in the range from 6 to 40.");
		}
		// The bounds match the smallest and largest sizes offered in the combo.
		if(!MathUtils.isInRange(6L, fontSize, 40L))
		{
			throw new OperationException(sizeCombo, "scFontSettingsSizeOutOfRange",
				"The font size is out of range.",
				"The entered " + SettingsLabels.getFontSizeDescription() + " is not within the range from 6 to 40.");
		}
		// The family is the combo's current text, taken as it stands.
		settings.setFamily(fontCombo.getText());
		settings.setSize(fontSize);
	}
	
	final Display getDisplay2()
	{
		// Depends on fontCombo, so it works only after createControl.
		Display display = fontCombo.getMainControl().getDisplay();
		return display;
	}
	
	@NotNull
	private TriStateCheckBox createFixedWidthCheckbox(final java.util.List fonts, final ChoiceOptionBase fontCombo, Composite p)
	{
		final TriStateCheckBox fixedWidthCheckbox = new TriStateCheckBox("Show only fixed-width fonts", p);
		fixedWidthCheckbox.addListener(new FixedWidthFontFilter(this, fixedWidthCheckbox, fonts, p, fontCombo));
		return fixedWidthCheckbox;
	}
}
