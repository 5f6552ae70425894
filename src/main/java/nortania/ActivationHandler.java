/*
 * Builds one EvaluationReminder from the activation, notification, executor and restarter
 * services, then for each window shell passed to handle asks it to remind if due, handing it a
 * shell provider created for that window, so the evaluation reminder is checked every time a
 * window opens.
 */
package nortania;

import java.util.concurrent.Executor;

import com.miratra.sc.application.ApplicationRestarter;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Reminds of the running evaluation, and of its expiry, whenever an application window opens.
 */
public final class ActivationHandler implements WindowHandler {
  private final EvaluationReminder reminder;

  public ActivationHandler(@NotNull ActivationManager activationManager, @NotNull NotificationManager notificationManager,
      @NotNull Executor executor, @NotNull ApplicationRestarter restarter) {
    this.reminder = new EvaluationReminder(activationManager, notificationManager, executor, restarter);
  }

  @Override
  public void handle(@NotNull Shell shell) {
    reminder.remindIfDue(SwtThreads.getUiHelper().createProvider(shell));
  }
}
