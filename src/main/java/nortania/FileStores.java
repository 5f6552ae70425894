package nortania;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the file stores (drives, file system roots) of the local file system with their usage.
 */
public final class FileStores {
  private FileStores() {
  }

  /** Returns the root directories whose file store could be read, e.g. C:\ and D:\ or / on Linux. */
  @NotNull
  public static List<FileStoreInfo> getAll() {
    final List<FileStoreInfo> stores = new ArrayList<>();
    for (Path root : FileSystems.getDefault().getRootDirectories()) {
      final FileStoreInfo store = new FileStoreInfo(root);
      if (store.loadUsage()) {
        stores.add(store);
      }
    }
    return stores;
  }
}
