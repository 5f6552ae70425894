/*
 * On confirmation, reads the paths and encodings chosen in the comparison job and sends them on to
 * be compared.
 */
package nortania;

import java.nio.file.Path;

import com.miratra.nortania.UpdateController;

class ComparisonRunner extends ChoiceHandler {
  final ComparisonJob job;
  final FileCompareView view;
  final UpdateController environment;
  final ShellProvider options;

  ComparisonRunner(ComparisonJob job, final FileCompareView host, final UpdateController environment, final ShellProvider options) {
    this.job = job;
    this.view = host;
    this.environment = environment;
    this.options = options;
  }

  @Override
  protected void onConfirm() {
    final Path leftPath = job.getLeftPath();
    final Encoding leftEncoding = job.getLeftEncoding();
    final Path rightPath = job.getRightPath();
    final Encoding rightEncoding = job.getRightEncoding();

    // The existing view is reused only when it is present and the job is in view mode. Otherwise
    // the environment starts the comparison itself; the empty runnables mean nothing follows in
    // either branch.
    if (view == null || !job.isViewMode()) {
      environment.runUpdateChecked(leftPath, leftEncoding, rightPath, rightEncoding, options,
        NoOpRunnable.INSTANCE);
    } else {
      view.openWith(leftPath, leftEncoding, rightPath, rightEncoding, NoOpRunnable.INSTANCE, NoOpRunnable.INSTANCE);
    }
  }
}
