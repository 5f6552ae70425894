/*
 * Collects the direct children of a directory through one directory stream, which is closed before
 * the list is sorted and returned; an unreadable directory throws instead of yielding an empty
 * list.
 */
package com.miratra.common.io;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists directory contents.
 */
public final class PathListing {

  private PathListing() {
  }

  /**
   * The direct children of {@code dir}, sorted by name.
   */
  @NotNull
  public static List<Path> listChildren(@NotNull Path dir) throws IOException {
    final List<Path> children = new ArrayList<>();
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
      for (Path child : stream) {
        children.add(child);
      }
    }
    // A null comparator sorts by Path's natural ordering.
    children.sort(null);
    return children;
  }
}
