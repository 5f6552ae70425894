/*
 * Wraps a Path as a StreamOpener: open() reads it through Files.newInputStream, and a missing file
 * becomes a FileNotFoundException carrying the path text.
 */
package com.miratra.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class FileInputSource implements StreamOpener {
    private final Path path;

    public FileInputSource(@NotNull Path path) {
        this.path = path;
    }

    @Override
    @NotNull
    public InputStream open() throws IOException {
        InputStream stream;
        try {
            stream = Files.newInputStream(this.path);
        } catch (NoSuchFileException e) {
            // Only the missing-file case is converted; other IOExceptions pass through unchanged,
            // and the original exception is not attached as the cause.
            throw new FileNotFoundException(this.path.toString());
        }

        return stream;
    }

    @Override
    public String toString() {
        return PathUtils.getAbsolutePathString(this.path);
    }
}
