/*
 * Converts a FileTypeMapping to and from a PropertyNode under the "language" and "pattern" keys,
 * exposing this through the untyped PartConverter methods.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileTypeMappingPersister implements PartConverter {
	@Nullable
	public FileTypeMapping readFileType(@NotNull PropertyNode part) {
		String pattern = part.getString("pattern", null);
		if (pattern == null) {
			return null;
		} else {
			String languageName = part.getString("language", null);
			if (languageName == null) {
				return null;
			} else {
				LanguageDefinition language = SyntaxColorizer.forName(languageName);
				if (language == null) {
					return null;
				} else {
					FileTypeMapping result = new FileTypeMapping(language);
					result.pattern = pattern;
					return result;
				}
			}
		}
	}

	public void writeFileType(@NotNull FileTypeMapping mapping, @NotNull PropertyNode part) {
		// The name written here is what readFileType later passes to forName.
		SettingsHelper.setString("language", mapping.language.getName3(), part);
		SettingsHelper.setString("pattern", mapping.pattern, part);
	}

	@Override
	@Nullable
	public Object fromPart(@NotNull PropertyNode part) {
		return readFileType(part);
	}

	@Override
	public void toPart(@NotNull Object obj, @NotNull PropertyNode part) {
		// Any object other than a FileTypeMapping throws ClassCastException here.
		writeFileType((FileTypeMapping)obj, part);
	}
}
