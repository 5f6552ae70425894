/*
 * Drop target for a Text widget that replaces the widget's whole content with the dropped path,
 * then selects that text and focuses the widget so the user can review or overwrite it at once.
 */
package nortania;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

final class TextFileDropTarget extends FileDropSupport {

    private final Text text;

    TextFileDropTarget(Text text, boolean acceptFiles, boolean acceptDirectories) {
        super(text, acceptFiles, acceptDirectories);

        this.text = text;
    }

    @Override
    protected void onFileDropped(@NotNull Path file) {
        text.setText(file.toString());
        text.selectAll();
        text.setFocus();
    }
}
