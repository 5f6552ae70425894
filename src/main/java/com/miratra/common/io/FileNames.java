package com.miratra.common.io;

import org.jetbrains.annotations.NotNull;

/**
 * File name utilities.
 */
public final class FileNames {

  private FileNames() {
  }

  /**
   * Index of the dot starting the extension of the file name, or -1 if it has none (a leading dot of a hidden
   * file's name starts no extension).
   */
  public static int extensionStart(@NotNull String name) {
    final int dot = name.lastIndexOf('.');
    return dot > 0 ? dot : -1;
  }
}
