/*
 * Parses the output of the 7z l command line by line with a state machine. Before the column
 * header it watches Method lines to detect encryption. It then expects a separator, reads
 * fixed-width entry rows until the closing separator and passes each row to onEntry. parseState is
 * 0 before the header, 1 after it, 2 inside the rows, 3 after the end, and -1 on unexpected
 * content, where parsing stops.
 */
package nortania;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public abstract class ListingParser extends SevenZipRunner {
   private static final Logger LOGGER = Log2.getLogger("filesystem.7z");
   private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   private int parseState;
   private boolean encrypted;

   protected ListingParser(@NotNull String executable, @NotNull Executor executor) {
      super(executable, "l", executor);
   }

   @Override
   protected void handleOutputLine(String line) {
      // The superclass detects the version and forwards lines to onLine; this override still sees
      // every line.
      super.handleOutputLine(line);
      if (0 == this.parseState) {
         if (line.equals("   Date      Time    Attr         Size   Compressed  Name")) {
            this.parseState = 1;
            LOGGER.info("detected header");
         }

         String methodPrefix = "Method = ";
         if (line.startsWith("Method = ")) {
            line = line.substring("Method = ".length());
            List methods = TextUtil.split(line, " ", false);
            this.detectEncryption(methods);
         }

      } else {
         if (1 == this.parseState) {
            if (line.equals("------------------- ----- ------------ ------------  ------------------------")) {
               this.parseState = 2;
               LOGGER.info("detected start separator");
            } else {
               // Any other line right after the header stops all further parsing.
               this.parseState = -1;
               LOGGER.warn("unexpected content");
            }

         } else {
            if (2 == this.parseState) {
               if (line.equals("------------------- ----- ------------ ------------  ------------------------")) {
                  this.parseState = 3;
                  LOGGER.info("detected end separator");
                  return;
               }

               // Rows shorter than the start of the name column are skipped.
               if (line.length() < 53) {
                  return;
               }

               // fixed-width columns: date/time, attributes, size, name
               String dateText = TextUtil.substringClamped(line, 0, 19);
               String attributes = TextUtil.substringClamped(line, 20, 25);
               String sizeText = TextUtil.substringClamped(line, 26, 38).trim();
               String name = TextUtil.substringFrom(line, 53).trim();
               // An unparsable date leaves the time at 0 instead of dropping the entry.
               long modified = 0L;

               try {
                  modified = this.dateFormat.parse(dateText).getTime();
               } catch (ParseException ex) {
                  LOGGER.warn("Could not parse date " + dateText, ex);
               }

               boolean directory = false;
               // The first attribute character marks the type: D is a directory, . is a file, and
               // anything else drops the row; the stored attributes omit this character.
               char type = attributes.charAt(0);
               if (type == 'D') {
                  directory = true;
               } else if (type != '.') {
                  LOGGER.error("invalid attributes " + attributes);
                  return;
               }

               attributes = attributes.substring(1);
               long size = 0L;
               // An empty size column, as for directories, yields 0, and so does an unparsable
               // one.
               if (sizeText.length() > 0) {
                  try {
                     size = Long.parseLong(sizeText);
                  } catch (NumberFormatException ex) {
                     LOGGER.error("Could not parse file size " + sizeText, ex);
                  }
               }

               // Backslashes become slashes before the name is parsed as a path.
               this.onEntry(FsPath.parseNormalized(name.replace('\\', '/')), directory, modified, size, attributes);
            } else {
               if (3 == this.parseState) {
                  ;
               }

            }
         }
      }
   }

   /**
    * Hook for subclasses; does nothing by default.
    */
   protected void onEntry(FsPath path, boolean directory, long modified, long size, String attributes) {
   }

   public boolean isEncrypted() {
      return this.encrypted;
   }

   /**
    * Each Method line resets the flag, so the last one seen decides; any method named 7zAES marks
    * the archive as encrypted.
    */
   private void detectEncryption(List methods) {
      this.encrypted = false;
      for (String method : (List<String>) methods) {
         if ("7zAES".equals(method)) {
            this.encrypted = true;
            break;
         }
      }

   }
}
