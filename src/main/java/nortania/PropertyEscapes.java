package nortania;

/**
 * Interprets parts of Java text as escape sequences and converts them to normal text/binary data.
 * For example, <code>\n</code> is a subsequent backslash and <code>n</code>, and means new line.
 * Most escape sequences are given in <code>java.util.Properties</code>.
 *
 * @see java.util.Properties
 */
public class PropertyEscapes {
	/**
	 * Resolves all escape sequences inside given text. The text is not parsed generally; only
	 * escapes are resolved.
	 * @param str text from file that can use supported escapes
	 * @return result with all escapes interpreted; length can be smaller than the given one
	 */
	public static String unescape(String str) {
		int len = str.length();
		StringBuilder buf = new StringBuilder(len);
		for (int i = 0; i < len; ) {
			char ch = str.charAt(i++);
			if (ch == '\\') {
				ch = str.charAt(i++);
				if (ch == 'u') {
					try {
						// Read the xxxx
						int start = i;
						i += 4;
						String hex = str.substring(start, i);
						ch = (char)Integer.parseInt(hex, 16);
					} catch (Exception e) {
						throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
					}
				} else {
					if (ch == 't') ch = '\t';
					else if (ch == 'r') ch = '\r';
					else if (ch == 'n') ch = '\n';
					else if (ch == 'f') ch = '\f';
				}
			}
			buf.append(ch);
		}
		return buf.toString();
	}

	/**
	 * Converts all characters in a given string to safe ascii <code>'\'</code> sequences and writes
	 * them to new string. For example, a tab becomes <code>\t</code>.
	 * @param str text to escape
	 * @param allWhites if all leading and inner spaces should be escaped
	 * @return text without any invalid characters
	 * @see java.util.Properties
	 */
	public static String escape(String str, boolean allWhites) {
		StringBuilder buf = new StringBuilder(str.length() * 2);
		escapeTo(str, allWhites, buf);
		return buf.toString();
	}

	public static String quote(String str) {
		return quote(str, true);
	}

	public static String quote(String str, boolean qualified) {
		StringBuilder sb = new StringBuilder(str.length()*2);
		if (qualified)
			sb.append('\"');
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch == '\\')
				sb.append("\\\\");
			else if (ch == '\"')
				sb.append("\\\"");
			else if (ch >= 32 && ch <= 127)
				sb.append(ch);
				// Keep 8bit chars.
			else if ("ÄÖÜäöüß".indexOf(ch) >= 0)
				sb.append(ch);
			else if (ch == '\r')
				sb.append("\\r");
			else if (ch == '\f')
				sb.append("\\f");
			else if (ch == '\t')
				sb.append("\\t");
			else if (ch == '\n')
				sb.append("\\n");
			else
				appendEscaped(sb, ch);
		}
		if (qualified)
			sb.append('\"');
		return sb.toString();
	}

	public static void appendEscaped(StringBuilder buf, char ch) {
		buf.append(unicodeEscape(ch));
	}

	private static void escapeTo(String str, boolean allWhites, StringBuilder buf) {
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char ch = str.charAt(i);
			switch (ch) {
				case ' ':
					// Generic spaces.
					if (i == 0 || allWhites)
						buf.append('\\');
					buf.append(' ');
					break;
				case '\t':
					// Special chars everywhere
					buf.append('\\');
					buf.append('t');
					break;
				case '\n':
					buf.append('\\');
					buf.append('n');
					break;
				case '\f':
					buf.append('\\');
					buf.append('f');
					break;
				case '\r':
					buf.append('\\');
					buf.append('r');
					break;
				case '\\':
					buf.append('\\');
					buf.append('\\');
					break;
				default:
					if (ch >= ' ' && ch <= '~') {
						if (" \t\r\n\f".indexOf(ch) != -1)
							buf.append('\\');
						buf.append(ch);
					} else
						appendEscaped(buf, ch);
			}
		}
	}

	private static String unicodeEscape(char ch) {
		StringBuilder sb = new StringBuilder(6);
		sb.append("\\u");
		TextUtil.appendHex(ch, 4, sb);
		return sb.toString();
	}
}
