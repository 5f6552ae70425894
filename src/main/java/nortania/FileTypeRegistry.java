/*
 * Holds file name mappings and per-token-type colors loaded from one settings node. The mappings
 * come from its "entries" child list. refreshFileTypes brings them in line with the languages that
 * SyntaxColorizer reports, and the find methods pick a language by scanning that list in order.
 */
package nortania;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileTypeRegistry {
	private final List fileTypes; // List<FileTypeMapping>
	private final Map colors; // Map<TokenType, Color>
	private final PropertyNode settings;

	public FileTypeRegistry(PropertyNode settings) {
		fileTypes = new ArrayList();
		colors = new HashMap();
		this.settings = settings;
		fileTypes.addAll(getEntries().readParts(FileTypeMapping.persister));

		// Reads each color from the key "color-" plus the type name, such as "color-attrib-name";
		// the map is still empty at this point, so the fallback passed is null.
		for (TokenType tokenType : (List<TokenType>)TokenType.allTypes) {
			Color updatedColor = ColorUtils.getColor(
					settings,
					"color-" + tokenType.getName(),
					(Color)colors.get(tokenType)
			);
			colors.put(tokenType, updatedColor);
		}
	}

	public void refreshFileTypes() {
		Map mappingByLanguage = new HashMap();
		FileTypeMapping vlangMapping = null;
		boolean hasVerilogMapping = false;

		for (FileTypeMapping fileType : (List<FileTypeMapping>)fileTypes) {
			LanguageDefinition language = fileType.getLanguage();
			// A later mapping for the same language replaces an earlier one here, so only the last
			// one is kept as seen, and retainAll removes the others.
			mappingByLanguage.put(language, fileType);
			if (language.getLanguageId() == Language.V && fileType.getPattern().equals("*.v")) {
				vlangMapping = fileType;
			} else if (language.getLanguageId() == Language.Verilog) {
				hasVerilogMapping = true;
			}
		}

		// V is moved to "*.vlang" only when a V mapping still claims "*.v" and no Verilog mapping
		// existed before this call; a Verilog mapping created further down in this same pass does
		// not count.
		if (!hasVerilogMapping && vlangMapping != null) {
			vlangMapping.setPattern("*.vlang");
			saveFileType(vlangMapping);
		}

		Set seen = new HashSet();

		for (Pair pair : (List<Pair>)SyntaxColorizer.allLanguages()) {
			LanguageDefinition language = (LanguageDefinition)pair.first;
			FileTypeMapping existing = (FileTypeMapping)mappingByLanguage.get(language);
			if (existing != null) {
				seen.add(existing);
			} else {
				FileTypeMapping mapping = new FileTypeMapping(language);
				seen.add(mapping);
				StringBuilder patternBuilder = new StringBuilder();

				// Builds the pattern from the language's extensions; for example, java and jav
				// give "*.java, *.jav".
				for (Object extObj : (List)pair.second) {
					String query = (String)extObj;
					if (patternBuilder.length() > 0) {
						patternBuilder.append(", ");
					}
					patternBuilder.append("*.");
					patternBuilder.append(query);
				}

				mapping.setPattern(patternBuilder.toString());
				fileTypes.add(mapping);
				saveFileType(mapping);
			}
		}

		// Drops mappings whose language is no longer listed, comparing by identity; only the
		// in-memory list changes.
		fileTypes.retainAll(seen);
	}

	@Nullable
	public LanguageDefinition findByName(@Nullable String filename) {
		if (filename == null) {
			return null;
		} else {
			// The first matching mapping in list order wins.
			for (FileTypeMapping mapping : (List<FileTypeMapping>)fileTypes) {
				if (mapping.matches(filename)) {
					return mapping.getLanguage();
				}
			}

			return null;
		}
	}

	@Nullable
	public LanguageDefinition findMatching(@Nullable String first, @Nullable String second) {
		if (first != null && second != null) {
			LanguageDefinition language1 = findByName(first);
			LanguageDefinition language2 = findByName(second);
			// Both names must resolve to the same language; if neither matches, both are null and
			// null is returned.
			return language1 == language2 ? language1 : null;
		} else {
			return null;
		}
	}

	@NotNull
	public Color colorFor(TokenType tokenType, Color defaultColor) {
		Color result = (Color)colors.get(tokenType);
		if (result == null) {
			result = defaultColor;
		}

		return result;
	}

	List getFileTypes() {
		return fileTypes;
	}

	/**
	 * Replaces the in-memory list and writes the whole new list back to the entries node.
	 */
	void addEntries(List entries) {
		CollectionUtils.replaceContents(fileTypes, entries);
		getEntries().writeParts(entries, FileTypeMapping.persister);
	}

	private void saveFileType(FileTypeMapping mapping) {
		FileTypeMapping.persister.toPart(
				mapping,
				getEntries()
						.getRoot()
		);
	}

	@NotNull
	private PropertyTree getEntries() {
		return settings.getOrCreateChildList("entries");
	}
}
