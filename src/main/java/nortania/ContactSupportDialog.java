/*
 * Shows a dialog with an email field and a message field, both prefilled from the constructor. On
 * OK, the message is sent through the bug file reporter on the given executor. The zip that is
 * sent holds one entry with the product name and the licence status description. A failed send is
 * reported later in a dialog on the UI thread.
 */
package nortania;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the user compose a message to the support; it is sent with the licence status and version to the
 * bug report server ({@code bug.report.url} setting).
 */
public final class ContactSupportDialog {
  private final LicenseStatus status;
  private final String dialogId;
  private final EvaluationLicense2 productInfo;
  private final Executor executor;
  @Nullable
  private final String email;
  @Nullable
  private final String message;

  public ContactSupportDialog(@NotNull LicenseStatus status, @NotNull String dialogId, @NotNull EvaluationLicense2 productInfo, @NotNull Executor executor, @Nullable String email, @Nullable String message) {
    this.status = status;
    this.dialogId = dialogId;
    this.productInfo = productInfo;
    this.executor = executor;
    this.email = email;
    this.message = message;
  }

  public void show(@NotNull ShellProvider shellProvider) {
    new Page(shellProvider).open(JobCallback.DEFAULT);
  }

  private void send(@Nullable String from, @NotNull String text, @NotNull ShellProvider shellProvider) {
    // The server address comes from the bug.report.url system property and falls back to the
    // built-in address when that is unset.
    final String url = SystemProperties.getProperty("bug.report.url", "https://api.vendor.example/api/bugreport/nortania");
    // Built on the calling thread before the task is queued, so the executor's task only captures
    // the finished string.
    final String report = "Application: " + productInfo.getProductName() + "\n" + status.describe();
    executor.execute(() -> {
      // A non-null return is treated as the error text. The lambda writes one support.txt entry of
      // UTF-8 bytes into the zip stream it is given.
      final String error = BugFileReporter.getInstance().sendZipReport(url, from, text, zip -> {
        zip.putNextEntry(new ZipEntry("support.txt"));
        zip.write(report.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
      });
      if (error != null) {
        // Posted with asyncExec because this runs on the executor's thread, and the dialog must be
        // created on the SWT thread.
        SwtThreads.asyncExec(() -> SyncDialogs.runSyncWithOptions("scContactSupportFailed", ContactSupportAction.getContactSupportTitle(), "Failed to send the message.", error, false, shellProvider));
      }
    });
  }

  private final class Page extends SyncEditorDialog {
    private TextInput emailField;
    private TextInput messageField;

    Page(@NotNull ShellProvider shellProvider) {
      super(2160, dialogId, ContactSupportAction.getContactSupportTitle(), "Please describe your question; the license status and version are included.", shellProvider);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
      final Composite panel = WidgetFactory.createInheritingComposite(parent);
      emailField = TextInput.createSingleLine("Your email address:", panel);
      emailField.setText(email);
      messageField = TextInput.createMultiLine("Message:", panel);
      messageField.setMinimumLines(8);
      messageField.setText(message);
      panel.setLayout(new GridLayout(1, false));
      emailField.createControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      final GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true);
      messageData.heightHint = 8 * messageField.getTextWidget().getLineHeight(); // the eight lines asked for above
      messageField.createControl().setLayoutData(messageData);
      return panel;
    }

    @Override
    protected void onAffirmative() {
      // An empty or whitespace-only message keeps the dialog open with an error. The email is
      // optional and is passed as null when it is blank after trimming.
      if (messageField.getNonNullText().isBlank()) {
        showMessage(Messages.get("Please enter a message."), true);
        return;
      }
      send(TextUtil.trimToNull(emailField.getNonNullText()), messageField.getNonNullText(), getShellProvider());
      // send only queues the work, so the dialog closes at once without waiting for the server's
      // answer.
      super.onAffirmative();
    }
  }
}
