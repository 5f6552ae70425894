/*
 * Wraps the input stream of one zip entry and owns the ZipFile it was read from.
 * ZipEntrySource.openStream hands over that ownership, so closing this stream is what releases the
 * archive.
 */
package nortania;

import java.io.FilterInputStream;
import java.io.InputStream;

import org.apache.commons.compress.archivers.zip.ZipFile;

class ZipEntryInputStream extends FilterInputStream {
   final ZipFile zipFile;
   final ZipEntrySource source;

   ZipEntryInputStream(ZipEntrySource source, InputStream stream, ZipFile file) {
      super(stream);
      this.source = source;
      this.zipFile = file;
   }

   @Override
   public void close() {
      try {
         // The zip file is closed even when closing the entry stream fails; any exception from
         // either close is rethrown unchecked, because close here declares none.
         try {
            super.close();
         } finally {
            this.zipFile.close();
         }

      } catch (Throwable ex) {
         throw sneakyThrow(ex);
      }
   }

   // Rethrows any throwable, including checked exceptions, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
