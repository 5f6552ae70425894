/*
 * Copies selected attachments out of an eml file while it is parsed. Attachments whose names are
 * in the set are written through the shared FileCopier2, and all others are ignored.
 */
package nortania;

import java.io.InputStream;
import java.util.Set;

class EmlEntryCopier extends EmlAttachmentExtractor {

  final EmlFile owner;
  final Set names;
  final FileCopier2 copier;

  EmlEntryCopier(EmlFile owner, Set names, FileCopier2 copier) {
    this.owner = owner;
    this.names = names;
    this.copier = copier;
  }

  @Override
  protected void saveAttachment(String attachName, String contentType, InputStream body) {
    if (!names.contains(attachName))
      return;

    // Passes no source path, an unknown length of -1 and no attributes. An ABORT result stops the
    // whole parse, and EmlFile.extract catches it; SKIP lets the parse continue.
    var result = copier.copyStream(body, FsPath.ofAbsolute(attachName), null, -1, null);
    if (result == OperationResult.ABORT)
      throw sneakyThrow(new ScanAbortException());
  }

  // throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
