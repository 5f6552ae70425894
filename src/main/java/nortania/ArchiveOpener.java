/*
 * Chooses the archive source for a file by probing its contents, using the file extension as a
 * gate unless force is set. openArchive tries zip, tar (plain or gzipped), plain gzip, EML and
 * then 7z, and returns the first match. Each probe opens the file afresh and treats an I/O failure
 * as no match. The tar and gzip probes share openDecompressed, which sniffs the gzip magic bytes
 * and wraps the stream when they are present.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArchiveOpener
{
  private static final Logger log = Log2.getLogger( "filesystem.archive" );

  private final ExternalTools settings;
  private final FileSink outputProvider;
  private final Supplier executorSupplier;
  private final Executor executor;

  public ArchiveOpener( ExternalTools settings, FileSink outputProvider, Supplier executorSupplier, Executor executor )
  {
    this.settings = settings;
    this.outputProvider = outputProvider;
    this.executorSupplier = executorSupplier;
    this.executor = executor;
  }

  /**
   * With force set, the extension is ignored and every content probe runs in turn; when nothing
   * matches, the method returns null.
   */
  @Nullable
  public CopySource openArchive( Path path, boolean force )
  {
    Path p7z = settings.getSevenZipPath();
    String lowerCaseFileName = path.getFileName().toString().toLowerCase();
    // first try the standard formats: .zip, .tar.gz, .gz, .eml
    if( ( force || lowerCaseFileName.endsWith( ".zip" ) ) && isZipArchive( path ) )
    {
      return new ZipArchiveSource( path );
    }

    // Tar is checked before plain gzip, so a gzipped tar becomes a TarArchiveSource and never
    // reaches the GzipArchiveFileSystem branch.
    if( ( force || lowerCaseFileName.endsWith( ".tgz" ) || lowerCaseFileName.endsWith( ".tar.gz" ) || lowerCaseFileName.endsWith( ".tar" ) ) &&
      isTarArchive( path ) )
    {
      return new TarArchiveSource( path, executorSupplier );
    }

    if( ( force || lowerCaseFileName.endsWith( ".gz" ) ) && isGzipArchive( path ) )
    {
      return new GzipArchiveFileSystem( path );
    }

    if( ( force || lowerCaseFileName.endsWith( ".eml" ) ) && EmlFile.isValidEml( path ) )
    {
      return EmlFile.create( path );
    }

    // Unlike the branches above, this one runs no content probe; with force set, any file that
    // failed every earlier probe ends up here.
    if( force ||  lowerCaseFileName.endsWith( ".7z" ) )
    {
      return SevenZipArchive.create( path, p7z, outputProvider, executorSupplier, executor );
    }

    return null;
  }

  /**
   * Accepts a file that starts with the zip local header signature or whose first entry
   * ZipInputStream can read. Files shorter than four bytes are rejected.
   */
  public boolean isZipArchive( @NotNull Path path )
  {
    // check the zip signature of the first bytes; without it, a first entry has to be readable
    try( InputStream in = Files.newInputStream( path ) )
    {
      byte[] buffer = new byte[ 4 ];
      PushbackInputStream zipStream = new PushbackInputStream( in, buffer.length );

      if( zipStream.read( buffer ) < buffer.length )
      {
        // less than four bytes available
        return false;
      }

      // reset back to start
      zipStream.unread( buffer );

      boolean missingSignature = ( buffer[ 0 ] != 'P' ) ||
        ( buffer[ 1 ] != 'K' ) ||
        ( buffer[ 2 ] != (byte) 3 ) ||
        ( buffer[ 3 ] != (byte) 4 );

      ZipInputStream zin = new ZipInputStream( in );
      ZipEntry current = zin.getNextEntry();
      if( missingSignature && current == null )
      {
        return false;
      }
    }
    catch( IOException ignore )
    {
      log.info( "Failed to open '" + path + "' as zip file.", ignore );
      return false;
    }

    return true;
  }

  /**
   * Treats a file as tar when its first header, read after optional gzip decompression, parses and
   * has a matching checksum. An archive with no entries yields false.
   */
  public boolean isTarArchive( @NotNull Path path )
  {
    // try to read the first bytes as tar archive, a valid tar header can be identified by a correct checksum
    try( InputStream in = Files.newInputStream( path ) )
    {
      InputStream decompressed = openDecompressed( in );
      TarArchiveInputStream tin = new TarArchiveInputStream( decompressed );

      // check the first entry to exist
      TarArchiveEntry current;
      if( ( current = tin.getNextTarEntry() ) == null )
      {
        return false;
      }

      return current.isCheckSumOK();
    }
    catch( IOException ignore )
    {
      // A header parse error is the normal result for a file that is not tar, so only other I/O
      // errors are logged.
      if( !"Error detected parsing the header".equals( ignore.getMessage() ) )
      {
        log.info( "Failed to open '" + path + "' as tar.gz file.", ignore );
      }
      return false;
    }
  }

  /**
   * Compares the first six bytes with the 7z signature; a file shorter than six bytes fails.
   */
  public boolean is7zArchive( Path path )
  {
    // try to read the first bytes as 7z file
    try( InputStream in = Files.newInputStream( path ) )
    {
      byte[] buffer = new byte[ 6 ];

      if( in.read( buffer ) < buffer.length )
      {
        // less than six bytes available
        return false;
      }

      int i = 0;
      return buffer[ i++ ] == '7' &&
        buffer[ i++ ] == 'z' &&
        buffer[ i++ ] == (byte)0xBC &&
        buffer[ i++ ] == (byte)0xAF &&
        buffer[ i++ ] == '\'' &&
        buffer[ i ] == (byte)0x1C;
    }
    catch( IOException ignore )
    {
      log.info( "Failed to open '" + path + "' as 7z file.", ignore );
      return false;
    }
  }

  /**
   * Returns true only when openDecompressed recognised the gzip magic and wrapped the stream, so
   * empty and one-byte files yield false.
   */
  private static boolean isGzipArchive( @NotNull Path path )
  {
    // try to open as gzip archive
    try( InputStream in = Files.newInputStream( path ) )
    {
      return openDecompressed( in ) instanceof GzipCompressorInputStream;
    }
    catch( IOException ignore )
    {
      if( !"Error detected parsing the header".equals( ignore.getMessage() ) )
      {
        log.info( "Failed to open '" + path + "' as tar.gz file.", ignore );
      }

      return false;
    }
  }

  @SneakyThrows
  static InputStream openDecompressed( InputStream in )
  {
    byte[] buffer = new byte[ 2 ];
    PushbackInputStream pushback = new PushbackInputStream( in, buffer.length );
    if( pushback.read( buffer ) == buffer.length )
    {
      pushback.unread( buffer );
      // 0x1f 0x8b are the two magic bytes that open every gzip member.
      if( buffer[ 0 ] == 0x1f && buffer[ 1 ] == (byte)0x8b )
      {
        return new GzipCompressorInputStream( pushback );
      }
    }

    return pushback;
  }
}
