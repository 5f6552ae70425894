/*
 * UI callbacks for the update flow: a generic dialog, a confirmation and a warning, each given an
 * UpdateState. It extends UpdateEvents, so one implementation also receives those events.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserInterface extends UpdateEvents {
   void showDialog(int dialogType, @NotNull String title, @Nullable String message, @Nullable String initialValue, @Nullable Runnable widgetCallback, @NotNull UpdateState dependencies);
   void showConfirm(@NotNull String title, @NotNull String message, @NotNull String subtitle, @NotNull String okLabel, @Nullable String executor, @NotNull UpdateState sheet);
   void showWarning(@NotNull String content, @NotNull String branch, @NotNull String subject, @Nullable String plannedDate, @NotNull UpdateState sheet);
}
