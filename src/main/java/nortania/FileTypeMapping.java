/*
 * Associates one language with a file name pattern and tests file names against it.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

final class FileTypeMapping {
	public static final PartConverter persister = new FileTypeMappingPersister();
	@NotNull
	final LanguageDefinition language;
	String pattern;

	public FileTypeMapping(@NotNull LanguageDefinition language) {
		this.language = language;
	}

	@NotNull
	public LanguageDefinition getLanguage() {
		return language;
	}

	public boolean matches(String filename) {
		// A null pattern counts as empty, and both the pattern and the name go through
		// toLowerCaseIfNeeded before the comma-delimited match.
		return (new DelimitedPredicate(PathUtils2.toLowerCaseIfNeeded(TextUtil.nullToEmpty(pattern)), ',')).matches(PathUtils2.toLowerCaseIfNeeded(filename));
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
