/*
 * Background work behind ChecksumAction. It expands the selected names into the files below them,
 * hashes every file with four digests in one pass, and returns a callback that opens
 * ChecksumDialog on the sorted results. The digest objects are created once in run and passed
 * through ChecksumVisitor to each computeChecksums call, so files are hashed one after another. A
 * null return from run means no dialog is shown; this happens on a missing algorithm, a walker
 * that cannot be created, no files, or a walk that reports failure.
 */
package nortania;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ChecksumTask implements BackgroundTask {
  final PathFileSystem file; 
  final Set names;
  final ActionContext selection;
  final ChecksumAction owner;
  ChecksumTask( ChecksumAction owner, PathFileSystem file, Set names, ActionContext selection ) {
    this.owner = owner;
    this.file = file;
    this.names = names;
    this.selection = selection;
  }
  
  @Override
  public EdtRunnable run( @NotNull ProgressReporter progress, 
                          @NotNull CancelToken cancelable ) 
  {
    MessageDigest messageDigestMd5;
    MessageDigest messageDigestSha1;
    MessageDigest messageDigestSha256;
    MessageDigest messageDigestSha512;
    try {
      messageDigestMd5 = MessageDigest.getInstance( "MD5" );
      messageDigestSha1 = MessageDigest.getInstance( "SHA-1" );
      messageDigestSha256 = MessageDigest.getInstance( "SHA-256" );
      messageDigestSha512 = MessageDigest.getInstance( "SHA-512" );
    } catch( NoSuchAlgorithmException na ) {
      ChecksumAction.LOG.error( na );
      return null;
    }
    progress.setText( Messages.get( "Searching paths" ) );
    FileTreeWalker walker 
      = FileTreeWalker.create( file.resolveAll( names ), 
                               cancelable, 
                               true,
                               false );
    if( walker == null ) {
      return null;
    }
    // Files are counted before hashing so the visitor can give each file its share of the progress
    // bar; with zero files there is nothing to show.
    int totalFileCount = walker.countFiles();
    if( totalFileCount == 0 ) {
      return null;
    }
    final List results = new ArrayList();
    FileVisitor2 visitor = new ChecksumVisitor( this, 
                                                 progress, 
                                                 totalFileCount, 
                                                 messageDigestMd5, 
                                                 messageDigestSha1, 
                                                 messageDigestSha256, 
                                                 messageDigestSha512, 
                                                 cancelable, 
                                                 results );
    if( !walker.walk( visitor, cancelable ) ) {
      return null;
    }
    // Sorted by relative path so the table order does not depend on the walk order.
    results.sort( Comparator.comparing( (Function<ChecksumResult, String>)( w ) -> w.name ) );
    // The returned callback captures these locals and the owner, and builds the dialog only when
    // it runs, passing the context it receives as the dialog's shell provider.
    PathFileSystem fileSystem = file;  
    ActionContext selectionContext = selection;
    return ( context ) -> {
      Context dialog = new ChecksumDialog( results, 
                                              "Calculate Checksum", 
                                              fileSystem.getDirectory(),
                                              owner.source,
                                              owner.comparison,
                                              owner.options,
                                              context );
      dialog.setParentControl( selectionContext.getView().getControl() );
      dialog.open( JobCallback.NONE );
    };
  }

  @Nullable
  final ChecksumResult computeChecksums( Path path, 
                                         FsPath fsPath, 
                                         MessageDigest md5, 
                                         MessageDigest sha1, 
                                         MessageDigest sha256, 
                                         MessageDigest sha512, 
                                         ProgressReporter progress, 
                                         CancelToken cancelable )
  {
    // The digests are shared between files, and a read error leaves partial input in them, so each
    // one is reset before this file's bytes are fed in.
    md5.reset();
    sha1.reset();
    sha256.reset();
    sha512.reset();
    String md5s;
    String sha1s;
    String sha256s;
    String sha512s;
    try( InputStream is = Files.newInputStream( path ) ) {
      long size = Files.size( path );
      // One 128 KiB buffer feeds all four digests from each read, so a file is read only once; a
      // 300 000-byte file typically takes reads of 131 072, 131 072 and 37 856 bytes.
      byte[] buffer = new byte[ 128 * 1024 ];
      int count;
      long current = 0;
      count = is.read( buffer );
      while( count >= 0 ) {
        md5.update( buffer, 0, count );
        sha1.update( buffer, 0, count );
        sha256.update( buffer, 0, count );
        sha512.update( buffer, 0, count );
        // An empty file reports no progress, which avoids a zero total; the min keeps the reported
        // value within the size taken before reading, in case the file grows meanwhile.
        if( size > 0 ) {
          current += count;
          progress.setProgress( Math.min( current, size ), size );
        }
        // Cancellation is checked after every chunk and yields null, which the visitor treats as
        // no result for this file.
        if( cancelable.isCancelled() ) {
          return null;
        }
        count = is.read( buffer );
      }
    } catch( IOException ie ) {
      // A file that cannot be opened, sized or read still gets a row, with "?" in every column.
      md5s = "?";
      sha1s = "?";
      sha256s = "?";
      sha512s = "?";
      return new ChecksumResult( fsPath, 
                                 md5s, 
                                 sha1s, 
                                 sha256s, 
                                 sha512s );
    }
    // digest() also resets each digest, leaving it ready for the next file.
    md5s = TextUtil.toHex( md5.digest(), false );
    sha1s = TextUtil.toHex( sha1.digest(), false );
    sha256s = TextUtil.toHex( sha256.digest(), false );
    sha512s = TextUtil.toHex( sha512.digest(), false );
    return new ChecksumResult( fsPath, 
                               md5s, 
                               sha1s, 
                               sha256s, 
                               sha512s );
  }
  
}
