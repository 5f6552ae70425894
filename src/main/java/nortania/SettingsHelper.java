/*
 * Static helpers that read and write typed values on a PropertyNode, where a missing key reads as
 * null and writing null removes the key. Paths are stored in the form produced by the PathMapper
 * attached to the root through Settings2, plus an optional ".absolute" sibling key. String lists,
 * named constants, dates, integers and booleans are handled the same way.
 */
package nortania;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.miratra.io.PathMapper;
import com.miratra.io.PathUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SettingsHelper {
	public static void setBaseDirectory(PropertyNode root, PathMapper baseDir) {
		Settings2.setResource(root, baseDir);
	}

	@Nullable
	public static Path getPath(String settingName, PropertyNode root) {
		String value = root.getString(settingName, null);
		if (value == null) {
			return null;
		}

		// Defaulting to value means that an equal result stands either for no absolute key or for
		// an identical one, and both cases convert the stored string directly.
		String absoluteValue = root.getString(settingName + ".absolute", value);
		if (Objects.equals(value, absoluteValue)) {
			return PathUtils.toPathOrNull(value);
		}

		PathMapper baseDir = getBaseDirectory(root);
		Path newPath = baseDir != null ? baseDir.toPath(value) : PathUtils.toPathOrNull(value);
		if (absoluteValue != null) {
			// The absolute copy is used only if the mapped path is missing or does not exist and
			// the absolute path does exist; otherwise the mapped result is returned as is.
			if (newPath == null || !PathUtils.existsNoFollowLinks(newPath)) {
				Path absolutePath = PathUtils.toPathOrNull(absoluteValue);
				if (absolutePath != null && PathUtils.existsNoFollowLinks(absolutePath)) {
					newPath = absolutePath;
				}
			}
		}
		return newPath;
	}

	public static void setPath(String settingName, @Nullable Path newPath, PropertyNode root) {
		String absoluteKey = settingName + ".absolute";
		// The old absolute key is cleared first so that a relative or null path does not keep a
		// stale fallback.
		root.remove(absoluteKey);

		if (newPath != null) {
			PathMapper baseDir = getBaseDirectory(root);

			String value = baseDir != null ? baseDir.toDisplay(newPath) : newPath.toString();

			root.setString(settingName, value);

			// The absolute path is stored as a fallback for when the mapped path no longer exists.
			if (newPath.isAbsolute()) {
				String absoluteValue = PathUtils.getAbsolutePathString(newPath);

				// The absolute form is stored only when it differs from the displayed value, which
				// lets getPath treat a missing key as the same value.
				if (!Objects.equals(value, absoluteValue)) {
					root.setString(absoluteKey, absoluteValue);
				}
			}
		} else {
			root.remove(settingName);
		}
	}

	@Nullable
	public static Date getDate(String key, PropertyNode root) {
		long value = root.getLong(key, 0L);
		// Stored values of zero or less read as null, matching the 0 default used for a missing
		// key.
		return value > 0 ? new Date(value) : null;
	}

	public static void setDate(String key, @Nullable Date newDate, PropertyNode root) {
		if (newDate != null) {
			root.setLong(key, newDate.getTime());
		} else {
			root.remove(key);
		}
	}

	public static Collection loadStrings(String key, Collection into, PropertyNode root) {
		PropertyTree strings = root.findChildList(key);
		// The target is cleared first, so a missing list leaves it empty rather than keeping its
		// old contents.
		into.clear();
		if (strings != null) {
			into.addAll(readStrings(strings));
		}
		return into;
	}

	@NotNull
	public static List readStrings(PropertyTree strings) {
		// Each part's value is read under the empty key; a part without a string yields a null
		// element.
		List result = strings.readParts((node) -> node.getString("", null));
		return result;
	}

	public static void setStrings(String key, Collection collection, PropertyNode root) {
		writeSection(collection, root.getOrCreateChildList(key));
	}

	public static void writeSection(Collection collection, PropertyTree target) {
		// Each element is written as the empty-key string of its own part, the layout that
		// readStrings expects.
		target.writeParts(collection, (s, t) -> t.setString("", (String) s));
	}

	public static void setString(String key, @Nullable String value, PropertyNode root) {
		if (value != null) {
			root.setString(key, value);
		} else {
			root.remove(key);
		}
	}

	@NotNull
	public static NamedConstant getItem(@NotNull String key, @NotNull NamedConstant defaultValue, @NotNull Class type, @NotNull PropertyNode root) {
		NamedConstant result = findItem(key, defaultValue, NamedConstant.getConstants(type), root);
		return result;
	}

	@NotNull
	public static NamedConstant findItem(@NotNull String key, @NotNull NamedConstant defaultValue, @NotNull List constants, @NotNull PropertyNode root) {
		// Matching is by exact name; a missing key or an unknown name returns defaultValue.
		String name = root.getString(key, null);
		if (name != null) {
			Iterator i = constants.iterator();

			while (i.hasNext()) {
				NamedConstant namedConstant = (NamedConstant) i.next();
				if (namedConstant.getName().equals(name)) {
					return namedConstant;
				}
			}
		}

		return defaultValue;
	}

	public static void setItem(@NotNull String key, @Nullable NamedConstant item, @NotNull PropertyNode root) {
		String name = item != null ? item.getName() : null;
		setString(key, name, root);
	}

	@Nullable
	public static Integer getInteger(@NotNull String key, @NotNull PropertyNode settings) {
		// The read transaction keeps the presence check and the read on the same state; the 0
		// default is never returned for a present key.
		return (Integer) settings.runInReadTransaction(() -> {
			return settings.hasProperty(key) ? settings.getInt(key, 0) : null;
		});
	}

	public static void setInteger(@NotNull String key, @Nullable Integer value, @NotNull PropertyNode settings) {
		if (value != null) {
			settings.setInt(key, value);
		} else {
			settings.remove(key);
		}

	}

	@Nullable
	public static Boolean getBoolean(String key, PropertyNode root) {
		// Null for a missing key tells it apart from a stored false.
		return root.hasProperty(key) ? root.getBoolean(key, false) : null;
	}
	@Nullable
	private static PathMapper getBaseDirectory(PropertyNode root) {
		return Settings2.getResource(root);
	}

}
