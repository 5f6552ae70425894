/*
 * FileRevealer used by the about dialog that, when revealing fails, shows a message asking the
 * user to open the settings directory manually.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;

import com.miratra.io.FileRevealer;

class RevealSettingsFailureHandler extends FileRevealer {
    final AboutDialog about;

    RevealSettingsFailureHandler(AboutDialog about) {
        this.about = about;
    }

    @Override
    protected void onRevealFailed(IOException exception, Path path) {
        // The exception and path are not shown; the message names the revealer's display name.
        SyncDialogs.runSyncWithOptions("scAboutDialogSettingsRevealFailed", this.about.getTitle(), "Could not reveal the settings directory in the " + this.getDisplayName() + ".", "Please open it manually.", false, this.about.getShellProvider(), new UiComponentType[0]);
    }
}
