package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Set;

/**
 * Applies the time chosen in the set-time dialog to the selected files.
 */
class SetTimeCallback extends ChoiceHandler {

    final SetTimeAction owner;
    final SetTimeDialog dialog;
    final Set<Path> fileSet;

    SetTimeCallback(SetTimeAction owner, SetTimeDialog dialog, Set<Path> fileSet) {
        this.owner = owner;
        this.dialog = dialog;
        this.fileSet = fileSet;
    }

    @Override
    protected void onConfirm() {
        FileTime time = FileTime.fromMillis(dialog.getModificationTime().getTime());
        owner.engine.runLater(() -> owner.applyTime(fileSet, time)); // off the UI thread, as its error dialog and refresh expect
    }
}
