/*
 * Base for path-backed entries: keeps the path as a string and renders a secondary-colored "> "
 * prefix first.
 */
package nortania;

import java.nio.file.Path;

abstract class AbstractPathItem extends PartContent {
    protected final String path;

    protected AbstractPathItem(Path path) {
        this.path = path.toString();
    }

    @Override
    protected void load(ProcessingContext doc) {
        doc.appendColored("> ", TextStyles.getSecondary());
    }
}
