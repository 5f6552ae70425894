/*
 * Save action for a compared text document that tracks whether the attached source changed since
 * its last save and writes the document's lines through the attached saver. setSources subscribes
 * to the source and records its current snapshot as the saved state. Each invalidation refreshes
 * the action's enabled state and the title. A save first asks for a line separator, then writes,
 * records a new saved snapshot and reports BeforeSave, then Success or Failure, to the registered
 * consumers.
 */
package nortania;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import com.miratra.io.ConstantLineSeparatorWriterProvider;
import com.miratra.io.LineSeparatorProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCompareModel extends Action implements SourceListener {

    private final List listeners = new ArrayList();
    private final TitleUpdater titleUpdater;
    private final ShellProvider parentContext;

    private SnapshotProvider source;
    private LinesProvider sourceDocument;
    private DocumentSaver writer;
    private LineSeparatorProvider output;
    private Object sourceSnapshot;
    /**
     * Snapshot of the source at the last save; null makes the source count as unsaved whatever its
     * content.
     */
    private Object savedSnapshot;

    private boolean saving;

    public FileCompareModel(@NotNull TitleUpdater titleUpdater, @NotNull ShellProvider parentContext) {
        this.titleUpdater = titleUpdater;
        this.parentContext = parentContext;

        updateTitle();
    }

    @Override
    protected void execute() {
        saveFile(NoOpRunnable.INSTANCE);
    }

    private void refresh() {
        update();
        updateTitle();
    }

    @Override
    public boolean isApplicable() {
        // A save can start only with a saver attached, unsaved changes present and no save already
        // in progress.
        return super.isApplicable() && writer != null && hasUnsavedSource() && !saving;
    }

    @Override
    public void onInvalidated() {
        refresh();
    }

    @Override
    public void onRefreshRequested() {
    }

    public boolean hasUnsavedSource() {
        if (source == null) {
            return false;
        }

        return savedSnapshot == null || source.isChangedSince(savedSnapshot);
    }

    public void setSnapshotSaved(boolean ok) {
        // Passing false records the current source state as saved, as saveFile does after a write,
        // and needs an attached source; passing true clears the snapshot, so hasUnsavedSource
        // reports true until the next save.
        savedSnapshot = ok ? null : source.takeSnapshot();
        refresh();
    }

    public void setSources(@Nullable SnapshotProvider source, @Nullable LinesProvider sourceDocument, @Nullable DocumentSaver writer, @Nullable LineSeparatorProvider output) {
        // Detach from the previous source so its changes no longer refresh this model.
        if (this.source != null) {
            this.source.removeListener(this);
        }

        this.source = source;
        this.sourceDocument = sourceDocument;
        this.writer = writer;
        this.output = output;

        if (source != null) {
            source.addListener2(this);
            // A newly attached source starts as saved, because both snapshots match until it
            // changes; with a null source no snapshot is taken and hasUnsavedSource returns false.
            this.sourceSnapshot = source.takeSnapshot();
            savedSnapshot = sourceSnapshot;
        }
        refresh();
    }

    public void addListener(@NotNull Consumer consumer) {
        listeners.add(consumer);
    }

    public boolean isSaving() {
        return saving;
    }

    private void setSaving(boolean saving) {
        this.saving = saving;
        refresh();
    }

    public void confirmDiscard(Runnable runnable) {
        TwoButtonDialog diag = new TwoButtonDialog(
                "scFileCompareFileChanged",
                "File Changed",
                "Do you want to save your changes?",
                "Your changes will be lost, if you don't save them.",
                "Save", "Discard",
                true, true, parentContext);
        diag.open(new SaveOrDiscardHandler(this, runnable));
    }

    public void saveFile(Runnable runnable) {
        if (source == null || writer == null) {
            return;
        }
        notifyListeners(SaveStatus.BeforeSave);
        // The write runs only inside the callback, once a separator has been chosen; the current
        // output provider and the saver's encoding are passed to the chooser.
        LineEndingsPage.chooseLineSeparator(output, writer.getEncoding(), null, null, parentContext,
                lineSeparator -> {
                    SwtThreads.checkSwtThread();
                    output = new ConstantLineSeparatorWriterProvider(lineSeparator);

                    boolean success = false;
                    // Raising the flag disables the action through refresh while the write runs.
                    setSaving(true);
                    try {
                        writer.save(sourceDocument.getLines(), lineSeparator);
                        setSnapshotSaved(false);

                        success = true;
                    } catch (IOException e) {
                        TextFileSaver.log.error("Failed to save file", e);
                        SyncDialogs.runSyncWithOptions("scFileCompareSaveFileFailed",
                                FileCompareTexts.getSaveFailedTitle(),
                                FileCompareTexts.getSaveFailedMessage(),
                                FileCompareTexts.getErrorDetails(e),
                                false,
                                parentContext);
                    } finally {
                        // The finally block also runs on unchecked exceptions from the write,
                        // which resets saving and reports Failure while the exception still
                        // propagates; the runnable runs only after a successful save.
                        setSaving(false);
                        if (success) {
                            notifyListeners(SaveStatus.Success);
                            runnable.run();
                        } else {
                            notifyListeners(SaveStatus.Failure);
                        }
                    }
                },
                NoOpRunnable.INSTANCE);
    }

    private void updateTitle() {
        titleUpdater.updateTitle(getName());
    }

    private void notifyListeners(SaveStatus status) {
        // Iterating over a copy lets a consumer register further consumers during notification
        // without a ConcurrentModificationException.
        for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();) {
            Consumer listener = (Consumer) iterator.next();
            listener.accept(status);
        }
    }
}
