/*
 * A modeless find-and-replace dialog over a TextView builds a SearchEngine from the find text and
 * the case and regex checkboxes, then caches it in cachedSearch. Find-previous, replace-current
 * and replace-all reuse that engine until an input change clears it. The replace field and the
 * replace-in-selection and replace-all actions exist only when the editor is an EditablePane with
 * character granularity. The action methods read widgets that createContent creates, so it must
 * run before them.
 */
package nortania;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextReplaceDialog extends ButtonedContentDialog implements EditorListener {

	/**
	 * Holds the current SearchEngine, or null when the next action must build a new one from the
	 * current inputs.
	 */
	final ValueHolder cachedSearch = new ValueHolder();
	private final boolean inSelection;
	private final TextView editor;
	private final Action findAction;
	private final Action replaceAction;
	private final Action replaceInSelectionAction;
	private final Action replaceAllAction;
	private final FindOptions settings;
	private final int historyIndex;
	private HistoryCombo findField;
	private TriStateCheckBox inSelectionCheckbox;
	private HistoryCombo replaceField;
	private TriStateCheckBox caseSensitiveCheckbox;
	private TriStateCheckBox regexCheckbox;

	public TextReplaceDialog(boolean replace, @NotNull TextView editor, @NotNull SearchContext context,
							  @NotNull ShellProvider shellProvider) {
		super(
			SWT.MODELESS | SWT.DIALOG_TRIM | SWT.RESIZE, "scTextReplace", shellProvider
		);
		// Only seeds the initial selection of the replace checkbox in createContent.
		this.inSelection = replace;
		this.editor = editor;
		settings = context.getFindOptions();
		historyIndex = context.getSearchMode();

		// When false, the two optional actions stay null and the replace widgets are never
		// created, and every later use checks for that null.
		boolean characterMode = editor instanceof EditablePane pane
			&& pane.getGranularity() == DiffGranularity.CHARACTERS;

		findAction = Action.create(EditorStrings.previousFindLabel(), this::findPrevious);
		replaceAction = new ReplaceAction(this, EditorStrings.nextFindLabel(), editor);
		replaceInSelectionAction = characterMode
			? new ReplaceInSelectionAction(this, EditorStrings.replace()) : null;
		replaceAllAction = characterMode
			? new ReplaceAllAction(this, "Replace All") : null;
		setTitle(characterMode ? EditorStrings.findAndReplace() : "Find");
		setParentControl(editor.getControl());
	}

	@Override
	protected void addButtons(@NotNull ButtonBarBuilder builder) {
		Button finder = builder.createButton(findAction, ButtonType.AFFIRMATION);
		layoutHelper.addButton(finder);

		var replace = builder.createButton(replaceAction, ButtonType.AFFIRMATION);
		layoutHelper.addButton(replace);
		if (replaceInSelectionAction != null)
			layoutHelper.addButton(
				builder.createButton(replaceInSelectionAction,
					ButtonType.AFFIRMATION));
		if (replaceAllAction != null)
			layoutHelper.addButton(
				builder.createButton(replaceAllAction,
					ButtonType.AFFIRMATION));
		builder.createButton(new DialogAction(this, Messages.getCancel(), -1),
			ButtonType.CANCEL);
		// The replace action is made the default button, so the dialog's default activation runs
		// replaceCurrent rather than find.
		setDefaultButton(replace);
	}

	@Override
	public void editorChanged(@NotNull EditorBase editor) {
		if (editor == findField || editor == caseSensitiveCheckbox || editor == regexCheckbox) {
			updateEnabledState();
			cachedSearch.getAndSet(null);
		} else if (editor == inSelectionCheckbox)
			updateEnabledState();
	}

	@Override
	protected @NotNull Control createContent(@NotNull Composite parent) {
		Composite content = WidgetFactory.createInheritingComposite(parent);
		findField = createTextField(EditorStrings.textToFind(), content);
		findField.setup();

		if (replaceInSelectionAction != null) {
			inSelectionCheckbox =
				new TriStateCheckBox(LabelFactory.withColon(EditorStrings.replaceWith()),
					content);
			inSelectionCheckbox.setSelected(inSelection);
			replaceField = createTextField(null, content);
		}

		caseSensitiveCheckbox = new TriStateCheckBox(EditorStrings.caseSensitive(), content);
		regexCheckbox = new TriStateCheckBox(EditorStrings.regexSearch(), content);

		boolean useRegex = settings.isRegularExpression();

		caseSensitiveCheckbox.setSelected(settings.isCaseSensitive());
		regexCheckbox.setSelected(useRegex);

		// A non-empty single-line selection pre-fills the find field and sets the replace field to
		// empty; a multi-line or empty selection passes null to both histories.
		String oldText = editor.getSelectedText();
		String find = null, replace = null;
		if (oldText != null && oldText.length() > 0 && !oldText.contains("\n")) {
			find = oldText;
			replace = "";
		}

		findField.setHistory(settings.getPreviousSearches(), find);
		if (replaceField != null)
			replaceField.setHistory(settings.getPreviousReplaces(), replace);

		// Sets the initial enabled state directly, because the listeners are only attached after
		// the initial values are set.
		updateEnabledState();
		findField.addListener(this);
		caseSensitiveCheckbox.addListener(this);
		regexCheckbox.addListener(this);
		if (inSelectionCheckbox != null)
			inSelectionCheckbox.addListener(this);
		findField.attachTo(layoutHelper);
		if (inSelectionCheckbox != null)
			inSelectionCheckbox.attachTo(layoutHelper);
		caseSensitiveCheckbox.attachTo(layoutHelper);
		regexCheckbox.attachTo(layoutHelper);

		var binder = ControlBinder.create(content);
		binder.add(findField);
		if (inSelectionCheckbox != null && replaceField != null) {
			binder.addGap();
			binder.add(inSelectionCheckbox, replaceField.getMainControl());
		}
		binder.addLargeGap();

		binder.add(caseSensitiveCheckbox);
		binder.addGap();
		binder.add(regexCheckbox);
		return
			content;
	}

	/**
	 * Returns the cached engine or null and never builds one.
	 */
	public @Nullable SearchEngine getSearch() {
		return (SearchEngine) cachedSearch.get();
	}

	private HistoryCombo createTextField(@Nullable String label, @NotNull Composite parent) {
		HistoryCombo combo = new HistoryCombo(label, parent);
		combo.setText((String)null);
		combo.setVisibleCount(30);
		return combo;
	}

	/**
	 * The find and replace actions follow pattern validity; the replace field and both extra
	 * actions also require the replace checkbox to be selected.
	 */
	private void updateEnabledState() {
		boolean valid = isPatternValid();
		findAction.setEnabled(valid);
		replaceAction.setEnabled(valid);
		if (replaceInSelectionAction != null && replaceAllAction != null && inSelectionCheckbox != null
			&& replaceField != null) {
			boolean selectedReplace = inSelectionCheckbox.isSelected();
			replaceField.setEnabled(selectedReplace);
			replaceInSelectionAction.setEnabled(valid && selectedReplace);
			replaceAllAction.setEnabled(valid && selectedReplace);
		}
	}

	protected boolean isTitleProperty(UiComponentType type) {
		return type == UiComponentType.windowTitle;
	}

	/**
	 * Null text is invalid and plain text always passes; with regex on, text such as "a(b" fails
	 * to compile and disables the actions.
	 */
	private boolean isPatternValid() {
		String patternStr = findField.getText();
		if (patternStr == null)
			return false;
		if (regexCheckbox.isSelected()) {
			boolean caseSensitive = caseSensitiveCheckbox.isSelected();
			try {
				compilePattern(patternStr, caseSensitive);
			} catch (PatternSyntaxException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds and caches the engine lazily; if building fails, nothing is searched.
	 */
	private void findPrevious() {
		SearchEngine search = getSearch();
		if (search == null) {
			search = buildSearch();
			if (search == null)
				return;
			cachedSearch.getAndSet(search);
		}
		search.findPrevious(editor);
	}

	/**
	 * Records the find text, replace text and both options into the shared settings under
	 * historyIndex before compiling, so an invalid regex is still stored even though null is
	 * returned.
	 */
	final @Nullable SearchEngine buildSearch() {
		String findText = Check.requireNonNull(findField.getText());
		boolean caseSensitive = caseSensitiveCheckbox.isSelected();
		boolean isRegExp = regexCheckbox.isSelected();

		if (replaceField != null) {
			String replText = replaceField.getCurrentText();
			settings.addReplace(replText, historyIndex);
		}
		settings.addSearch(findText, historyIndex);
		settings.setCaseSensitive(caseSensitive);
		settings.setRegularExpression(isRegExp);

		SearchHost listener = createSearchListener();

		if (!isRegExp)
			return new PlainTextSearch(findText, caseSensitive, listener);

		Pattern pattern;
		try {
			pattern = compilePattern(findText, caseSensitive);
		} catch (PatternSyntaxException e) {
			return null;
		}
		return new RegexSearch(pattern, listener);
	}

	private @NotNull SearchHost createSearchListener() {
		return new DialogSearchHost(this);
	}

	/**
	 * Replaces only when the whole current selection matches, then re-selects the replaced span.
	 * For example, a selection of 10..13 with a character count that goes from 100 to 102 selects
	 * 10..15. In every case, the method then moves to the next match.
	 */
	final void replaceCurrent() {
		if (replaceField == null || !(editor instanceof EditablePane ep))
			return;
		var search = (SearchEngine) cachedSearch.get();
		if (search == null) {
			search = buildSearch();
			if (search == null)
				return;
			cachedSearch.getAndSet(search);
		}
		if (search.matchesWhole(editor.getSelectedText())) {
			Point r = editor.getSelection();
			int start = Math.min(r.x, r.y);
			int len = Math.abs(r.x - r.y);
			int oldCount = editor.getCharCount();
			String rep = replaceField.getCurrentText();
			settings.addReplace(rep, historyIndex);
			ep.insert(search.expandReplacement(rep));
			int newCount = editor.getCharCount();
			int delta = newCount - oldCount;
			editor.selectRange(start, start + len + delta);
		}
		search.findNext(editor);
	}

	/**
	 * The pane is made editable only for the duration of the loop, and the finally block restores
	 * it even if a replacement throws.
	 */
	final void replaceAll() {
		if (replaceField == null || !(editor instanceof EditablePane ep))
			return;
		String rep = replaceField.getCurrentText();
		var search = (SearchEngine) cachedSearch.get();
		if (search == null) {
			search = buildSearch();
			cachedSearch.getAndSet(search);
			if (search == null)
				return;
		}
		ep.setEditable(true);
		try {
			int editLimit = ep.getCharCount();
			Point prevFind;
			Point r = ep.getSelection();
			int start, editEnd;
			// a selection spanning several lines limits the replacement to that range
			if (ep.getLineAtOffset(r.x) == ep.getLineAtOffset(r.y)) {
				start = editEnd = 0;
			} else {
				start = r.x;
				editEnd = editLimit - r.y;
			}
			// The loop ends either when no further match exists, which selects the last match
			// start through its replacement end, or when a match would cross the range limit,
			// which selects from the original selection start to that limit.
			for (prevFind = null; ; ) {
				Point found = search.findFrom(ep, start);
				if (found == null) {
					if (prevFind != null)
						ep.selectRange(prevFind.x, prevFind.y);
					break;
				}
				// found.x is the match start and found.y its length.
				int replaceStart = found.x;
				int replaceLen = found.y;
				int end = found.x + found.y;
				int replaceEnd = editLimit - editEnd;
				if (end > replaceEnd) {
					ep.selectRange(r.x, replaceEnd);
					break;
				}
				// Resumes right after the inserted text by keeping the distance from the match end
				// to the document end. For example, with 100 characters and a 3-character match at
				// 30, that distance is 67; after a 5-character replacement the text is 102 long,
				// so the search resumes at 35.
				int oldEnd = editLimit - end;
				String replaced = search.expandReplacement(rep);
				ep.replaceRange(replaceStart, replaceLen, replaced);
				editLimit = ep.getCharCount();
				start = editLimit - oldEnd;
				prevFind = found;
				prevFind.y = start;
			}
		} finally {
			ep.setEditable(false);
		}
		// The engine is cleared so the next action builds a fresh one.
		cachedSearch.getAndSet(null);
	}

	/**
	 * A flag value of 0 keeps Pattern's default case-sensitive matching.
	 */
	private static @NotNull Pattern compilePattern(String findText, boolean caseSensitive) {
		return Pattern.compile(findText, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
	}
}
