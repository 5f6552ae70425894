/*
 * Completion entry for a directory that renders its full path as plain text.
 */
package nortania;

import java.nio.file.Path;

final class DirectoryItem extends PartContent {
    final Path path;

    public DirectoryItem(Path path) {
        this.path = path;
    }

    @Override
    protected void load(ProcessingContext doc) {
        doc.append(path.toString());
    }
}
