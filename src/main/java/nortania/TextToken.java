package nortania;

import org.jetbrains.annotations.NotNull;

/**
 * Highlighted span [start, end) of a text line with its kind.
 */
public record TextToken(int start, int end, @NotNull HighlightKind type) {
}
