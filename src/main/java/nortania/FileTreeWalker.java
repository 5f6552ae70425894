/*
 * Scans file trees once and replays them to a visitor. create scans each given path into a tree of
 * nodes, holding attributes and relative paths, and counts files and directories as it goes. walk
 * then visits depth-first: visitDirectory before a directory's children, visitFile for each leaf,
 * and visitDelete after the children. Because of that order, a visitor can delete a directory
 * after emptying it. Symbolic links are not followed, so a link to a directory becomes a leaf.
 */
package nortania;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot of the file trees below a set of paths, scanned once and then walked with a {@link FileVisitor2}.
 */
public final class FileTreeWalker {
  private static final Logger LOG = Log2.getLogger("filesystem.walker");

  private final List<Node> roots;
  private int fileCount;
  private int directoryCount;

  /**
   * Scans the given paths recursively (symbolic links are not followed).
   *
   * @param skipUnreadable continue when an entry cannot be read instead of giving up
   * @param filesFirst     visit the files of a directory before its subdirectories
   * @return null if scanning was cancelled or failed
   */
  @Nullable
  public static FileTreeWalker create(@NotNull Collection<Path> paths, @NotNull CancelToken cancelToken, boolean skipUnreadable, boolean filesFirst) {
    final FileTreeWalker walker = new FileTreeWalker();
    for (Path path : paths) {
      final Path name = path.getFileName();
      // A root's relative path starts with its own file name. A path with no name, such as a file
      // system root, maps to FsPath.root.
      final FsPath relativePath = name != null ? FsPath.root.resolveChild(name.toString()) : FsPath.root;
      final Node node = walker.scan(path, relativePath, cancelToken, skipUnreadable, filesFirst);
      // Cancellation is checked after each root, and any partial result is dropped.
      if (cancelToken.isCancelled()) {
        return null;
      }
      if (node == null) {
        // An unreadable root is left out when skipping is allowed; otherwise the whole scan fails.
        if (skipUnreadable) {
          continue;
        }
        return null;
      }
      walker.roots.add(node);
    }
    return walker;
  }

  private FileTreeWalker() {
    roots = new ArrayList<>();
  }

  public int countFiles() {
    return fileCount;
  }

  public int countDirectories() {
    return directoryCount;
  }

  /**
   * @return false if the visitor stopped the walk or it was cancelled
   */
  public boolean walk(@NotNull FileVisitor2 visitor, @NotNull CancelToken cancelToken) {
    for (Node node : roots) {
      if (!walk(node, visitor, cancelToken)) {
        return false;
      }
    }
    return true;
  }

  private static boolean walk(Node node, FileVisitor2 visitor, CancelToken cancelToken) {
    // Cancellation is checked before each node, so a long walk stops at the next entry.
    if (cancelToken.isCancelled()) {
      return false;
    }
    // Null children mark a leaf (a file or a link); an empty list is an empty directory.
    if (node.children == null) {
      return visitor.visitFile(node.path, node.relativePath, node.attributes);
    }
    if (!visitor.visitDirectory(node.path, node.relativePath, node.attributes)) {
      return false;
    }
    for (Node child : node.children) {
      if (!walk(child, visitor, cancelToken)) {
        return false;
      }
    }
    // visitDelete runs only after every child was visited successfully and the walk was not
    // cancelled.
    return !cancelToken.isCancelled() && visitor.visitDelete(node.path);
  }

  @Nullable
  private Node scan(Path path, FsPath relativePath, CancelToken cancelToken, boolean skipUnreadable, boolean filesFirst) {
    final FileAttributeSnapshot attributes;
    try {
      // A failure to read attributes returns null, and the caller decides whether to skip the
      // entry or fail.
      attributes = FileAttributeSnapshot.of(path);
    }
    catch (IOException e) {
      LOG.warn("Could not read attributes of " + path, e);
      return null;
    }

    // With NOFOLLOW_LINKS a symbolic link to a directory counts as a file and is not descended
    // into.
    if (!Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
      fileCount++;
      return new Node(path, relativePath, attributes, null);
    }

    directoryCount++;
    final List<Node> files = new ArrayList<>();
    final List<Node> directories = new ArrayList<>();
    try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
      for (Path child : stream) {
        if (cancelToken.isCancelled()) {
          return null;
        }
        // The child's relative path is the parent's relative path plus the child's name, for
        // example root "docs" and child "a.txt".
        final Node childNode = scan(child, relativePath.resolveChild(child.getFileName().toString()), cancelToken, skipUnreadable, filesFirst);
        if (childNode == null) {
          // A null caused by cancellation always aborts, even when unreadable entries may be
          // skipped.
          if (skipUnreadable && !cancelToken.isCancelled()) {
            continue;
          }
          return null;
        }
        // With filesFirst, subdirectories go into a separate list that is appended after the
        // files; otherwise the listing order is kept.
        if (filesFirst && childNode.children != null) {
          directories.add(childNode);
        }
        else {
          files.add(childNode);
        }
      }
    }
    catch (IOException e) {
      LOG.warn("Could not list directory " + path, e);
      // When skipping is allowed, a failed listing still yields the directory with the children
      // collected before the error.
      if (!skipUnreadable) {
        return null;
      }
    }
    files.addAll(directories);
    return new Node(path, relativePath, attributes, files);
  }

  private static final class Node {
    final Path path;
    final FsPath relativePath;
    final FileAttributeSnapshot attributes;
    @Nullable
    final List<Node> children;

    Node(Path path, FsPath relativePath, FileAttributeSnapshot attributes, @Nullable List<Node> children) {
      this.path = path;
      this.relativePath = relativePath;
      this.attributes = attributes;
      this.children = children;
    }
  }
}
