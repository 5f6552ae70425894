/*
 * Holds one match: its path and whether its attributes reported a symbolic link. Only that flag is
 * kept; the attribute object is not stored.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.NotNull;

class PathEntry2 {
    final Path path;
    final boolean symlink;

    PathEntry2(@NotNull Path path, @NotNull BasicFileAttributes attrs) {
        this.path = path;
        symlink = attrs.isSymbolicLink();
    }
}
