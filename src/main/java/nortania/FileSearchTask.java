/*
 * Action on a search model that opens a file viewer dialog rooted at the model's single path,
 * carrying the search pattern and its case and whole-word options when one is set.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileSearchTask extends ContextAction {
    private final ApplicationContext context;

    public FileSearchTask(ApplicationContext context, SearchModel model) {
        super(model);
        this.context = context;
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        SearchModel model = (SearchModel) target;
        // Only searches started from a single path apply; searches from a selection or over
        // several paths are excluded.
        return !model.isFromSelection() && model.getSinglePath() != null;
    }

    @Override
    protected void execute(@NotNull Object target) {
        SearchModel model = (SearchModel) target;
        Path rootDir = model.getSinglePath();
        TreeView editor = context.getActiveEditor();
        // The path is checked again at run time, and nothing happens unless an editor is active.
        if(rootDir != null && editor != null) {
            String pattern = model.getPattern();
            boolean caseSensitive = model.isCaseSensitive();
            boolean multipleWords = model.isWholeWord();
            // Without a pattern the dialog gets null and opens with no pattern; otherwise the case
            // flag and the whole-word flag are passed second and third.
            PatternOption patternOption = pattern != null ? new PatternOption(pattern, caseSensitive, multipleWords)
                : null;
            FileViewerDialog dlg = new FileViewerDialog(new PathEntry(rootDir), patternOption, context);
            dlg.show();
        }
    }
}
