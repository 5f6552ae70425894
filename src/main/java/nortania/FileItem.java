/*
 * Path entry that also keeps the file name and hidden flag; hidden entries render in the secondary
 * color after the "> " prefix.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

class FileItem extends AbstractPathItem {
    final String name;
    final boolean hidden;

    FileItem(Path path) {
        super(path);

        this.name = path.getFileName().toString();

        // If the hidden check throws, the entry is treated as hidden.
        boolean hidden = true;
        try {
            hidden = Files.isHidden(path);
        } catch (IOException e) {
            // Ignore
        }
        this.hidden = hidden;
    }

    @Override
    protected void load(ProcessingContext doc) {
        super.load(doc);

        if (hidden) {
            doc.appendColored(name, TextStyles.getSecondary());
        } else {
            doc.append(name);
        }
    }
}
