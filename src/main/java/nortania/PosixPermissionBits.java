/*
 * Converts between POSIX permission sets and the nine-bit integer mode, where bit i stands for
 * permissionOrder[i].
 */
package nortania;

import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

public class PosixPermissionBits {

    /**
     * Ordered from the lowest bit up, which gives the usual octal layout: others in bits 0 to 2,
     * group in bits 3 to 5, owner in bits 6 to 8.
     */
    private static final PosixFilePermission[] permissionOrder = new PosixFilePermission[]{
        PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
        PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
        PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ
    };

    /**
     * Example: rw-r--r-- sets bits 8, 7, 5 and 2, giving 256+128+32+4 = 420, which is octal 644;
     * an empty set gives 0.
     */
    public static int toBits(Set<PosixFilePermission> permissions) {
        int bits = 0;
        for (PosixFilePermission p : permissions) {
            int index = indexOf(p);
            bits |= (1 << index);
        }
        return bits;
    }

    public static Set<PosixFilePermission> fromBits(int permissionBits) {
        Set<PosixFilePermission> permissions = new HashSet<>();
        // Bits above the ninth are ignored.
        for (int i = 0; i < permissionOrder.length; i++) {
            int bit = 1 << i;
            if ((permissionBits & bit) != 0) {
                permissions.add(permissionOrder[i]);
            }
        }
        return permissions;
    }

    private static int indexOf(PosixFilePermission p) {
        for (int i = 0; i < permissionOrder.length; i++) {
            if (p == permissionOrder[i]) {
                return i;
            }
        }
        throw new BugException("unsupported permisson " + p);
    }
}
