/*
 * Supplies the optional merge, profile and file-compare views that ActionBinder hands to its
 * launchers; each may be null.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface ContextSource {
    @Nullable
    FileMergePanel getSessionContext();

    @Nullable
    ProfileSelectionView getFolderContext();

    @Nullable
    FileCompareView getFileContext();
}
