/*
 * Settings panel for the editor font and eleven change colors. The constructor reads each color
 * once from the current color set into an entry that keeps an edited value and a setter.
 * createControl places the font editor and the color list, with a sample label and a Change
 * button, either side by side (inline) or stacked. Picking a color only changes the entry. save
 * then writes the font settings, pushes every entry back through its setter and stores the
 * selected list index.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Settings panel for the editor font and the change colors of the current (light or dark) color scheme.
 */
public final class FontColorsPanel {
  private static final String SELECTED_COLOR_KEY = "fontColors.selectedColor";
  /**
   * The position of "Text" in the constructor's addEntry order, counting from zero; "Background"
   * has to follow it directly, because showSelected reads TEXT_INDEX + 1.
   */
  private static final int TEXT_INDEX = 8;

  private final FontColorSettings settings;
  private final boolean inline;
  private final PrimitiveStore uiStore;
  private final ShellProvider dialogContext;
  private final FontSettingsEditor fontEditor;
  private final List<ColorEntry> entries = new ArrayList<>();

  private org.eclipse.swt.widgets.List colorList;
  private Label sample;
  private Button changeButton;

  public FontColorsPanel(@NotNull FontColorSettings settings, boolean inline, @NotNull PrimitiveStore uiStore,
                         @NotNull ShellProvider dialogContext) {
    this.settings = settings;
    this.inline = inline;
    this.uiStore = uiStore;
    this.dialogContext = dialogContext;
    // The callback also runs before createControl has built the sample, so it checks for null and
    // for disposal.
    fontEditor = new FontSettingsEditor(settings.getFontSettings(), font -> {
      if (sample != null && !sample.isDisposed()) {
        sample.setFont((org.eclipse.swt.graphics.Font)font);
        sample.getParent().layout(true);
      }
    });

    // The colors are read once, when the panel is built, and every entry's getter and setter act
    // on this same object.
    final ConflictColors colors = settings.getColorsSupplier().get();
    addEntry("Modified", colors, ConflictColors::getBackgroundModified, ConflictColors::setBackgroundModified);
    addEntry("Modified (inner line)", colors, ConflictColors::getBackgroundModifiedLight, ConflictColors::setBackgroundModifiedLight);
    addEntry("Added", colors, ConflictColors::getBackgroundAdded, ConflictColors::setBackgroundAdded);
    addEntry("Added (inner line)", colors, ConflictColors::getBackgroundAddedLight, ConflictColors::setBackgroundAddedLight);
    addEntry("Removed", colors, ConflictColors::getBackgroundRemoved, ConflictColors::setBackgroundRemoved);
    addEntry("Removed (inner line)", colors, ConflictColors::getBackgroundRemovedLight, ConflictColors::setBackgroundRemovedLight);
    addEntry("Conflict", colors, ConflictColors::getConflictColor, ConflictColors::setConflictColor);
    addEntry("Conflict (inner line)", colors, ConflictColors::getConflictLightColor, ConflictColors::setConflictLightColor);
    addEntry("Text", colors, ConflictColors::getForegroundText, ConflictColors::setForegroundText);
    addEntry("Background", colors, ConflictColors::getBackgroundEditable, ConflictColors::setBackgroundEditable);
    addEntry("Current line", colors, ConflictColors::getBackgroundCurrentLine, ConflictColors::setBackgroundCurrentLine);
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    final Composite content = WidgetFactory.createInheritingComposite(parent);
    final GridBuilder grid = GridBuilder.create(content);

    final Composite fontComposite = WidgetFactory.createInheritingComposite(content);
    fontEditor.createControl(fontComposite);

    final Composite colorComposite = WidgetFactory.createInheritingComposite(content);
    final GridBuilder colorGrid = GridBuilder.create(colorComposite);
    colorList = new org.eclipse.swt.widgets.List(colorComposite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
    for (ColorEntry entry : entries) {
      colorList.add(entry.name);
    }
    sample = new Label(colorComposite, SWT.BORDER);
    sample.setText("The quick brown fox jumps over the lazy dog");
    changeButton = new Button(colorComposite, SWT.PUSH);
    changeButton.setText("&Change...");

    final int listColumn = colorGrid.addFillColumn();
    colorGrid.addGapColumn();
    final int buttonColumn = colorGrid.addPreferredColumn();
    final int firstRow = colorGrid.addPreferredRow();
    colorGrid.addGapRow();
    colorGrid.addFillRow();
    colorGrid.addGapRow();
    final int sampleRow = colorGrid.addPreferredRow();
    colorGrid.add(colorList, firstRow, listColumn, 2, 1);
    colorGrid.add(changeButton, firstRow, buttonColumn);
    colorGrid.add(sample, sampleRow, listColumn, 1, 3);

    // Inline puts the font editor and the colors in one row; otherwise they are stacked in one
    // column.
    if (inline) {
      final int row = grid.addFillRow();
      final int fontColumn = grid.addPreferredColumn();
      grid.addGapColumn();
      grid.add(fontComposite, row, fontColumn);
      grid.add(colorComposite, row, grid.addFillColumn());
    } else {
      final int column = grid.addFillColumn();
      grid.add(fontComposite, grid.addPreferredRow(), column);
      grid.addGapRow();
      grid.add(colorComposite, grid.addFillRow(), column);
    }

    colorList.addListener(SWT.Selection, e -> showSelected());
    colorList.addListener(SWT.DefaultSelection, e -> changeSelected());
    changeButton.addListener(SWT.Selection, e -> changeSelected());

    fontEditor.loadFromSettings();
    // The stored index is clamped to the last entry, so a stored 15 selects index 10.
    colorList.select(Math.min(uiStore.getInt(SELECTED_COLOR_KEY, 0), entries.size() - 1));
    showSelected();
    return content;
  }

  public void populate(@NotNull MnemonicAssigner assigner) {
    fontEditor.applyTheme(assigner);
  }

  public void save() throws OperationException {
    fontEditor.saveSettings();
    for (ColorEntry entry : entries) {
      // Every entry is written back, changed or not.
      entry.save();
    }
    if (colorList != null && !colorList.isDisposed()) {
      // With no selection, index 0 is stored instead of -1.
      uiStore.setInt(SELECTED_COLOR_KEY, Math.max(0, colorList.getSelectionIndex()));
    }
  }

  private void addEntry(String name, ConflictColors colors, Function<ConflictColors, Color> getter,
                        BiConsumer<ConflictColors, Color> setter) {
    entries.add(new ColorEntry(name, () -> getter.apply(colors), color -> setter.accept(colors, color)));
  }

  private void showSelected() {
    final int index = colorList.getSelectionIndex();
    // The Change button is enabled only while a color is selected.
    changeButton.setEnabled(index >= 0);
    if (index < 0) {
      return;
    }
    final ColorEntry entry = entries.get(index);
    final ColorEntry text = entries.get(TEXT_INDEX);
    // The sample draws the text color on the selected color; for the Text entry itself it uses the
    // Background entry as the background.
    sample.setBackground(entry == text ? entries.get(TEXT_INDEX + 1).getColor() : entry.getColor());
    sample.setForeground(text.getColor());
  }

  private void changeSelected() {
    final int index = colorList.getSelectionIndex();
    if (index < 0) {
      return;
    }
    final ColorEntry entry = entries.get(index);
    final ColorDialog dialog = new ColorDialog(dialogContext.getShell());
    dialog.setText(entry.name);
    dialog.setRGB(entry.getColor().getRGB());
    // open returns null when the dialog is cancelled, and the entry then keeps its value.
    final RGB rgb = dialog.open();
    if (rgb != null) {
      // Only the entry changes here; the settings receive the color when save runs.
      entry.value = new Color(rgb);
      showSelected();
    }
  }

  /**
   * Keeps a color's edited value apart from the settings until save pushes it through the setter.
   */
  private static final class ColorEntry {
    final String name;
    final java.util.function.Consumer<Color> setter;
    Color value;

    ColorEntry(String name, java.util.function.Supplier<Color> getter, java.util.function.Consumer<Color> setter) {
      this.name = name;
      this.setter = setter;
      value = getter.get();
    }

    Color getColor() {
      return value;
    }

    void save() {
      setter.accept(value);
    }
  }
}
