package com.miratra.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.Logger;

/**
 * Static I/O helpers: copying and reading streams, writers, file copies/moves, directory listings and
 * file comparisons, command lines.
 */
public final class EncodingWriters {
  private static final int BUFFER_SIZE = 8192;

  private EncodingWriters() {
  }

  // Streams

  public static void copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
    final byte[] buffer = new byte[BUFFER_SIZE];
    int count;
    while ((count = in.read(buffer)) >= 0) {
      out.write(buffer, 0, count);
    }
  }

  public static byte[] readAllBytes(@NotNull InputStream in) throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    copy(in, out);
    return out.toByteArray();
  }

  /**
   * Reads the stream to its end and returns the number of bytes, or -1 if reading failed.
   */
  public static long readLength(@NotNull InputStream in) {
    final byte[] buffer = new byte[BUFFER_SIZE];
    long length = 0;
    try {
      int count;
      while ((count = in.read(buffer)) >= 0) {
        length += count;
      }
      return length;
    }
    catch (IOException e) {
      return -1;
    }
  }

  /**
   * Reads the UTF-8 text of the stream and closes it.
   */
  public static @NotNull String readString(@NotNull InputStream in) throws IOException {
    try (in) {
      return new String(readAllBytes(in), StandardCharsets.UTF_8);
    }
  }

  public static void writeString(@NotNull Path path, @NotNull String text) throws IOException {
    Files.writeString(path, text, StandardCharsets.UTF_8);
  }

  public static void drainAndClose(@NotNull InputStream in) throws IOException {
    try (in) {
      copy(in, NullOutputStream.discard);
    }
  }

  public static void closeQuietly(@Nullable Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    }
    catch (IOException ignored) {
    }
  }

  /**
   * Performs the request of the connection, discarding the response, and releases the connection.
   */
  public static void closeQuietly(@Nullable URLConnection connection) {
    if (connection == null) {
      return;
    }
    try {
      drainAndClose(connection.getInputStream());
    }
    catch (IOException ignored) {
    }
    finally {
      if (connection instanceof HttpURLConnection) {
        ((HttpURLConnection) connection).disconnect();
      }
    }
  }

  public static @NotNull InputStream getInputStream(@NotNull URLConnection connection) throws IOException {
    return connection.getInputStream();
  }

  /**
   * Returns a SHA-1 digest of the source's content.
   */
  public static byte[] digest(@NotNull StreamSource source) throws IOException, NoSuchAlgorithmException {
    final MessageDigest digest = MessageDigest.getInstance("SHA-1");
    source.read(in -> {
      final byte[] buffer = new byte[BUFFER_SIZE];
      int count;
      while ((count = in.read(buffer)) >= 0) {
        digest.update(buffer, 0, count);
      }
      return null;
    });
    return digest.digest();
  }

  public static byte[] digest(@NotNull StreamOpener opener) throws IOException, NoSuchAlgorithmException {
    return digest(StreamSource.fromOpener(opener));
  }

  // Writers

  public static @NotNull Writer createWriter(@NotNull Charset charset, @NotNull CodingErrorAction errorAction, @NotNull OutputStream out) {
    final CharsetEncoder encoder = charset.newEncoder()
        .onMalformedInput(errorAction)
        .onUnmappableCharacter(errorAction);
    return new OutputStreamWriter(out, encoder);
  }

  /**
   * Writes the byte order mark of the given Unicode charset; other charsets have none.
   */
  public static void writeBom(@NotNull Charset charset, @NotNull OutputStream out) throws IOException {
    switch (charset.name()) {
      case "UTF-8" -> out.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
      case "UTF-16", "UTF-16BE" -> out.write(new byte[]{(byte) 0xFE, (byte) 0xFF});
      case "UTF-16LE" -> out.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
      case "UTF-32", "UTF-32BE" -> out.write(new byte[]{0, 0, (byte) 0xFE, (byte) 0xFF});
      case "UTF-32LE" -> out.write(new byte[]{(byte) 0xFF, (byte) 0xFE, 0, 0});
      default -> {
      }
    }
  }

  // Files

  /**
   * Copies a text resource line by line to the target file, ending each line with the given separator.
   */
  public static void copyResource(@NotNull URL resource, @NotNull Path target, @NotNull LineSeparator separator) throws IOException {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.openStream(), StandardCharsets.ISO_8859_1));
         Writer writer = Files.newBufferedWriter(target, StandardCharsets.ISO_8859_1)) {
      String line;
      while ((line = reader.readLine()) != null) {
        writer.write(line);
        separator.writeTo(writer);
      }
    }
  }

  public static void copyFile(@NotNull Path source, @NotNull Path target) throws IOException {
    copyFile(source, target, false);
  }

  /**
   * Copies the file, replacing an existing target; with keepAttributes the timestamps etc. are copied, too.
   */
  public static void copyFile(@NotNull Path source, @NotNull Path target, boolean keepAttributes) throws IOException {
    if (keepAttributes) {
      Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }
    else {
      Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Moves the source over the target, atomically if the file system supports it.
   */
  public static void replaceFile(@NotNull Path source, @NotNull Path target) throws IOException {
    try {
      Files.move(source, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }
    catch (AtomicMoveNotSupportedException e) {
      Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Moves the file to the backup path, shifting older backups to backup.1 ... backup.(maxBackups-1);
   * the oldest one is dropped. Returns false if this failed.
   */
  public static boolean rotateFile(@NotNull Path file, @NotNull Path backup, int maxBackups) {
    try {
      Files.deleteIfExists(numberedBackup(backup, maxBackups - 1));
      for (int i = maxBackups - 2; i >= 0; i--) {
        final Path older = numberedBackup(backup, i);
        if (Files.exists(older, LinkOption.NOFOLLOW_LINKS)) {
          Files.move(older, numberedBackup(backup, i + 1), StandardCopyOption.REPLACE_EXISTING);
        }
      }
      Files.move(file, backup, StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }

  private static @NotNull Path numberedBackup(@NotNull Path backup, int index) {
    return index == 0 ? backup : backup.resolveSibling(backup.getFileName() + "." + index);
  }

  public static @NotNull Path createTempFile(@NotNull String prefix, @Nullable String suffix, @NotNull Path directory) throws IOException {
    return Files.createTempFile(directory, prefix, suffix);
  }

  public static void deleteSilently(@Nullable Path path) {
    if (path == null) {
      return;
    }
    try {
      Files.deleteIfExists(path);
    }
    catch (IOException ignored) {
    }
  }

  /**
   * Deletes the file or the directory with all its content. Symbolic links to directories are only
   * descended into if followSymLinks is set; otherwise the link itself is deleted.
   */
  public static void deleteDirectory(@NotNull Path path, boolean followSymLinks) throws IOException {
    final boolean descend = followSymLinks ? Files.isDirectory(path) : Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS);
    if (descend) {
      for (Path child : listDirectory(path)) {
        deleteDirectory(child, followSymLinks);
      }
    }
    Files.delete(path);
  }

  public static boolean contentEquals(@NotNull Path file1, @NotNull Path file2) throws IOException {
    if (Files.size(file1) != Files.size(file2)) {
      return false;
    }
    try (InputStream in1 = Files.newInputStream(file1);
         InputStream in2 = Files.newInputStream(file2)) {
      final byte[] buffer1 = new byte[BUFFER_SIZE];
      final byte[] buffer2 = new byte[BUFFER_SIZE];
      while (true) {
        final int count1 = in1.readNBytes(buffer1, 0, BUFFER_SIZE);
        final int count2 = in2.readNBytes(buffer2, 0, BUFFER_SIZE);
        if (count1 != count2 || !Arrays.equals(buffer1, 0, count1, buffer2, 0, count2)) {
          return false;
        }
        if (count1 < BUFFER_SIZE) {
          return true;
        }
      }
    }
  }

  /**
   * Whether both paths denote the same file or directory; null paths are never the same.
   */
  public static boolean isSameFile(@Nullable Path path1, @Nullable Path path2, @NotNull Logger log) {
    if (path1 == null || path2 == null) {
      return false;
    }
    if (path1.equals(path2)) {
      return true;
    }
    try {
      return Files.isSameFile(path1, path2);
    }
    catch (IOException e) {
      log.debug("Could not compare '" + path1 + "' and '" + path2 + "': " + e.getMessage());
      return path1.toAbsolutePath().normalize().equals(path2.toAbsolutePath().normalize());
    }
  }

  /**
   * Whether the target (or, if it does not exist yet, its nearest existing parent) is on the source's file store.
   */
  public static boolean isSameFileSystem(@NotNull Path source, @NotNull Path target) {
    final Path existingTarget = toExistingPath(target);
    if (existingTarget == null) {
      return false;
    }
    try {
      final FileStore sourceStore = Files.getFileStore(source);
      return sourceStore.equals(Files.getFileStore(existingTarget));
    }
    catch (IOException e) {
      return false;
    }
  }

  /**
   * Whether the path is the ancestor or lies below it.
   */
  public static boolean isUnder(@NotNull Path path, @NotNull Path ancestor) {
    return path.toAbsolutePath().normalize().startsWith(ancestor.toAbsolutePath().normalize());
  }

  /**
   * Returns the path if it is an existing directory, otherwise its nearest existing parent directory.
   */
  public static @Nullable Path toExistingDirectory(@Nullable Path path) {
    for (Path current = path; current != null; current = current.getParent()) {
      if (Files.isDirectory(current)) {
        return current;
      }
    }
    return null;
  }

  private static @Nullable Path toExistingPath(@NotNull Path path) {
    for (Path current = path.toAbsolutePath(); current != null; current = current.getParent()) {
      if (Files.exists(current)) {
        return current;
      }
    }
    return null;
  }

  // Directories

  /**
   * Returns the entries of the directory; an empty list if it can't be read.
   */
  public static @NotNull List<Path> listFiles(@NotNull Path directory) {
    try {
      return listDirectory(directory);
    }
    catch (IOException e) {
      return new ArrayList<>();
    }
  }

  public static @NotNull List<Path> listDirectory(@NotNull Path directory) throws IOException {
    final List<Path> result = new ArrayList<>();
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
      for (Path path : stream) {
        result.add(path);
      }
    }
    return result;
  }

  /**
   * Returns all files and directories below the directory (without itself); an empty list if it can't be read.
   */
  public static @NotNull List<Path> listFilesRecursively(@NotNull Path directory) {
    final List<Path> result = new ArrayList<>();
    try (Stream<Path> stream = Files.walk(directory)) {
      stream.filter(path -> !path.equals(directory)).forEach(result::add);
    }
    catch (IOException | UncheckedIOException e) {
      return new ArrayList<>();
    }
    return result;
  }

  public static boolean isEmptyDirectory(@NotNull Path directory) {
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
      return !stream.iterator().hasNext();
    }
    catch (IOException e) {
      return false;
    }
  }

  // File names

  /**
   * Returns the index of the last dot in the file name, or -1.
   */
  public static int lastDotIndex(@NotNull String fileName) {
    return fileName.lastIndexOf('.');
  }

  // Commands

  /**
   * Joins the arguments to a command line, quoting those containing blanks or quotes.
   */
  public static @NotNull String toCommandLine(@NotNull List<String> arguments) {
    final StringBuilder builder = new StringBuilder();
    for (String argument : arguments) {
      if (builder.length() > 0) {
        builder.append(' ');
      }
      if (argument.isEmpty() || argument.indexOf(' ') >= 0 || argument.indexOf('\t') >= 0 || argument.indexOf('"') >= 0) {
        builder.append('"').append(argument.replace("\"", "\\\"")).append('"');
      }
      else {
        builder.append(argument);
      }
    }
    return builder.toString();
  }

  /**
   * Logs the command (with its working directory) of the process builder and returns the command line.
   */
  public static @NotNull String describeCommand(@NotNull ProcessBuilder builder, @NotNull Logger log, @NotNull String id) {
    final String commandLine = toCommandLine(builder.command());
    log.debug(id + " executing: " + commandLine + (builder.directory() != null ? " in " + builder.directory() : ""));
    return commandLine;
  }

  public static void logCommand(@NotNull ProcessBuilder builder, @NotNull Logger log) {
    log.info("Starting: " + toCommandLine(builder.command()) + (builder.directory() != null ? " in " + builder.directory() : ""));
  }
}
