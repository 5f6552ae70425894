/*
 * Opens the desktop email client with a recipient and subject supplied by a subclass, plus
 * optional body and attachment hooks that default to null. On Linux everything goes to
 * EmailCommand. Elsewhere it builds a mailto URI and launches it through a platform command run on
 * the given executor.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.EmailCommand;
import com.miratra.io.ProcessRunner;
import com.miratra.io.StreamException;

public abstract class EmailClientOpener {
  private static final Logger LOG = Log2.getLogger("q.openEmailClient");

  protected abstract String getRecipient();

  protected abstract String getSubject();

  protected EmailClientOpener(@NotNull Executor executor) {
    this.executor = executor;
  }

  @Nullable
  protected String getBody() {
    return null;
  }

  @Nullable
  protected Path getAttachment() {
    return null;
  }

  public void open(@Nullable ShellProvider callback) {
    String recipient = getRecipient();
    String subject = getSubject();
    String body = getBody();

    // Only this Linux branch uses getAttachment; an IOException is logged and nothing else
    // happens.
    if (Platform2.isLinux()) {
      try {
        EmailCommand.sendEmail(recipient, subject, body, getAttachment(), executor);
      } catch (IOException e) {
        LOG.error(e);
        return;
      }
      return;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("mailto:").append(recipient);
    // The body is appended only after a subject, because it uses the '&' form that needs the
    // preceding '?'. For example, subject Hi and no body give mailto:x?SUBJECT=Hi.
    if (subject != null) {
      sb.append("?SUBJECT=").append(TextUtil.urlEncode(subject));
      if (!TextUtil.isNullOrEmpty(body)) {
        sb.append("&BODY=").append(TextUtil.urlEncode(body));
      }
    }

    List<String> commands;
    if (Platform2.isMac()) {
      commands = Arrays.asList("/usr/bin/open", sb.toString());
    } else {
      commands = Arrays.asList("rundll32.exe", "URL.DLL,FileProtocolHandler", sb.toString());
    }
    try {
      new ProcessRunner(commands, executor).execute();
    } catch (StreamException e) {
      LOG.error(e);
      // The warning dialog needs a shell provider, so with a null callback the failure is only
      // logged.
      if (callback != null) {
        MessageDialog2.warn("qOpenEmailClientFailed", "Open Email Client",
            "Failed to open email client.", "Please send the email to " + recipient + " manually.", false, callback)
            .open(JobCallback.NONE);
      }
    }
  }

  private final Executor executor;
}
