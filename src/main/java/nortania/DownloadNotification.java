/*
 * A notification that offers download choices. The constructor stores an optional headline,
 * description, download task, browser URL and retry interval. showActions writes the text and adds
 * one action for each option that is present. performAction maps the chosen id back to the task or
 * URL, and remindLater hands the retry interval to dispatch.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DownloadNotification extends Notification {
    DownloadNotification(@NotNull UpdateCheck owner, @NotNull String id, @NotNull String title, @NotNull String body, @NotNull NotificationSeverity severity, @NotNull NotificationGroup group, boolean recurring, @Nullable NotificationEvents events, @Nullable String headline, @Nullable String description, @Nullable Runnable downloadNow, @Nullable String downloadUrl, @Nullable Integer retryAfterDays) {
        super(id, title, body, severity, group, recurring, events);
        this.owner = owner;
        this.headline = headline;
        // This class's body field holds the description, which is separate from the body passed to
        // the superclass.
        this.body = description;
        this.downloadTask = downloadNow;
        this.browserUrl = downloadUrl;
        this.retryInterval = retryAfterDays;
    }

    final String headline;
    final String body;
    final Runnable downloadTask;
    final String browserUrl;
    final Integer retryInterval;
    final UpdateCheck owner;

    @Override
    public void render(@NotNull NotificationContent renderer, @NotNull NotificationAction actions) {
        throw new UnknownValueException();
    }

    /**
     * performAction matches incoming ids against these per-instance tokens, so the same strings
     * must be used in both places.
     */
    private final String downloadToken = commandId("download-now"), browserToken = commandId("open-brower");

    @Override
    protected void showActions(@NotNull ProcessingContext parent, @NotNull NotificationAction actions) {
        if (headline != null) {
            StyledTextBuilder.parse(headline, parent);
        }
        if (body != null) {
            // The two newlines are added only when both a headline and a body exist, so a lone
            // body starts with no blank lines.
            if (headline != null) {
                parent.ensureNewlines(2);
            }
            parent.append(body);
        }
        // prepend records whether an earlier action was added, so separators fall only between
        // groups. With a task and a retry interval but no URL, the result is Download Now,
        // separator, Remind Later, separator, Never Again.
        boolean prepend = false;
        if (downloadTask != null) {
            prepend = true;
            actions.addAction("Download Now", downloadToken);
        }
        if (browserUrl != null) {
            if (prepend) {
                actions.addSeparator();
            }
            prepend = true;
            actions.addAction("Open Browser", browserToken);
        }
        if (retryInterval != null) {
            if (prepend) {
                actions.addSeparator();
            }
            actions.addRemindLater();
            actions.addSeparator();
            actions.addNeverAgain();
        }
    }

    @Override
    public void performAction(@NotNull String id) {
        // A download runs the task and then dismisses the notification, while Open Browser leaves
        // it showing.
        if (downloadTask != null && id.equals(downloadToken)) {
            downloadTask.run();
            dismiss();
            return;
        }
        if (browserUrl != null && id.equals(browserToken)) {
            ExecutorSetup.openUrl(browserUrl);
            return;
        }
        // Any other id that contains "://" is opened as a URL. Remaining ids go to the superclass.
        if (id.contains("://")) {
            ExecutorSetup.openUrl(id);
            return;
        }
        super.performAction(id);
    }

    @Override
    protected void remindLater() {
        // Falls back to 7 when no retry interval was given.
        dispatch(retryInterval != null ? retryInterval : 7);
    }
}
