/*
 * Chooses a short, shareable message for a throwable by its type, and returns null when no case
 * applies. IllegalArgumentException and ArrayIndexOutOfBoundsException messages pass only if they
 * fully match a fixed pattern. Link errors are reduced to the library file name plus the words
 * that contain no path. SWT errors and exceptions give their code, Describable throwables describe
 * themselves, and a matching InternalError gives a fixed phrase.
 */
package nortania;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.jetbrains.annotations.Nullable;

public class DefaultExceptionMessageExtractor implements ExceptionMessageExtractor {
	private final static Pattern ARGUMENT_PATTERN;
	private final static Pattern INDEX_PATTERN;
	
	@Override
	@Nullable
	public String extractMessage(final Throwable exception) {
		final String message = exception.getMessage();
		if (exception instanceof IllegalArgumentException && message != null) {
			synchronized (DefaultExceptionMessageExtractor.ARGUMENT_PATTERN) {
				// matches() requires the whole message to fit, so any extra text makes the result
				// null.
				if (!DefaultExceptionMessageExtractor.ARGUMENT_PATTERN.matcher(message).matches()) {
					return null;
				}
			}
			return message;
		}
		if (exception instanceof ArrayIndexOutOfBoundsException && message != null) {
			synchronized (DefaultExceptionMessageExtractor.INDEX_PATTERN) {
				if (!DefaultExceptionMessageExtractor.INDEX_PATTERN.matcher(message).matches()) {
					return null;
				}
			}
			return message;
		}
		// Reached with a null message as well; extractLibraryName then returns null.
		if (exception instanceof UnsatisfiedLinkError) {
			return extractLibraryName(message);
		}
		if (exception instanceof SWTError) {
			return "code=" + ((SWTError) exception).code;
		}
		if (exception instanceof SWTException) {
			return "code=" + ((SWTException) exception).code;
		}
		if (exception instanceof Describable) {
			return ((Describable) exception).describe();
		}
		if (exception instanceof InternalError && message != null && message.contains("unsafe memory access operation")) {
			return "unsafe memory access operation";
		}
		return null;
	}
	
	// Drops all words containing a path, then prefixes the bare native library file name
	@Nullable
	private static String extractLibraryName(@Nullable final String text) {
		if (text == null) {
			return text;
		}
		final StringBuilder result = new StringBuilder();
		// Words are walked in reverse and each kept word is inserted at the front, which restores
		// their original order. On Unix, "Can't load /lib/x.so" keeps " Can't load".
		for (final String part : (List<String>) CollectionUtils.reversedCopy(TextUtil.split(text, " ", false))) {
			if (part.contains(File.separator)) {
				continue;
			}
			result.insert(0, part);
			result.insert(0, " ");
		}
		final String extension = Platform2.isWindows() ? ".dll" : ".so";
		final int extensionPos = text.indexOf(extension);
		int sepPos;
		// Scans back from the extension to the nearest separator. If the extension is absent,
		// extensionPos is -1 and no prefix is added; if no separator comes before it, sepPos ends
		// at -1 and there is no prefix either.
		for (sepPos = extensionPos; sepPos >= 0 && text.charAt(sepPos) != File.separatorChar; --sepPos) {}
		if (sepPos >= 0) {
			if (text.charAt(sepPos) == File.separatorChar) {
				++sepPos;
			}
			// Continuing the example, the prefix is "x.so: ", placed before the kept words.
			result.insert(0, text.substring(sepPos, extensionPos + extension.length()) + ": ");
		}
		return result.toString().trim();
	}
	
	static {
		ARGUMENT_PATTERN = Pattern.compile("Argument [0123456789]* for @NotNull parameter must not be null");
		INDEX_PATTERN = Pattern.compile("(Array index out of range: [\\d\\-]*)|(Index [\\d\\-]* out of bounds for length \\d*)");
	}
}
