/*
 * Base for actions that copy a text form of the search model's single path to the clipboard.
 * Subclasses choose the text through formatPath, and the static factories hand them out as plain
 * Action values.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

abstract class PathCopyAction extends ContextAction {
    public static Action fileNameCopy(SearchModel model) {
        return new FileNameCopyAction(model);
    }

    public static Action absolutePathCopy(SearchModel model) {
        return new AbsolutePathCopyAction(model);
    }

    protected abstract String formatPath(Path path);

    PathCopyAction(@NotNull SearchModel model) {
        super(model);
        init();
    }

    /**
     * The action is enabled only while the model's single path is non-null.
     */
    protected boolean canCopy(@NotNull SearchModel model) {
        return model.getSinglePath() != null;
    }

    /**
     * The clipboard is left untouched when there is no single path or when formatPath yields null
     * or empty text.
     */
    protected void copyPath(@NotNull SearchModel model) {
        Path path = model.getSinglePath();
        if (path == null) {
            return;
        }
        String text = formatPath(path);
        if (TextUtil.isNullOrEmpty(text)) {
            return;
        }
        SwtThreads.copyToClipboard(text);
    }

    @Override
    protected void execute(@NotNull Object target) {
        copyPath((SearchModel) target);
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        return canCopy((SearchModel) target);
    }
}
