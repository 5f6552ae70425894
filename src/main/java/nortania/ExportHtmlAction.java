/*
 * Exports a comparison to an HTML file. A save dialog asks for the path, then an HtmlDiffWriter
 * built from the session's color scheme and tab width receives the diff from the session. Any
 * IOException from writing or closing is shown in a dialog with the file's absolute path and the
 * exception message.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Consumer;

import com.miratra.io.PathUtils;

public final class ExportHtmlAction extends Action {
  private String leftName;
  private String rightName;
  private SyncPanel session;
  private ShellProvider shell;

  public static void exportAsHtml(String left, String right, SyncPanel session, ShellProvider shell) {
    NamedValue type = new NamedValue("HTML-files", "*.html");
    FileChooser dialog = FileChooser.forSave(type, FileSaveAcceptFilter.create("Export as HTML-File"), null);
    dialog.show(null, shell, (Consumer<Path>) (f) -> {
      try {
        HtmlDiffWriter writer = new HtmlDiffWriter(f, left, right, session.getColorScheme(), session.getTabWidth());
        // Text longer than 120 characters is broken with <br> inside every cell.
        writer.setWrapWidth(120);
        session.writeDiff(writer);
        // close rethrows the first write error the writer stored, so it must stay inside the try
        // to be reported.
        writer.close();
      } catch (IOException e) {
        SyncDialogs.runSyncWithOptions("scFileCompareExportAsHtmlFailed", "Export as HTML-File", "While writing the file\n" + PathUtils.getAbsolutePathString(f) + "\nan error occurred.", "Details: " + e.getMessage(), false, shell, new UiComponentType[0]);
      }

    });
  }

  @Override
  protected void execute() {
    exportAsHtml(this.leftName, this.rightName, this.session, this.shell);
  }
}
