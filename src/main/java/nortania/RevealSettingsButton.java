/*
 * Button that asks a FileRevealer to show the settings directory in the file manager; AboutDialog
 * creates it only when the revealer is available.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.io.FileRevealer;
import org.eclipse.swt.graphics.Image;

class RevealSettingsButton extends ActionButton {
    final FileRevealer revealAction;
    final Path settingsPath;
    final AboutDialog aboutDialog;

    RevealSettingsButton(AboutDialog aboutDialog, Image icon, String text, FileRevealer revealAction, Path settingsPath) {
        super(icon, text);
        this.aboutDialog = aboutDialog;
        this.revealAction = revealAction;
        this.settingsPath = settingsPath;
    }

    @Override
    protected void onAction() {
        // Failures are passed to the revealer's onRevealFailed.
        this.revealAction.reveal(this.settingsPath);
    }
}
