/*
 * Starts a file comparison either from a host context or from two explicit paths. The static entry
 * point builds a comparison job, seeding it from the host's file view when there is one. It then
 * opens the job with a runner that acts once the user confirms. The action form calls that entry
 * point with no paths.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.nortania.UpdateController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ComparisonLauncher extends Action {

  public static void startComparison(@Nullable final ContextSource host, @Nullable final Path leftPath, @Nullable final Path rightPath,
                                     final UpdateController environment, final ShellProvider options) {
    final FileCompareView fileHost;
    final ComparisonJob job;
    // When a host is given, the explicit paths are ignored and the view's own paths are used
    // instead; both become null if the host has no file view.
    if (host != null) {
      fileHost = host.getFileContext();
      // The first flag is true only when a file view exists and its default context reports OK;
      // every other case passes false.
      job = new ComparisonJob(fileHost != null && fileHost.getDefaultContext() == ExitStatus.OK,
        (fileHost != null) ? fileHost.getLeftPath() : null, (fileHost != null) ? fileHost.getRightPath() : null,
        environment.getContext().getFileCompare(), options);
    } else {
      fileHost = null;
      job = new ComparisonJob(false, leftPath, rightPath, environment.getContext().getFileCompare(), options);
    }
    job.open(new ComparisonRunner(job, fileHost, environment, options));
  }

  private final ContextSource source;
  private final UpdateController environment;
  private final ShellProvider options;

  public ComparisonLauncher(@Nullable final ContextSource source, @NotNull final UpdateController environment,
                            @NotNull final ShellProvider options) {
    this.source = source;
    this.environment = environment;
    this.options = options;
  }

  @Override
  protected void execute() {
    startComparison(source, null, null, environment, options);
  }
}
