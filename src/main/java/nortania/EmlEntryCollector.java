/*
 * Builds the listing of an eml file while it is parsed. Each attachment is measured by reading its
 * body to the end, then added to the index under its name as an absolute, non-directory path
 * stamped with the file's modification time.
 */
package nortania;

import java.io.InputStream;

import com.miratra.io.EncodingWriters;

class EmlEntryCollector extends EmlAttachmentExtractor {

  final EntryIndex index;
  final long lastModified;
  final EmlFile owner;

  EmlEntryCollector(EmlFile owner, EntryIndex index, long lastModified) {
    this.owner = owner;
    this.index = index;
    this.lastModified = lastModified;
  }

  @Override
  protected void saveAttachment(String attachName, String contentType, InputStream body) {
    long size = EncodingWriters.readLength(body);

    index.addEntry(FsPath.ofAbsolute(attachName), false, lastModified, size, "");
  }
}
