/*
 * Decides whether any text line of a file contains the searcher's pattern, and compares that with
 * an expected outcome. matchesFile first reads the file as UTF-8 and, if that read throws, reads
 * it again as ISO-8859-1. readAndMatch opens a reader, and anyLineMatches scans the lines until
 * the first hit.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class FileContentMatcher {
    private final WordSearcher searcher;
    private final boolean expected;

    public FileContentMatcher(@NotNull WordSearcher searcher, boolean expectedMatch) {
        this.searcher = searcher;
        this.expected = expectedMatch;
    }

    /**
     * Returns true only when the match result equals the expected value. A read failure in both
     * charsets is logged and counts as no match.
     */
    public boolean matchesFile(@NotNull Path path) {
        try {
            if (!readAndMatch(path, StandardCharsets.UTF_8)) {
                return false;
            }
            return true;
        } catch (IOException e) {
            // ISO-8859-1 maps every byte to a character, so a file that fails to decode as UTF-8
            // can still be read here.
            try {
                if (!readAndMatch(path, StandardCharsets.ISO_8859_1)) {
                    return false;
                }
                return true;
            } catch (IOException e2) {
                PathFileSystem.LOG.error("Failed to read " + path, e2);
                return false;
            }
        }
    }

    private boolean readAndMatch(Path path, Charset encoding) throws IOException {
        try (BufferedReader reader = Files.newBufferedReader(path, encoding)) {
            if (anyLineMatches(reader) != expected) {
                return false;
            }
            return true;
        }
    }

    /**
     * Stops at the first matching line, so a file is read only up to its first hit; an empty file
     * yields false.
     */
    private boolean anyLineMatches(BufferedReader reader) throws IOException {
        String s = reader.readLine();
        while (s != null) {
            if (searcher.contains(s)) {
                return true;
            }
            s = reader.readLine();
        }
        return false;
    }
}
