package nortania;

import org.jetbrains.annotations.Nullable;

/**
 * Provides the file, folder and session contexts that the actions of a window operate on.
 */
public interface ContextProvider {
  @Nullable
  FileCompareView getFileContext();

  @Nullable
  DirectoryContext getFolderContext();

  @Nullable
  FileMergePanel getSessionContext();
}
