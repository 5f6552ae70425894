/*
 * Shows an error dialog with a title, a description and a read-only field holding a path, plus a
 * button that copies that path to the clipboard.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.io.PathAliases;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public final class CopyPathDialog extends ErrorDialog {

    final Path path;
    private final String title;
    private final String description;
    private final String pathText;

    public CopyPathDialog(
      @NotNull String titleText,
      String title,
      String description,
      Path path,
      boolean close,
      @NotNull ShellProvider shellProvider) {
        super(2160, titleText, close, shellProvider);
        this.title = title;
        this.description = description;
        this.path = path;
        // The field shows the path after PathAliases.mapPath, while the Copy action uses
        // owner.path, so the copied text can differ from the text shown.
        final String pathText = PathAliases.mapPath(path);
        this.pathText = pathText;
    }

    @Override
    protected void addButtons(@NotNull ButtonBarBuilder bb) {
        // A Cancel button exists only while the ignore button is enabled; otherwise the exit
        // button becomes the default.
        final Button cancelButton = ignoreButton.isEnabled() ? bb.createButton(ignoreButton, ButtonType.CANCEL) : null;
        final Button exitButton = createJustExitButton(bb);
        setDefaultButton(cancelButton != null ? cancelButton : exitButton);
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite composite) {
        final Composite panel = WidgetFactory.createInheritingComposite(composite);

        final Control titleLabel = TextControls.createFontLabel(title, SwtThreads.getDisposer().getTitleFont(), panel);
        // The width of 400 is multiplied by the panel's DPI factor, so the text wraps at the same
        // visual width on high-DPI screens.
        final Control descriptionLabel = TextControls.createLabel(description, SwtThreads.getDisposer().getDescriptionFont(), 400 * Metrics.getDpiFactorOf(panel), panel);

        final Button copyButton = ActionControls.createButton(new CopyPathAction(this, "Copy"), panel);
        MnemonicAssigner.createAutomatic().addButton(copyButton);

        final Text pathControl = new Text(panel, SWT.BORDER | SWT.READ_ONLY);
        pathControl.setText(pathText);

        // The grid has preferred, fill and preferred columns, and three preferred rows, with gap
        // columns and gap rows between them; only the middle column stretches.
        final GridBuilder gb = GridBuilder.create(panel);
        gb.addPreferredColumn();
        gb.addGapColumn();
        gb.addFillColumn();
        gb.addGapColumn();
        gb.addPreferredColumn();
        gb.addPreferredRow();
        gb.addGapRow();
        gb.addPreferredRow();
        gb.addGapRow();
        gb.addPreferredRow();
        gb.add(WidgetFactory.createImageLabel(Icons.getDialogImage(), panel), 0, 0, 5, 1, GridAlign.BEGIN, GridAlign.FILL);
        gb.add(titleLabel, 0, 2, 1, 3);
        gb.add(descriptionLabel, 2, 2, 1, 3);
        gb.add(pathControl, 4, 2, 1, 1, GridAlign.CENTER, GridAlign.FILL);
        gb.add(copyButton, 4, 4);
        return panel;
    }
}
