/*
 * Forwards status text to another ProgressReporter but drops every setProgress call. Text can be
 * shown through it without moving the wrapped reporter's progress.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

class ProgressDelegate implements ProgressReporter {
    final ProgressReporter delegate;
    final SftpFileSystem owner;

    ProgressDelegate(SftpFileSystem sftpFileSystem, ProgressReporter progress) {
        owner = sftpFileSystem;
        delegate = progress;
    }

    @Override
    public void setProgress(long indeterminate, long max) {}

    @Override
    public void setText(@Nullable String text) {
        delegate.setText(text);
    }
}
