package nortania;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entries of a listed folder with the entry to select and the free space of its volume.
 */
public final class ArchiveListing {

  private final List<FileEntry> entries;
  @Nullable private final FileEntry selectedEntry;
  @Nullable private final SpaceInfo space;

  public ArchiveListing(@NotNull List entries, @Nullable FileEntry selectedEntry, @Nullable SpaceInfo space) {
    this.entries = new ArrayList<FileEntry>(entries);
    this.selectedEntry = selectedEntry;
    this.space = space;
  }

  /** A modifiable copy of the entries. */
  @NotNull
  public List<FileEntry> getEntries() {
    return new ArrayList<>(entries);
  }

  @Nullable
  public FileEntry getSelectedEntry() {
    return selectedEntry;
  }

  @Nullable
  public SpaceInfo getSpace() {
    return space;
  }
}
