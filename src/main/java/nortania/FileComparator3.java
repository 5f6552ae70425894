/*
 * Checks whether two files hold identical bytes. filesEqual rejects nulls, non-regular files and
 * files of different sizes before opening both through stream openers. contentsEqual buffers each
 * stream and compares them one byte at a time. Any IOException while opening or reading counts as
 * not equal.
 */
package nortania;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.io.FileInputSource;
import com.miratra.io.PathUtils;
import com.miratra.io.StreamOpener;

final class FileComparator3 {

    public static boolean filesEqual(Path left, Path right) {
        // The same reference is equal without touching the disk, so two nulls also compare equal.
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        if (!Files.isRegularFile(left) || !Files.isRegularFile(right)) {
            return false;
        }

        // Files whose sizes differ are rejected here, so their contents are never read.
        if (PathUtils.getFileSize(left) != PathUtils.getFileSize(right))
            return false;

        return contentsEqual(new FileInputSource(left), new FileInputSource(right));
    }

    static boolean contentsEqual(StreamOpener left, StreamOpener right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }

        try (InputStream is1 = new BufferedInputStream(left.open(), 64 * 1024);
                InputStream is2 = new BufferedInputStream(right.open(), 64 * 1024)) {
            return streamsEqual(is1, is2);
        } catch (IOException e) {
            return false;
        }

    }

    private static boolean streamsEqual(InputStream in1, InputStream in2) throws IOException {
        while (true) {
            int c1 = in1.read();
            int c2 = in2.read();
            if (c1 != c2)
                return false;

            // Both reads returned -1 together, so both streams ended after the same bytes. With
            // "ab" against "abc", the third read gives -1 against 'c' and the check above returns
            // false.
            if (c1 == -1)
                return true;
        }
    }
}
