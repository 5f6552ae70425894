/*
 * Shortens a path for a label: the parent folder, after default path aliases, is abbreviated in
 * the middle, and the file name is kept whole.
 */
package nortania;

import java.io.File;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathAliases;
import com.miratra.io.PathUtils;

/**
 * Adjust text for display in Labels
 */
final class PathFormatter {

	public static String describePath(@Nullable final Path path) {
		if (path == null) {
			return "?";
		}

		final Path parent = path.getParent();
		final String parentDir = parent != null ? parent.toString() : null;
		// A path without a parent, such as a root or a bare name, is shown as its absolute form
		// abbreviated to 30 characters.
		if (parentDir == null) {
			return TextUtil.abbreviateMiddle(PathUtils.getAbsolutePathString(path), 30);
		}

		final PathAliases pathAliases = PathAliases.createDefault();
		final StringBuilder result = new StringBuilder(100);
		result.append(TextUtil.abbreviateMiddle(pathAliases.apply(parentDir), 25));
		final int resultLen = result.length();
		// Adds a separator unless the shortened parent already ends with one, so a parent of "/"
		// followed by a.txt gives "/a.txt" rather than "//a.txt". An empty parent text also gets
		// one.
		if (resultLen == 0 || result.charAt(resultLen - 1) != File.separatorChar) {
			result.append(File.separatorChar);
		}
		result.append(PathUtils.getFileNameString(path));
		return result.toString();
	}
}
