/*
 * Lets the user save the checksum results selected in a view to a text file chosen in a save
 * dialog. The action applies only when the selection has items. Executing it casts the selection
 * and calls saveChecksums, which proposes a file name and opens the chooser. The chooser's
 * callback writes a two-line header and then one line per result through the FileSink.
 */
package nortania;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gets the selection handling of SelectionFilterAction. Both overloads of isApplicable and execute
 * only cast the plain Object and pass it on to the ViewSelection versions.
 */
final class ChecksumSaver extends SelectionFilterAction {

  /**
   * Optional start directory for the proposed path. When it is null, the chooser gets a relative
   * file name only.
   */
  private final Path directory;
  private final FileSink fileAccess;
  /**
   * Queried once per save. The extension it returns is used both in the proposed file name and in
   * the chooser's filter pattern.
   */
  private final Supplier extensionSupplier;
  private final ShellProvider context;
  /**
   * Turns one ChecksumResult into the checksum text that goes before the two spaces and the result
   * name on each line.
   */
  private final Function lineFormatter;

  ChecksumSaver( String name,
                 @Nullable Path directory,
                 FileSink fileAccess,
                 Function lineFormatter,
                 Supplier extensionSupplier,
                 @NotNull ViewSelection viewSelection,
                 ShellProvider context )
  {
    super( viewSelection );
    this.directory = directory;
    this.fileAccess = fileAccess;
    this.extensionSupplier = extensionSupplier;
    this.context = context;
    this.lineFormatter = lineFormatter;
    setText( Messages.withEllipsis( name ) );
    init();
  }

  @Override
  protected boolean isApplicable( @NotNull ViewSelection selection ) {
    // The extra hasItems check keeps the action disabled on an empty selection, even if the
    // superclass would accept it.
    return super.isApplicable( selection ) && selection.hasItems();
  }

  protected void saveChecksums( @NotNull ViewSelection selection ) {
    // The list is captured here, so the callback writes the items that were selected when the
    // dialog opened, not any later selection.
    List list = selection.getUnmodifiableItems();
    if( list.isEmpty() ) {
      return;
    }
    String extension = ( String )extensionSupplier.get();
    ChecksumResult first = ( ChecksumResult )CollectionUtils.first( list );
    Path path;
    // One result proposes its own name plus the extension, e.g. name a.zip and extension md5 give
    // a.zip.md5. Two or more results propose checksums.md5.
    if( list.size() == 1 ) {
      path = Paths.get( first.name + "." + extension );
    } else {
      path = Paths.get( "checksums." + extension );
    }
    if( directory != null ) {
      path = directory.resolve( path );
    }
    FileChooser.forSave( new NamedValue( "Checksum files (." + extension + ")", "*." + extension ),
                         null,
                         "Save Checksum File" )
      .show( path, context, ( Consumer<Path> )file -> {
        try {
          // prepare runs before the stream is opened. fileAccess.close runs after the writer has
          // closed, both after a normal write and after a caught IOException.
          fileAccess.prepare( file );
          try( BufferedWriter writer
            = new BufferedWriter( new OutputStreamWriter( fileAccess.openOutputStream( file ), StandardCharsets.UTF_8 ) ) )
          {
            // The first line starts with ';' and holds the local date and time plus the user
            // e-mail. A bare ';' line follows it.
            writer.write( "; generated on "
                          + DateFormat.getDateTimeInstance().format( new Date() )
                          + " by "
                          + UserIdentity.getEmail() );
            writer.newLine();
            writer.write( ";" );
            writer.newLine();
            for( ChecksumResult result : ( List<ChecksumResult> )list ) {
              writer.write( ( String )lineFormatter.apply( result ) );
              // Each line is the formatted checksum, two spaces, then the result name, in list
              // order.
              writer.write( "  " );
              writer.write( result.name );
              writer.newLine();
            }
          }
        }
        catch( IOException e ) {
          // The IOException is logged and shown as a warning dialog, so it never leaves the
          // chooser callback.
          Checksums.LOG.error( "Failed to write " + file, e );
          MessageDialog2.warn( null,
                               "Save Checksum File",
                               "Failed to write the file " + file.getFileName() + ".",
                               "Details: " + e.getLocalizedMessage(),
                               false,
                               context )
            .open( JobCallback.NONE );
        }
        fileAccess.close();
      } );
  }

  @Override
  protected void execute( @NotNull Object selection ) {
    saveChecksums( ( ViewSelection )selection );
  }

  @Override
  protected boolean isApplicable( @NotNull Object selection ) {
    return isApplicable( ( ViewSelection )selection );
  }
}
