/*
 * Maps a throwable to a short message or null. DEFAULT holds one shared instance of the type-based
 * extractor.
 */
package nortania;

import org.jetbrains.annotations.Nullable;

public interface ExceptionMessageExtractor {
	ExceptionMessageExtractor DEFAULT = new DefaultExceptionMessageExtractor();
	
	@Nullable
	String extractMessage(final Throwable p0);
}
