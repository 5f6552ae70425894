/*
 * Dialog that asks for a from/to wildcard pair and builds the rename map that MultiRenameCallback
 * later applies. Earlier pairs from the settings fill both combo fields. Each edit runs
 * checkEditor, which rebuilds the map by passing every entry name through rename and vetoes
 * invalid names or a pattern pair that changes nothing. Confirming stores the pair in the settings
 * before the dialog closes.
 */
package nortania;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog asking for a from/to wildcard pattern pair (e.g. {@code *.txt} to {@code *.md}) to rename several entries
 * of a directory; the '*' and '?' of the "to" pattern take the text matched by those of the "from" pattern.
 */
final class MultiRenameJob extends SyncEditorDialog implements EditorChecker {

  private final Set<FileEntry> entries;
  private final Path directory;
  private final MultiRenameSettings settings;
  /**
   * Source path to target path, in the order the entries are iterated. Rebuilt on every check and
   * read by getRenames after confirmation.
   */
  private final Map<Path, Path> renames = new LinkedHashMap<>();
  private LabeledComboField fromField;
  private LabeledComboField toField;

  MultiRenameJob(Set<FileEntry> entries, Path directory, MultiRenameSettings settings, ShellProvider shellProvider) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, "fmRenameMultiple", "Rename " + entries.size() + " files/directories",
        "Enter the patterns to rename from and to, e.g. '*.txt' and '*.md'.", shellProvider);
    this.entries = entries;
    this.directory = directory;
    this.settings = settings;
    setTitle("Rename");
    getAffirmativeAction().setText("Rename");
  }

  @Override
  protected @NotNull Control createContent(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createInheritingComposite(parent);
    List<String> froms = new ArrayList<>();
    List<String> tos = new ArrayList<>();
    // The settings hand out untyped objects. Null slots are skipped and the rest are cast to
    // RenamePair, keeping the from and to lists aligned by index.
    for (Object pair : settings.getPairs()) {
      if (pair != null) {
        froms.add(((RenamePair) pair).from);
        tos.add(((RenamePair) pair).to);
      }
    }
    fromField = new LabeledComboField("From", composite);
    // With no history, each field starts as "*", so the default pair maps every name to itself.
    fromField.setItems(froms, froms.isEmpty() ? "*" : null);
    toField = new LabeledComboField("To", composite);
    toField.setItems(tos, tos.isEmpty() ? "*" : null);

    CheckingEditorRegistry registry = createEditorRegistrar();
    registry.registerCheckingEditor(fromField, this);
    registry.registerCheckingEditor(toField, this);

    GridCellBuilder.createCentered(composite).addComposite(fromField).addComposite(toField);
    return composite;
  }

  @Override
  public void checkEditor(@NotNull EditorBase editor) throws VetoException {
    String from = fromField.getText();
    String to = toField.getText();
    if (from == null || to == null) {
      throw new VetoException();
    }
    // The map is cleared first, so it only ever reflects the patterns currently in the fields.
    renames.clear();
    for (FileEntry entry : entries) {
      String newName = rename(entry.getName(), from, to);
      // Names that do not match the "from" pattern or would not change are skipped rather than
      // vetoed.
      if (newName == null || newName.equals(entry.getName())) {
        continue;
      }
      // An empty name or one containing either path separator would leave the directory or be
      // invalid, so it vetoes the whole input.
      if (newName.isEmpty() || newName.indexOf('/') >= 0 || newName.indexOf('\\') >= 0) {
        throw new VetoException("Invalid new name '" + newName + "' for '" + entry.getName() + "'.");
      }
      renames.put(directory.resolve(entry.getName()), directory.resolve(newName));
    }
    if (renames.isEmpty()) {
      throw new VetoException("The patterns don't change any name.");
    }
  }

  @Override
  protected void onAffirmative() {
    String from = fromField.getText();
    String to = toField.getText();
    if (from != null && to != null) {
      // The pair is saved before super.onAffirmative runs, so it is stored even though the dialog
      // closes afterwards.
      settings.addPair(new RenamePair(from, to));
    }
    super.onAffirmative();
  }

  /** @return the source paths mapped to their new paths */
  @NotNull
  public Map<Path, Path> getRenames() {
    return renames;
  }

  /** Returns the new name, or null if the name does not match the "from" pattern. */
  @Nullable
  static String rename(@NotNull String name, @NotNull String from, @NotNull String to) {
    // Builds a regex from the "from" pattern: '*' becomes a greedy (.*) group, '?' a
    // single-character group, and every other character is quoted literally.
    StringBuilder regex = new StringBuilder();
    for (int i = 0; i < from.length(); i++) {
      char c = from.charAt(i);
      if (c == '*') {
        regex.append("(.*)");
      } else if (c == '?') {
        regex.append("(.)");
      } else {
        regex.append(Pattern.quote(String.valueOf(c)));
      }
    }
    // DOTALL lets wildcards match any character, and matches() requires the whole name to fit.
    Matcher matcher = Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(name);
    if (!matcher.matches()) {
      return null;
    }
    StringBuilder result = new StringBuilder();
    int group = 0;
    for (int i = 0; i < to.length(); i++) {
      char c = to.charAt(i);
      // Each '*' or '?' in the "to" pattern takes the next captured group in order, whatever
      // wildcard produced it. Wildcards beyond the group count are kept literally. For example,
      // "report.txt" with "*.txt" to "*.md" gives "report.md", and with "*.txt" to "*-*" it gives
      // "report-*". Because matching is greedy, "a.b.txt" with "*.*" gives the groups "a.b" and
      // "txt".
      if ((c == '*' || c == '?') && group < matcher.groupCount()) {
        result.append(matcher.group(++group));
      } else {
        result.append(c);
      }
    }
    return result.toString();
  }
}
