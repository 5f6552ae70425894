/*
 * File-walk callback that turns each visited file into a ChecksumResult through
 * ChecksumTask.computeChecksums and collects it in the shared results list. It owns no digests; it
 * forwards the ones the task created, so visits must not overlap.
 */
package nortania;

import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;

class ChecksumVisitor extends FileVisitor2 {
  final ProgressReporter progress;
  final int total;
  final MessageDigest md5;
  final MessageDigest sha1;
  final MessageDigest sha256;
  final MessageDigest sha512;
  final CancelToken cancelable;
  final List results;
  final ChecksumTask task;
  /**
   * Zero-based position of the next file; together with total it places each file's progress
   * slice.
   */
  private int index;
  ChecksumVisitor( ChecksumTask task, 
                   ProgressReporter progress, 
                   int total, 
                   MessageDigest messageDigestMd5, 
                   MessageDigest messageDigestSha1, 
                   MessageDigest messageDigestSha256, 
                   MessageDigest messageDigestSha512, 
                   CancelToken cancelable, 
                   List results ) 
  {
    this.task = task;
    this.progress = progress;
    this.total = total;
    this.md5 = messageDigestMd5;
    this.sha1 = messageDigestSha1;
    this.sha256 = messageDigestSha256;
    this.sha512 = messageDigestSha512;
    this.cancelable = cancelable;
    this.results = results;
  }

  @Override
  public boolean visitFile( Path path, 
                        FsPath fsPath, 
                        FileAttributeSnapshot attributes ) 
  {
    // The post-increment gives the current file its slot: the third of ten files gets slot 2 of
    // 10, and the returned reporter receives that file's byte progress.
    ProgressReporter step 
      = ProgressRange.startRange( progress, index++, total );
    progress.setText( "Reading " + fsPath );
    ChecksumResult result = task.computeChecksums( path, 
                                                   fsPath, 
                                                   md5, 
                                                   sha1, 
                                                   sha256, 
                                                   sha512, 
                                                   step,
                                                   cancelable );
    // Null comes only from a cancel and is not added; true is returned in every case, so an
    // unreadable file does not end the walk.
    if( result != null ) {
      results.add( result );
    }
    return true;
  }
  
}
