/*
 * Wraps java.nio path and file operations so that callers can choose how failure is reported. The
 * OrNull variants turn an unparseable path string into null, toPath2 and resolveChild rethrow it
 * as an undeclared IOException, and the file-system helpers report failure as false or zero. All
 * methods are static and keep no state, so they can be called in any order. The Windows-specific
 * real-path and reparse-point handling runs only when the platform check says Windows; elsewhere
 * those methods return the plain real path or false.
 */
package com.miratra.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.BugException;
import nortania.Platform2;
import nortania.TextUtil;

public class PathUtils {

    /**
     * A null input and a string the default file system rejects both give null, so callers cannot
     * tell the two apart.
     */
    public static @Nullable Path toPathOrNull(@Nullable String path) {
        if (path == null) return null;
        try {
            return Paths.get(path);
        } catch (InvalidPathException e) {
            return null;
        }
    }

    public static Path joinPath(String _path1, String _path2) {
        return Paths.get(_path1, _path2);
    }

    /**
     * A null second part returns null before any parsing, and an unparseable combination also
     * gives null.
     */
    public static @Nullable Path joinPathOrNull(@NotNull String _path1, @Nullable String _path2) {
        if (_path2 == null) return null;
        try {
            return Paths.get(_path1, _path2);
        } catch (InvalidPathException e) {
            return null;
        }        
    }

    @SneakyThrows
    public static @NotNull Path toPath2(@NotNull String apath) {
        try {
            return Paths.get(apath);
        } catch (InvalidPathException e) {
            throw new IOException(e);
        }
    }

    @SneakyThrows
    public static Path resolveChild(@NotNull Path anotherFile, @NotNull String childName) {
		try {
			return anotherFile.resolve(childName);
		}  catch (InvalidPathException e) {
	       throw new IOException(e);
		}
	}

    public static @Nullable Path resolveChildOrNull(@NotNull Path anotherFile, @NotNull String childName) {
        try {
            return anotherFile.resolve(childName);
        }  catch (InvalidPathException e) {
           return null;
        }
    }

    /**
     * Resolves the sibling twice, once through Path.resolveSibling and once through java.io.File
     * on the parent, and throws BugException if the two disagree, so a mismatch between the APIs
     * surfaces instead of yielding a wrong path.
     */
    public static Path resolveSiblingChecked(Path _file, String _sibling) {
    	Path newFile = _file.resolveSibling(_sibling);
    	Path newFile2 = new File(_file.toFile().getParentFile(), _sibling).toPath();
    	if (!Objects.equals(newFile, newFile2))
    		throw new BugException("resolveSibling: "+_file+", "+_sibling);
    	return newFile;
    }

    /**
     * Appends nameSuffix after the whole current file name, e.g. a.txt with suffix .bak gives
     * a.txt.bak in the same directory.
     */
    public static Path resolvePrefixedSibling(Path _file, String nameSuffix) {
        return resolveSiblingChecked(_file, getFileNameString(_file)+ nameSuffix);
    }

    /**
     * A root or empty path has no file name; this returns an empty string for it instead of null.
     */
    public static String getFileNameString(final Path _oldFile) {
        final Path name = _oldFile.getFileName();
        return name !=null ? name.toString() : "";
    }

    public static String getAbsolutePathString(final Path _oldFile) {
        return _oldFile.toAbsolutePath().toString();
    }

    /**
     * Any I/O failure, including a missing file, reports 0, which cannot be told apart from a
     * timestamp at the epoch.
     */
    public static long getLastModifiedMillis(final Path _oldFile) {
        try {
            return Files.getLastModifiedTime(_oldFile).toMillis();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Failure reports 0, the same value an empty file gives.
     */
    public static long getFileSize(final Path _oldFile) {
        try {
            return Files.size(_oldFile);
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Returns false on any IOException, for example when the file does not exist or a directory is
     * not empty.
     */
    public static boolean deleteFile(final Path _file) {
    	try {
			Files.delete(_file);
			return true;
		} catch (IOException e) {
			return false;
		}
    }

    /**
     * Creates only the last path level, and returns false if it already exists or its parent is
     * missing.
     */
    @Deprecated
    public static boolean makeDirectory(Path _dir) {
    	return _dir.toFile().mkdir();
    }

    /**
     * Also returns true when the directory already exists, since Files.createDirectories does not
     * fail in that case.
     */
    public static boolean createDirectories(Path _dir) {
    	try {
    		Files.createDirectories(_dir);
			return true;
		} catch (IOException e) {
		}
    	return false;
    }

    @SneakyThrows
    public static boolean createNewFile(Path _file) {
    	try {
			Files.createFile(_file);
			return true;
		} catch (FileAlreadyExistsException e) {
			return false;
		}
    }

    /**
     * Without copy options Files.move fails if the target already exists, so that case returns
     * false.
     */
    public static boolean moveFile(Path _sourceFile, Path _targetFile) {
    	try {
			Files.move(_sourceFile, _targetFile);
			return true;
		} catch (IOException e) {
			return false;
		}
    }

    /**
     * Both branches decode as UTF-8. The flag only picks between an InputStreamReader, which
     * replaces malformed bytes, and Files.newBufferedReader, which throws on them.
     */
    public static @NotNull BufferedReader openReader(Path file, boolean autodetectCharset) throws IOException {
        return autodetectCharset
                ? new BufferedReader(new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8))
                : Files.newBufferedReader(file, StandardCharsets.UTF_8);
    }

    public static BufferedWriter openWriter(final Path _file) throws IOException {
    	return Files.newBufferedWriter(_file, StandardCharsets.UTF_8);
    }

    /** Returns null if the path has no name elements.
     * */
    public static Path getFileNamePath(Path p) {
    	try {
    		return p.getFileName();
    	} catch (StringIndexOutOfBoundsException e) {
    		// Rethrows as BugException carrying the path text and its UTF-8 bytes in hex, so a
    		// path that getFileName cannot handle can be diagnosed from the log.
    		throw new BugException("invalid path: "+p.toString()+"\n"+TextUtil.appendHexBytes(p.toString().getBytes(StandardCharsets.UTF_8), new StringBuilder())+"\n"+e.getMessage(), e);
    	}
    }

    /**
     * Skips creation when the path is already a directory; any failure of createDirectories, such
     * as a regular file at that path, escapes unchecked.
     */
    @SneakyThrows
    public static void ensureDirectory(Path path) {
		if (!isDirectory(path))
			Files.createDirectories(path);
    }

    public static boolean exists(Path path) {
        return Files.exists(path);
    }

    public static boolean existsNoFollowLinks(Path path) {
        return Files.exists(path, LinkOption.NOFOLLOW_LINKS);
    }

    public static boolean isDirectory(Path path) {
        return Files.isDirectory(path);
    }

    public static boolean isDirectoryNoFollowLinks(Path path) {
        return Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS);
    }

    public static boolean isRegularFile(Path path) {
        return Files.isRegularFile(path);
    }

    /**
     * toRealPath resolves links and throws if the path does not exist. On Windows, a result that
     * ends in a backslash, has at least one name element and is a reparse point loses that one
     * backslash. A drive root such as C:\ has no name elements and keeps its backslash.
     */
    public static Path toNormalizedRealPath(@NotNull Path _localFile) throws IOException {
    	Path localFile = _localFile.toRealPath();
    	if (!Platform2.isWindows())
    		return localFile;
		// strip the trailing backslash of a reparse point
    	String sloc = localFile.toString();
    	if (sloc.endsWith("\\") && localFile.getNameCount()>0 && isWindowsReparsePoint(localFile)) {
    		return Path.of(sloc.substring(0, sloc.length()-1));
    	} else {
    		return localFile;
    	}
    }

    /**
     * Reads the DOS attribute bits of the link itself rather than its target and tests the
     * reparse-point bit; non-Windows platforms, read errors and a non-Integer value all give
     * false.
     */
    public static boolean isWindowsReparsePoint(@NotNull Path _path) {
    	if (Platform2.isWindows())
    		try {
    			Object f = Files.getAttribute(_path, "dos:attributes", LinkOption.NOFOLLOW_LINKS);
    			if (f instanceof Integer) {
    				int attributes = (Integer)f;
    				final int FILE_ATTRIBUTE_REPARSE_POINT = 0x400;
    				return (attributes & FILE_ATTRIBUTE_REPARSE_POINT) != 0;
    			}
    		} catch (IOException e) {
    		}
    	return false;
    }

}
