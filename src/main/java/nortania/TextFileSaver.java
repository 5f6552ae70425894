/*
 * Saves text lines to a file by writing them into a temporary file first and then replacing the
 * target with it. Existing POSIX permissions of the target are read beforehand and copied onto the
 * temporary file. If the configured writer cannot encode the content, the write is retried in
 * UTF-8. save passes the stored path and writer factory to writeAtomically, while getEncoding
 * returns the stored separator provider.
 */
package nortania;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import com.miratra.io.EncodingWriters;
import com.miratra.io.LineSeparator;
import com.miratra.io.LineSeparatorProvider;
import com.miratra.io.WriterFactory;
import org.jetbrains.annotations.NotNull;

public final class TextFileSaver implements DocumentSaver {
    public static final Logger log = Log2.getLogger("fileSaver");

    private final Path path;
    private final WriterFactory encoder;
    private final LineSeparatorProvider encoding;

    public TextFileSaver(@NotNull Path path, @NotNull WriterFactory encoder, LineSeparatorProvider encoding) {
        this.path = path;
        this.encoder = encoder;
        this.encoding = encoding;
    }

    public static void writeAtomically(@NotNull Path path, @NotNull TextLines lines,
                                     @NotNull WriterFactory encoder, @NotNull LineSeparator separator)
        throws IOException {
        // Write into a temporary file first, and only then replace the target.
        Set<PosixFilePermission> permissions = null;
        try {
            // A missing target or a file system without POSIX attributes leaves permissions null,
            // so the copy step below is skipped.
            permissions = Files.getPosixFilePermissions(path, LinkOption.NOFOLLOW_LINKS);
        } catch (NoSuchFileException | UnsupportedOperationException ignored) {
        }

        // The temporary file is created in the target's own directory.
        Path tempFile = Files.createTempFile(path.getParent(), null, null);
        try {
            try (Writer streamWriter = new BufferedWriter(encoder.createWriter(Files.newOutputStream(tempFile)))) {
                ListWriter.writeSeparated(lines, streamWriter, separator);
            } catch (CharacterCodingException current) {
                // if content cannot be encoded, retry with UTF-8
                log.warn("Failed to write with default/detected encoding; trying with UTF-8: " + path);
                // Files.newOutputStream truncates by default, so partial output from the failed
                // first attempt is overwritten.
                try (Writer streamWriter = new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(tempFile), StandardCharsets.UTF_8))) {
                    ListWriter.writeSeparated(lines, streamWriter, separator);
                }
            }

            // Applied before replacement so the new file keeps the old file's mode.
            if (permissions != null)
                Files.setPosixFilePermissions(tempFile, permissions);
            EncodingWriters.replaceFile(tempFile, path);
        } finally {
            // Runs on success and failure alike, so a failed write or replace leaves no temporary
            // file behind; deleteIfExists tolerates the file already being gone.
            Files.deleteIfExists(tempFile);
        }
    }

    @Override
    public LineSeparatorProvider getEncoding() {
        return encoding;
    }

    @Override
    public void save(@NotNull TextLines lines, @NotNull LineSeparator separator) throws IOException {
        // The stored encoding provider plays no part in writing; only the given separator is used.
        writeAtomically(path, lines, encoder, separator);
    }
}
