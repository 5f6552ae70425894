/*
 * Builds a preview editor that shows a sample program in a language picked from a combo box,
 * coloured with light or dark conflict colours. The picked index is saved in configSettings and
 * restored when the panel is created, with the C++ entry as the default. Changes to the editor's
 * lines request a refresh. The panel owns any font given to setFont and disposes of it when it is
 * replaced or when the editor control is disposed. setCaretListener attaches a CaretTracker that
 * reports the token style at the caret.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergePanel {
  final LineTextView editor;
  private final ConflictColors editHistory;
  private final ChoiceOptionBase syntaxCombo;
  /**
   * No-op until setCaretListener puts a CaretTracker here.
   */
  Runnable caretListener = NoOpRunnable.INSTANCE;
  /**
   * Font owned by this panel; it is disposed when replaced or when the editor control is disposed.
   */
  @Nullable private Font editorFont;

  public MergePanel(PrimitiveStore configSettings, Composite parent) {
    editHistory = new ConflictColors();
    editHistory.applyLightTheme();
    // ThemedColors reaches editHistory through a supplier, so it asks for the ConflictColors
    // instance rather than holding its own copy of the colours.
    final ThemedColors colors = ThemedColors.create(() -> editHistory);
    editor = new MergeEditorControl(this, parent, new EditorPaneView(this, colors), new DefaultTextCommands(), colors, true, true, false);
    editor.setLeftMargin(2);
    syntaxCombo = new ChoiceOptionBase(null, parent);
    final List<Pair<LanguageDefinition, Language>> descriptors = SyntaxColorizer.allLanguages();
    // Names are built in descriptor order, so each combo index is also an index into descriptors.
    final List<String> names = (List<String>) CollectionUtils.mapTo(descriptors, pair -> pair.first.getName3(), new ArrayList<String>());
    syntaxCombo.setItems(names);
    syntaxCombo.addSelectionListener(choice -> {
      // A selection saves the index, loads that language's sample text and restyles the editor.
      final int index = syntaxCombo.getSelectionIndex();
      configSettings.setInt("colorSettings.syntax", index);
      LanguageDefinition style = descriptors.get(index).first;
      setLanguage(style.getLanguageId());
      editor.setStyle(style);
      editor.refreshColors();
    });
    final int sharpIndex = indexOfCpp(descriptors);
    // The stored index is kept within range; for example, a stored 12 with five languages selects
    // index 4. With no stored value, the C++ entry is used.
    syntaxCombo.select(Ranges.clampInt(0, configSettings.getInt("colorSettings.syntax", sharpIndex), descriptors.size() - 1));

    final RefreshAction listener = new RefreshAction(this, 500, true, editor);
    editor.addChangeListener(lines -> {
      // Only changes that modified lines request a refresh; other change notifications do nothing.
      if (lines.isWasModified())
        listener.requestRun();
    });
    editor.addChangeListener(new LinesChangedListener2(this));
    editor.getControl().addListener(SWT.Dispose, event -> {
      // The editor drops the font before the panel disposes of it.
      editor.setFont(null);
      disposeFont();
    });
  }

  public GridBuilder buildToolbar() {
    final Composite parent = editor.getControl().getParent();
    return BorderManager.create(parent)
      .add(GridCellBuilder.createCenteredDefault(parent)
        .add(WidgetFactory.createTextLabel(LabelFactory.withColon(SettingsLabels.getPreviewLabel()), parent))
        .skipColumn().add(syntaxCombo.getMainControl()).getGrid())
      .addGap().addFill(editor.getControl()).getGrid();
  }

  public void onSelectionChanged(final FontColorSettings settings) {
    // The shared ConflictColors switches theme; refresh repaints the editor with it.
    if (settings.isUseDark())
      editHistory.applyDarkTheme();
    else
      editHistory.applyLightTheme();
  }

  public void setFont(@NotNull Font font) {
    // The editor switches to the new font before the old owned font is disposed.
    editor.setFont(font);
    disposeFont();
    editorFont = font;
  }

  public ConflictColors getEditHistory() {
    return editHistory;
  }

  public void refresh() {
    editor.refreshColors();
  }

  public void setCaretListener(Consumer listener) {
    final CaretTracker tracker = new CaretTracker(this, listener);
    caretListener = tracker;
    editor.addDecoration(tracker);
  }

  /**
   * Returns the index of the first C++ entry, or 0 when no entry is C++.
   */
  private int indexOfCpp(final List<Pair<LanguageDefinition, Language>> descriptors) {
    final int size = descriptors.size();
    for (int i = 0; i < size; i++) {
      if (descriptors.get(i).first.getLanguageId() == Language.CPP)
        return i;
    }
    return 0;
  }

  private void setLanguage(final Language language) {
    final List<String> sourceLines = TextUtil.splitLines(SampleCodes.getSample(language), false);
    final List<MergeBlock> mergeBlocks = new ArrayList<>(sourceLines.size());
    // One null block per line keeps the block list the same length as the sample lines.
    for (String ignored : sourceLines)
      mergeBlocks.add(null);
    editor.setLines(sourceLines, false, mergeBlocks, null, null);
  }

  private void disposeFont() {
    if (editorFont == null)
      return;
    editorFont.dispose();
    editorFont = null;
  }
}
