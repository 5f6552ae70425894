/*
 * Reads an XML description file and falls back to a copy of it kept in a ".backup" directory
 * beside it. readWithBackup first parses the primary file through parseFile, which opens a
 * buffered stream and hands it to parse. On success it refreshes the copy from the primary file.
 * If reading or parsing fails for any reason other than the file being absent, it parses the copy
 * instead.
 */
package nortania;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.miratra.io.FileUtils;
import com.miratra.io.PathUtils;

public final class BackupFileReader {
  private final static Logger LOG = Log2.getLogger("q.description.xml.utils");

  public static XmlRootHolder readWithBackup(@NotNull Path file) throws FileNotFoundException, XmlParseException {
    Path backupFile = backupPath(file);
    XmlRootHolder result;
    try {
      result = parseFile(file);
      try {
        // refresh backup file
        //noinspection ResultOfMethodCallIgnored
        Files.createDirectories(backupFile.getParent());
        // A failure to write the copy is only logged, and the result already parsed is still
        // returned.
        FileUtils.copyFile(file, backupFile);
      }
      catch (IOException e) {
        LOG.error("Failed to write backup file '" + backupFile + "' for file '" + file + "'", e);
      }
      return result;
    }
    catch (FileNotFoundException e) {
      // A missing primary file is rethrown as it is, with no attempt to read the copy.
      throw e;
    }
    catch (IOException | XmlParseException e) {
      try {
        result = parseFile(backupFile);
      }
      catch (IOException e1) {
        // An I/O failure on the copy is wrapped as XmlParseException, while a parse error on the
        // copy propagates unchanged.
        throw new XmlParseException(e1);
      }
      return result;
    }
  }

  public static Path backupPath(@NotNull Path file) {
    // For example, /data/a.xml maps to /data/.backup/a.xml.
    return file.getParent().resolve(".backup").resolve(PathUtils.getFileNameString(file));
  }

  private static XmlRootHolder parse(InputStream stream) throws XmlParseException {
    return new XmlDescriptionReader(stream, false).parse();
  }

  private static XmlRootHolder parseFile(Path file) throws IOException, XmlParseException {
    try (InputStream stream = new BufferedInputStream(Files.newInputStream(file))) {
      return parse(stream);
    }
  }
}
