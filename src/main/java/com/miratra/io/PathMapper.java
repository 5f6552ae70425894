/*
 * Converts between path text and Path objects; toPath may return null when no path results.
 */
package com.miratra.io;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PathMapper {
    @Nullable
    Path toPath(@NotNull String text);

    @NotNull
    String toDisplay(@NotNull Path path);
}
