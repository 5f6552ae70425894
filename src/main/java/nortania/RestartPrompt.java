/*
 * Prompts the user to restart or upgrade, taking its state from the UpdateFetchRunnable owner.
 * When owner.updateWindow is set, the wording and the action both lead to an upgrade. Otherwise
 * the action restarts or exits through owner.owner.ui. performAction handles "restart" and
 * "show-change-log". dismiss hides the prompt and starts a timer that removes it from the
 * dispatcher, but only if it is still the owner's current task.
 */
package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers to restart or upgrade the app.
 */
class RestartPrompt extends Notification {
    /**
     * False while a re-show scheduled by a dismissal is still pending.
     */
    private boolean timerIdle = true;

    RestartPrompt(@NotNull UpdateFetchRunnable owner, @NotNull String id, @NotNull String title, @NotNull String body, @Nullable String eventId, @NotNull NotificationSeverity severity, @NotNull NotificationGroup group, boolean recurring, @Nullable NotificationEvents events) {
        super(id, title, body, eventId, severity, group, recurring, events);
        this.owner = owner;
    }

    final UpdateFetchRunnable owner;

    @Override
    public void render(@NotNull NotificationContent renderer, @NotNull NotificationAction actions) {
        String siteName = UserIdentity.getEmail();
        if (owner.updateWindow) {
            renderer.addText("Your " + siteName + " installation needs to be upgraded now.");
        } else {
            renderer.addText(siteName + " needs to be restarted now for the changes to take effect.");
        }

        // Every variant uses the id "restart" and only the label changes: Upgrade when
        // updateWindow is set, Restart when a launcher exists, and Exit otherwise.
        if (owner.updateWindow) {
            actions.addAction("Upgrade " + siteName, "restart");
        } else if (owner.owner.ui.hasLauncher()) {
            actions.addAction("Restart " + siteName, "restart");
        } else {
            actions.addAction("Exit " + siteName, "restart");
        }
        // The changelog action is offered only when owner.owner.title is non-null, and
        // performAction checks the same condition before opening it.
        if (owner.owner.title != null) {
            actions.addSeparator();
            actions.addAction("Show Changelog", "show-change-log");
        }
    }

    @Override
    public void performAction(@NotNull String id) {
        if (id.equals("restart")) {
            if (owner.updateWindow) {
                // The executor, revision and file name are captured before the task starts, so the
                // lambda works with the values as they were at the click.
                Executor executor = owner.owner.settings.getExecutor();
                ShellProvider uiThread = SwtThreads.getUiHelper().getDefaultProvider();
                int buildNumber = owner.revision;
                String site = owner.fileName;
                // The task returns null on success or cancellation. On UpdateException it returns
                // a function that shows a dialog for the given callback: retryable errors use
                // runSyncAsync and the others use runSyncWithOptions.
                TaskDialog.runTask(
                        (monitor, validation) -> {
                            UpdaterLauncher launcher = new UpdaterLauncher(executor);
                            try {
                                launcher.performUpdate(BootloaderUtils.getInstallRoot(), buildNumber, site, monitor);
                                return null;
                            } catch (UpdateCancelledException e) {
                                // Cancellation is only logged at info level, and no dialog
                                // follows.
                                AppContext.getLog().info(e.getMessage());
                                return null;
                            } catch (UpdateException er) {
                                AppContext.getLog().error(er.getMessage(), er);
                                return callback -> {
                                    if (er.getRetryable()) {
                                        SyncDialogs.runSyncAsync("scNotificationUpdateCheckHandlerUpdateInfo", UpdaterLauncher.installationUpdateTitle, er.getMessage(), er.getDetails(), true, callback);
                                    } else {
                                        SyncDialogs.runSyncWithOptions("scNotificationUpdateCheckHandlerUpdateFailure", UpdaterLauncher.installationUpdateTitle, er.getMessage(), er.getDetails(), true, callback);
                                    }
                                };
                            }
                        },
                        executor,
                        UpdateTexts.getUpgradeButton(),
                        false,
                        true,
                        uiThread
                );
            } else {
                owner.owner.ui.restart();
            }
            return;
        }
        if (owner.owner.title != null && id.equals("show-change-log")) {
            ExecutorSetup.openUrl(owner.owner.title);
        }
    }

    @Override
    public void dismiss() {
        dismissWith(false);
        // Clearing timerIdle marks a removal check as pending.
        timerIdle = false;
        // The delay is 60,000 ms (one minute) when the debug menu is on, and 3,600,000 ms (one
        // hour) otherwise.
        SwtThreads.timerExec((int) (Debug.isDebugMenuEnabled() ? 1000 * 60 * 1 : 1000 * 60 * 60), () -> {
            // If dismiss ran twice, two timers are pending. The first one sets timerIdle and
            // removes the prompt, and the second then returns here without acting.
            if (timerIdle) {
                return;
            }
            Object currentTask = owner.owner.currentTask;
            // A prompt that is no longer the owner's current task is left alone, so a newer prompt
            // is never removed by an older timer.
            if (this != currentTask) {
                return;
            }
            timerIdle = true;
            removeFromDispatcher();
        });
    }
}
