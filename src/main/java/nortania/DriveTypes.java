/*
 * Asks Windows for the drive type of a path's root, and answers false on other platforms or when
 * the path cannot be made absolute.
 */
package nortania;

import com.sun.jna.platform.win32.Kernel32;

import com.miratra.io.PathUtils;

import java.io.IOError;
import java.nio.file.Path;

public class DriveTypes {
    private static final Logger log = Log2.getLogger("file.utils");

    public static boolean isRemote(final Path path) {
        // 4 = DRIVE_REMOTE
        return !Platform2.isWindows() ? false : isDriveType(path, 4);
    }

    private static boolean isDriveType(final Path path, final int type) {
        String s;
        try {
            s = PathUtils.getAbsolutePathString(path);
        } catch (final IOError e) {
            DriveTypes.log.warn(e.getMessage());
            return false;
        }
        // A path without a drive letter, such as \\server\share\x, counts as a match whenever it
        // starts with a backslash; D:\work\x is cut to D:\ before GetDriveType.
        final int index = s.indexOf(":\\");
        if (index == -1) {
            return s.startsWith("\\");
        }
        s = s.substring(0, index + 2);
        return Kernel32.INSTANCE.GetDriveType(s) == type;
    }
}
