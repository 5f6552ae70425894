/*
 * Adds line queries to the diff model, plus a static hash of all entry texts that ignores how each
 * line ends.
 */
package nortania;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.Nullable;

public interface HashableContent extends DiffModel {
    Logger log = Log2.getLogger("sc.textcomponent.changesview.ui");


    LineKind lineAt(int index);

    int lineLength(int index);

    @Nullable
    DiffRange markerAt(int index, LinePosition position);

    int indexOf(Label2 label);

    boolean isModified();

    @Nullable
    static BigInteger contentHash(HashableContent seg) {
        MessageDigest md5;
        try {
            // If MD5 is unavailable, the warning is logged and null is returned, so callers must
            // handle a missing hash.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            log.warn(e.getMessage());
            return null;
        }

        int count = seg.getSize();

        for (int i = 0; i < count; ++i) {
            String text = seg.getEntryText(i);

            // length without trailing line separator characters
            int from;
            for (from = text.length(); from >= 1; --from) {
                char ch = text.charAt(from - 1);
                if (ch != '\r' && ch != '\n') {
                    break;
                }
            }

            // Each char is fed to the digest as its low byte, then its high byte.
            for (int j = 0; j < from; ++j) {
                char ch = text.charAt(j);
                md5.update((byte) (ch & 255));
                md5.update((byte) (ch >> 8));
            }

            // Any run of trailing \r and \n becomes one byte 10, so "ab\r\n" and "ab\n" hash
            // alike.
            if (from < text.length()) {
                md5.update((byte) 10);
            }
        }

        return new BigInteger(md5.digest());
    }
}
