/*
 * Scans an eml file for the one attachment whose name matches the owning EmlEntry. It stores that
 * body stream in the holder and stops parsing with ScanAbortException, so the caller can read the
 * body from the still-open file stream.
 */
package nortania;

import java.io.InputStream;

class EmlEntryFinder extends EmlAttachmentExtractor {

  final EmlEntry owner;
  final ValueHolder holder;

  EmlEntryFinder(EmlEntry owner, ValueHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  @Override
  protected void saveAttachment(String attachName, String contentType, InputStream body) {
    if (!owner.entryName.equals(attachName))
      return;

    // Only the first match is stored, because the scan ends right after it.
    holder.getAndSet(body);
    // stop scanning, the entry was found
    throw sneakyThrow(new ScanAbortException());
  }

  // throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
