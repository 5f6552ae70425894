/*
 * Writes a zip archive. The inherited writeEntries walk drives two callbacks, each of which
 * appends one entry to the stream that writeArchive opens. Directory entries carry only a
 * timestamp. File entries carry the file's modification time and size, followed by its copied
 * contents.
 */
package nortania;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ZipArchiveWriter
  extends ArchiveWriter
{
  private ZipOutputStream zipStream;

  public ZipArchiveWriter( FileTreeWalker walker, ProgressReporter progressReporter, FileOperationListener listener )
  {
    super( walker, progressReporter, listener );
  }

  @Override
  protected void writeDirectoryEntry( String relativePath, FileTime time ) throws IOException
  {
    ZipEntry dirEntry = new ZipEntry( relativePath );
    dirEntry.setLastModifiedTime( time );

    zipStream.putNextEntry( dirEntry );
    zipStream.closeEntry();
  }

  @Override
  protected void writeFileEntry( Path file, String relativePath, FileAttributeSnapshot attributes ) throws IOException
  {
    ZipEntry fileEntry = new ZipEntry( relativePath );
    fileEntry.setLastModifiedTime( attributes.lastModifiedTime() );
    fileEntry.setSize( attributes.size() );

    zipStream.putNextEntry( fileEntry );
    Files.copy( file, zipStream );
    zipStream.flush();
    zipStream.closeEntry();
  }

  /**
   * The zip stream field is assigned here, so the entry callbacks only work during this call. On
   * success the zip stream is closed, which finishes the archive. On failure or cancellation only
   * the underlying file stream is closed. Errors while closing are logged instead of thrown.
   */
  @Override
  public boolean writeArchive( Path file, FileSink fileSink, CancelToken cancelToken ) throws IOException
  {
    OutputStream fileStream = fileSink.openOutputStream( file );
    zipStream = new ZipOutputStream( fileStream );
    boolean success = false;
    try
    {
      success = writeEntries( cancelToken );

      return success;
    }
    finally
    {
      try
      {
        if( success )
        {
          zipStream.close();
        }
        else
        {
          fileStream.close();
        }
      }
      catch( IOException e )
      {
        ArchiveLog.LOG.error( "Failed to close archive " + file, e );
      }
    }
  }
}
