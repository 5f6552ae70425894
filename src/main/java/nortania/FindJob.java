/*
 * Turns the find panel's current inputs into a background file search whose hits stream into the
 * result table. createTask reads the filters on the calling thread, then returns a task that walks
 * the panel's root directory and, when it finishes without aborting, returns a follow-up that
 * reports the hit count.
 */
package nortania;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DecimalFormat;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

class FindJob extends SearchToggle {

  private final EditorTable resultTable;
  final FindPanel panel;


  public FindJob( FindPanel fp, EditorTable result, Executor executor ) {
    super( executor, result );
    panel = fp;
    resultTable = result;
  }

  @Override
  @Nullable
  protected SearchTask createTask() {
    Predicate selectedFileTypes = panel.getFileFilter();
    if( selectedFileTypes == null ) {
      // No file pattern means there is nothing to search, so no task is created.
      return null;
    }
    Predicate ignoreFilter = panel.getIgnoreFilter();
    ContentFilter filter = panel.buildSearchOptions();
    ThrottledResultList model = new ThrottledResultList( resultTable );
    // Each accepted file becomes a FileEntry2 in the throttled list, which batches updates to the
    // table; the content filter wraps this consumer so only files passing it reach the list.
    BiConsumer accepted = filter.filter( ( BiConsumer<Path, BasicFileAttributes> )( file, attrs ) -> model.add( new FileEntry2( file, attrs ) ) );
    FileSearcher fileSearcher = new FileSearcher( selectedFileTypes, ignoreFilter, accepted );
    return monitor -> {
      TextReporter fileSearchDialog = ( TextReporter )panel.dialogSupplier.get();
      // The searcher returns false when aborted, and the task then returns null so no summary is
      // shown.
      boolean aborted = !fileSearcher.search( panel.path, fileSearchDialog, monitor );
      if( aborted ) {
        return null;
      }
      return () -> {
        // The count uses the default locale's integer format, so 1234 hits might read "1,234 files
        // found".
        String text = DecimalFormat.getIntegerInstance().format( model.size() ) + " files found";
        fileSearchDialog.setText( text );
      };
    };
  }

}
