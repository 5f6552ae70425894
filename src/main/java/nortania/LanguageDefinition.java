package nortania;

import org.antlr.v4.runtime.CharStream;
import org.jetbrains.annotations.NotNull;

/**
 * Interface for implementing a language definition for file type
 */
public interface LanguageDefinition {

    // constants
    LanguageDefinition DEFAULT = new NoneLanguage();

    /**
     * Returns the supported language
     * @return language
     */
    Language getLanguageId();

    /**
     * Returns human-readable name of the supported language
     * @return name
     */
    @NotNull
    String getName3();

    /**
     * Returns whether the given char stream matches language.
     * @param stream The char stream
     * @param sink The token sink to fill from lexer.
     * @return true if matches, else false.
     */
    boolean matches(@NotNull CharStream stream, @NotNull TokenSink sink);

}
