package nortania;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.StringTokenizer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextUtil
{
  private static final String hexDigitsLower = "0123456789ABCDEF".toLowerCase();

  private static final Logger defaultEncoding = Log2.getLogger("q.core.encoding");

  /**
   * Join the passed in strings with the given separator.
   * <p>
   * Returns an empty string if first and second are null, returns first is second is null, returns second is first is null.
   * Empty strings are treated like null.
   *
   * @return the concatenation of the three params if the seperator is between the first two, otherwise the concatenation
   * of the given parameters
   */
  public static @NotNull String joinWithSeparator(@Nullable String first, @Nullable String separator, @Nullable String second)
  {
    if(first != null && first.isEmpty()) {
      first = null;
    }
    if(second != null && second.isEmpty()) {
      second = null;
    }
    StringBuilder sb = new StringBuilder();
    if(first != null) {
      sb.append(first);
      if(second != null && separator != null) {
        sb.append(separator);
      }
    }
    if(second != null) {
      sb.append(second);
    }
    @NotNull String s = sb.toString();
    return s;
  }

  /**
   * Pads the given string to at least the given length.
   * If the length of the string is already equal or more than the min length,
   * then nothing is appended to the end.
   *
   * @param string The input string to be aligned.
   * @param minLength The total length to be aligned to.
   * @param paddingChar The character used for padding.
   * @return the padded string
   */
  public static @NotNull String padRight(@NotNull String string, int minLength, char paddingChar)
  {
    if(string.length() == minLength) {
      return string;
    }

    StringBuilder sb = new StringBuilder(minLength);
    sb.append(string);
    padRight(sb, minLength, paddingChar);

    String s = sb.toString();
    return s;
  }

  /**
   * Pads the given string by inserting the padding character at a certain index
   * until it reaches the given min length.
   * If the length of the string is already equal or more than the min length,
   * then nothing is inserted.
   *
   * @param s The input string to be aligned.
   * @param minLength The total length to be aligned to.
   * @param offsetFromEnd The index at which to insert the padding characters.
   *                      If it is negative or not inside the string, the padding is appended.
   * @param paddingChar The character used for padding.
   * @return the padded string
   */
  public static @NotNull String padAt(
    @NotNull String s,
    int minLength,
    int offsetFromEnd,
    char paddingChar)
  {
    if(s.length() == minLength) {
      return s;
    }

    StringBuilder sb = new StringBuilder(minLength);
    sb.append(s);
    padAt(sb, minLength, offsetFromEnd, paddingChar);

    String s1 = sb.toString();
    return s1;
  }

  /**
   * Pads the given string by appending repreated characters until it reaches {@code minLength}.
   * If the length of the string is already equal or more than the min length,
   * then nothing is appended to the end.
   *
   * @param buffer The input string to be aligned.
   * @param minLength The total length to be aligned to.
   * @param paddingChar The character used for padding.
   * @return the given string builder
   */
  public static @NotNull StringBuilder padRight(
    @NotNull StringBuilder buffer,
    int minLength,
    char paddingChar)
  {
    return padAt(buffer, minLength, -1, paddingChar);
  }

  /**
   * Pads the given string by inserting repeated characters at the given index until it reaches {@code minLength}.
   * If the length of the string is already equal or more than the min length,
   * then nothing is appended to the end.
   *
   * @param buffer The input string to be aligned.
   * @param minLength The total length to be aligned to.
   * @param offsetFromEnd the insertion point, measured from the start of the buffer.
   *                       If the passed in value is negative or not inside the buffer,
   *                       then the padding is appended at the end.
   * @param paddingChar The character used for padding.
   * @return the given string builder
   */
  public static @NotNull StringBuilder padAt(
    @NotNull StringBuilder buffer,
    int minLength,
    int offsetFromEnd,
    char paddingChar)
  {
    buffer.ensureCapacity(minLength);
    if(offsetFromEnd >= 0 && offsetFromEnd < buffer.length()) {
      while(buffer.length() < minLength) {
        buffer.insert(offsetFromEnd, paddingChar );
      }
    }
    else {
      while(buffer.length() < minLength) {
        buffer.append(paddingChar);
      }
    }

    return buffer;
  }

  public static void appendRepeated(char c, int count, @NotNull StringBuilder sb)
  {
    for(int i=0; i<count; ++i) {
      sb.append(c);
    }
  }

  /**
   * If the input string starts and/or ends with the seek token, then
   * a new string will be returned with the specified tokens removed from the
   * beginning and end of the input string.
   *
   * @param s The input string.
   * @param wrapper The start/end token to remove from the input.
   * @param startFlag Whether this function should make its seek-and-destroy
   *                  strategy start at the beginning of the input string.
   * @param endFlag Whether this function should make its seek-and-destroy
   *                  strategy start at the end of the input string.
   * @return The input string with all start/end tokens removed.
   */
  public static @Nullable String wrapWith(@Nullable String s, @Nullable String wrapper, boolean startFlag, boolean endFlag)
  {
    return (s == null || wrapper == null) ? s : stripChars(s, startFlag ? wrapper : "", endFlag ? wrapper : "");
  }

  /**
   * If the input string starts and/or ends with the seek tokens, then
   * a new string will be returned with matched tokens removed from the
   * beginning and end of the input string.
   *
   * @param s The input string.
   * @param leadingChars The set of characters to remove from the start of the string.
   * @param trailingChars The set of characters to remove from the end of the string.
   * @return The input string with all the configured start/end tokens removed.
   */
  public static @NotNull String stripChars(@NotNull String s, @NotNull String leadingChars, @NotNull String trailingChars)
  {
    int length = s.length();
    int startIndex = 0;

    if(leadingChars.length() > 0) {
      while(startIndex < length && containsChar(leadingChars, s.charAt(startIndex))) {
        ++startIndex;
      }
    }

    int endIndex = length-1;
    if(trailingChars.length() > 0) {
      while(endIndex >= startIndex && containsChar(trailingChars, s.charAt(endIndex))) {
        --endIndex;
      }
    }

    @NotNull String s1 = s.substring(startIndex, endIndex+1);
    return s1;
  }

  public static String removeSuffix(@NotNull String s, @NotNull String suffix)
  {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  /**
   * Returns the substring between {@code startIndex} and {@code endIndex} padded out to the
   * amount requested.
   * Any indeces that are out of range will use the space character.
   *
   * @param s The input string.
   * @param startIndex The index (inclusive) from which to start extracting
   * @param endIndex The index (exclusive) from which to stop extracting.
   * @return The extracted substring, padded with spaces where out of range.
   */
  public static @NotNull String substringPadded(@NotNull String s, int startIndex, int endIndex)
  {
    if(endIndex < startIndex) {
      throw new IllegalArgumentException("endIndex < startIndex ("+endIndex+"<"+startIndex+")");
    }
    if(startIndex == endIndex) {
      return "";
    }

    if(startIndex < 0 || startIndex >= s.length() || endIndex >= s.length()) {
      int length = endIndex - startIndex;
      char[] newArray = new char[length];

      for(int i=0; i<length; ++i, ++startIndex) {
        if( startIndex < 0 ) {
          newArray[i] = ' ';
        }
        else if( startIndex >= s.length() ) {
          newArray[i] = ' ';
        }
        else {
          newArray[i] = s.charAt(startIndex);
        }
      }

      return new String(newArray);
    }

    @NotNull String s1 = s.substring(startIndex, endIndex);
    return s1;
  }

  /**
   * Returns the substring between {@code startIndex} and {@code endIndex}, with both indices
   * clamped to the bounds of the string.
   *
   * @param s The input string.
   * @param startIndex The index (inclusive) from which to start extracting
   * @param endIndex The index (exclusive) from which to stop extracting.
   * @return The extracted substring, or an empty string if the range is empty or outside the string.
   */
  public static @NotNull String substringClamped(@NotNull String s, int startIndex, int endIndex)
  {
    if(endIndex < startIndex || endIndex < 0 || startIndex >= s.length()) {
      return "";
    }

    if(startIndex < 0) {
      startIndex = 0;
    }
    if(endIndex >= s.length()) {
      endIndex = s.length();
    }

    @NotNull String s1 = s.substring(startIndex, endIndex);
    return s1;
  }

  /**
   * Returns the substring beginning from {@code startIndex} to the end, with the {@code startIndex}
   * clamped  to be in a valid position in the string.
   *
   * @param s The input string.
   * @param startIndex The index (inclusive) from which to start extracting
   * @return The extracted substring.
   */
  public static @NotNull String substringFrom(@NotNull String s, int startIndex)
  {
    if(startIndex < 0) {
      startIndex = 0;
    }
    else if(startIndex >= s.length()) {
      startIndex = s.length();
    }
    @NotNull String s1 = s.substring(startIndex);
    return s1;
  }

  /**
   * Removes any leading or trailing white space from a given string, or
   * returns null, if there was nothing left.
   *
   * @param s The string to trim.
   * @return The trimmed string, or null, if nothing is left.
   */
  public static @Nullable String trimToNull(@Nullable String s)
  {
    if(s == null) {
      return null;
    }
    String trimmed = nullToEmpty(s.trim());
    if(trimmed.isEmpty()) {
      return null;
    }

    return trimmed;
  }

  /**
   * Removes any leading or trailing white space from a given string, or
   * returns empty, if there was nothing left.
   *
   * @param s The string to trim.
   * @return The trimmed string, or an empty string, if nothing is left.
   */
  public static @NotNull String trimToEmpty(@Nullable String s)
  {
    if(s == null) {
      return "";
    }
    String trimmed = nullToEmpty(s.trim());
    if(trimmed.isEmpty()) {
      return "";
    }
    return trimmed;
  }

  @Contract("null -> true")
  public static boolean isBlank(@Nullable String s)
  {
    return trimToNull(s) == null;
  }

  /**
   * Tokenizes a string using StringTokenizer.
   *
   * @param s String to be tokenized.
   * @param delims The characters that delimit the tokens.
   * @return Tokens of the string.
   */
  public static @NotNull Iterable tokenize(@NotNull String s, @NotNull String delims)
  {
    final StringTokenizer st = new StringTokenizer(s, delims);

    Iterable i = () -> new TokenIterator(st);

    return i;
  }

  /**
   * Tokenizes a string.
   *
   * @param s String to be tokenized.
   * @param delims A string of characters used as delimiters.
   * @param keepDelims Whether to keep the delimiters as tokens or not.
   * @return List of tokens.
   */
  public static @NotNull List<String> split(@NotNull String s, @NotNull String delims, boolean keepDelims)
  {
    // An empty token is added before a leading delimiter, after a trailing one and,
    // unless the delimiters are kept, between two adjacent delimiters.

    final List<String> ret = new ArrayList<>();
    boolean wasDelim = false;
    boolean beginningFlag = true;  // Whether we've gotten a token yet or not

    final StringTokenizer st = new StringTokenizer(s, delims, true);
    while(st.hasMoreTokens()) {
      String token = st.nextToken();

      if(token.length() == 1 && containsChar(delims, token.charAt(0))) {
        if(beginningFlag) {
          ret.add("");
        }

        if(!keepDelims) {
          if(wasDelim) {
            ret.add("");
          }
        }
        else {
          ret.add(token);
        }
        wasDelim = true;
      }
      else {
        ret.add(token);
        wasDelim = false;
      }

      beginningFlag = false;
    }

    if(wasDelim) {
      ret.add("");
    }

    return ret;
  }

  /**
   * Returns an interned string if it is non-null; otherwise, returns null.
   *
   * @param in The string to intern
   * @return The interned string, or null
   */
  public static @Nullable String internNullable(@Nullable String in)
  {
    return (in == null) ? null : in.intern();
  }

  /**
   * Truncates a string to the given length.
   * If the length of the string is already equal or less than the max length,
   * then nothing is done.
   *
   * @param string The input string to be aligned.
   * @param maxLength The maximum length to be used on the output
   * @return the truncated string
   */
  public static @NotNull String truncate(@NotNull String string, int maxLength)
  {
    if(string.length() < maxLength) {
      return string;
    }

    @NotNull String s = string.substring(0, maxLength);
    return s;
  }

  public static @NotNull String nullToEmpty(@Nullable String in)
  {
    @NotNull String s = (in != null) ? in : "";
    return s;
  }

  public static @Nullable String emptyToNull(@Nullable String in)
  {
    return isNullOrEmpty(in) ? null : in;
  }

  /**
   * Appends a left aligned value that contains adequate padding to stretch the result of this operation to be
   * maxWidth chars.  If maxWidth is less than or equal to the size specified, then the result will contain the first
   * maxWidth characters of the specified string.  If the provided string is shorter than the maxWidth, then the result
   * will be padded to the leftover size with spaces.
   *
   * @param value The value to be added to the result buffer.
   * @param maxWidth The total size that should be occupied by this method's result.  Must be an integer
   * greater than zero.
   * @param result The buffer the string will be appended to.  Will never be nulled out by this method.
   */
  public static void appendLeftAligned(@Nullable String value, int maxWidth, @NotNull StringBuilder result)
  {
    int originalWidth = result.length();
    value = nullToEmpty(value);
    value = truncate(value, maxWidth);

    result.append(value);
    padRight(result, originalWidth + maxWidth, ' ');
  }

  /**
   * Appends a right aligned value that contains adequate padding to stretch the result of this operation to be
   * maxWidth chars.  If maxWidth is less than or equal to the size specified, then the result will contain the first
   * maxWidth characters of the specified string.  If the provided string is shorter than the maxWidth, then the result
   * will be padded to the leftover size with spaces.
   *
   * @param value The value to be added to the result buffer.
   * @param maxWidth The total size that should be occupied by this method's result.  Must be an integer
   * greater than zero.
   * @param result The buffer the string will be appended to.  Will never be nulled out by this method.
   */
  public static void appendRightAligned(@Nullable String value, int maxWidth, @NotNull StringBuilder result)
  {
    int originalWidth = result.length();

    value = nullToEmpty(value);
    value = truncate(value, maxWidth);
    padRight(result, originalWidth + maxWidth - value.length(), ' ');

    result.append(value);
  }

  /**
   * Searches through the given string for the {@code target},
   * replacing all instances with the given {@code replacement}.
   *
   * @param s String to search.
   * @param target Target to replace.
   * @param replacement String to replace all instances found of {@code target}.
   * @return A copy of {@code s} with {@code target} replaced with {@code replacement}.
   */
  public static @NotNull String replaceAll(@NotNull String s, @NotNull String target, @NotNull String replacement)
  {
    if(target.isEmpty() || Objects.equals(target, replacement)) {
      return s;
    }

    final StringBuilder sb = new StringBuilder( (s.length() * 5)/4 );
    int prev = 0;
    for(;;) {
      int next = s.indexOf(target, prev);
      if(next < 0) {
        break;
      }

      sb.append(s, prev, next);
      sb.append(replacement);
      prev = next + target.length();
    }
    sb.append(s, prev, s.length());

    @NotNull String s1 = sb.toString();
    return s1;
  }

  /**
   * Continually searches through the given string for the {@code target},
   * replacing all instances with the given {@code replacement} until no others can be found.
   *
   * @param s String to search.
   * @param target Target to replace.
   * @param replacement String to replace all instances found of {@code target}.
   * @return A copy of {@code s} with {@code target} replaced with {@code replacement}.
   */
  public static @NotNull String replaceUntilStable(@NotNull String s, @NotNull String target, @NotNull String replacement)
  {
    for( ;; ) {
      String replaced = replaceAll(s, target, replacement);
      if(Objects.equals(s, replaced)) {
        return s;
      }
      else {
        s = replaced;
      }
    }
  }

  /**
   * Checks to see if the input string only contains instances of the given input character.
   *
   * @param s String to search through.
   * @param c the character to match with.
   * @return true, if the string only contains {@code c}.
   */
  public static boolean consistsOnly(@NotNull String s, char c)
  {
    if(s.isEmpty()) {
      return false;
    }

    for(int i=s.length(); i-->0; ) {
      if(s.charAt(i) != c) {
        return false;
      }
    }

    return true;
  }

  /**
   * Checks whether the given string contains the given character.
   *
   * @param s The string to search through.
   * @param c The character to look for.
   * @return true, if {@code s} contains {@code c}.
   */
  public static boolean containsChar(@NotNull String s, char c)
  {
    return s.indexOf(c) >= 0;
  }

  public static boolean containsChar(@NotNull StringBuilder sb, char c)
  {
    for(int i=sb.length(); i-->0; ) {
      if(sb.charAt(i) == c) {
        return true;
      }
    }
    return false;
  }

  public static @NotNull String toHex(long value, int places)
  {
    StringBuilder s = new StringBuilder(places);
    appendHex(value, places, s);
    String s1 = s.toString();
    return s1;
  }

  public static void appendHex(long value, int places, @NotNull StringBuilder s)
  {
    appendHexDigits(value, places, true, s);
  }

  public static void appendHexDigits(long value, int places, boolean uppercase, @NotNull StringBuilder s)
  {
    final String digits = uppercase ? hexDigitsUpper : hexDigitsLower;
    int startOfNumber = s.length();
    for(int i=0; i<places; ++i) {
      int digit = (int) (value & 0xF);
      value >>=4;

      s.insert(startOfNumber, digits.charAt(digit));
    }
  }

  public static String toHex(byte[] data, boolean uppercase)
  {
    return toHexSeparated(data, uppercase, "");
  }

  private static final String hexDigitsUpper = "0123456789ABCDEF";

  public static @NotNull String toHexSeparated(byte[] data, boolean uppercase, String separator)
  {
    if(data.length == 0) {
      return "";
    }

    final StringBuilder sb = new StringBuilder( data.length*2 + separator.length()*(data.length-1) );

    for(int i=0; i<data.length; ++i) {
      if(i > 0) {
        sb.append(separator);
      }

      appendHexDigits( data[i], 2, uppercase, sb);
    }

    String s = sb.toString();
    return s;
  }

  public static StringBuilder appendHexOfStream(InputStream input, StringBuilder out) throws IOException
  {
    boolean started = false;
    for(int b = input.read(); b != -1; b = input.read()) {
      if(started) {
        out.append(" ");
      }
      appendHex(b, 2, out);
      started = true;
    }
    return out;
  }

  public static StringBuilder appendHexBytes(byte[] bytes, StringBuilder out)
  {
    try {
      return appendHexOfStream(new ByteArrayInputStream(bytes), out);
    }
    catch(IOException e) {
      // this should actually never happen on a ByteArrayInputStream, but let's be safe
      throw new BugException(e);
    }
  }

  public static String toOctal(long value, int places)
  {
    final StringBuilder s = new StringBuilder(places);

    for(int i=0; i<places; ++i) {
      s.append((int)(value%8));
      value >>= 3;
    }
    s.reverse();
    return s.toString();
  }

  public static int countChar(@NotNull CharSequence string, char ch)
  {
    int count = 0;
    for(int i=string.length(); i-->0; ) {
      if(string.charAt(i) == ch) {
        ++count;
      }
    }
    return count;
  }

  public static boolean hasUpperCase(String name)
  {
    for(int i=0; i<name.length(); ++i) {
      if(MathUtils.isInRange('A', name.charAt(i), 'Z')) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns an abbreviated version of s if s is longer than maxlen.
   * The result will be no longer than maxlen.
   *
   * @param maxlen Must be at least 5 in length.
   * @return The input string, or an abbreviated version of it.
   */
  public static @NotNull String abbreviateMiddle(@NotNull String s, int maxlen)
  {
    Checks.check(maxlen >= 5);

    int slen = s.length();

    // already short enough
    if(slen <= maxlen) {
      return s;
    }

    int keeplen = (maxlen/2) - 1;
    String ret = s.substring(0, keeplen) + "..." + s.substring(slen-(maxlen-keeplen-3));
    return ret;
  }

  /**
   * Returns a string with the first character capitalized.
   *
   * @param s The string to capitalize.
   * @return A string with the first letter capitalized.
   */
  public static @NotNull String capitalize(@NotNull String s)
  {
    @NotNull String s1 = Character.toUpperCase(s.charAt(0)) + s.substring(1);
    return s1;
  }

  public static void appendJoined(@NotNull Collection c, @NotNull StringBuilder result)
  {
    appendEnglishList(c, result, item -> (String) item);
  }

  public static void appendEnglishList(@NotNull Collection items, @NotNull StringBuilder sb, @NotNull ObjectFormatter formatter)
  {
    final int numItems = items.size();
    int itemNum = 0;
    for(Object item : items) {
      if(itemNum > 0) {
        if(itemNum == numItems-1) {
          sb.append(" and ");
        }
        else {
          sb.append(", ");
        }
      }

      sb.append(formatter.toString(item));
      ++itemNum;
    }
  }

  public static boolean isNullOrEmpty(@Nullable String str)
  {
    return (str == null || str.isEmpty());
  }

  /**
   * URL-encodes a string, such that it is safe for inclusion in a query string.
   * Unicode is encoded as UTF-8 before it is percent-encoded.
   * Spaces are encoded as %20.
   *
   * @param unencoded Unencoded string to modify
   * @return URL-encoded copy of the input
   */
  public static @NotNull String urlEncode(@NotNull String unencoded)
  {
    byte[] unencodedBytes = unencoded.getBytes(StandardCharsets.UTF_8);
    return percentEncode(unencodedBytes);
  }

  public static @NotNull String percentEncode(byte[] unencodedBytes)
  {
    StringBuilder encoded = new StringBuilder(unencodedBytes.length * 3);
    for(byte unencodedByte : unencodedBytes) {
      if(TextUtil.isUnreserved(unencodedByte)) {
        encoded.append((char)unencodedByte);
      }
      else {
        encoded.append('%');
        TextUtil.appendHex(unencodedByte, 2, encoded);
      }
    }

    String s = encoded.toString();
    return s;
  }

  /**
   * Returns whether the given byte may stay unencoded.
   */
  private static boolean isUnreserved(byte c)
  {
    return ((c > 0x20 && c < 0x7F) && (
      ((c >= '(') && (c <= ':')) || // between ( and :, this should cover: '(' ')' '*' '+' ',' '-' '.' '/' '0' ... '9' ':'
        c == '!' ||
        c == '$' ||
        c == '=' ||
        c == '_' ||
        c == '~' ||
        (c >= '@' && c <= 'Z') || //  '@', 'A', 'B', 'C', ..., 'Y', 'Z'
        (c >= 'a' && c <= 'z')    // 'a', 'b', 'c', ..., 'x', 'y', 'z'
    ));
  }

  /**
   * Returns a list of lines contained in the given string.
   * Lines are separated with either a CRLF, a CR or an LF.
   * If a terminator is missing in the input string, then the last line
   * is still added, but without a terminator.
   *
   * @param input Input string to split into lines.
   * @param addTerminators Whether or not to add the newline terminators as separate
   *                       entries in the output.
   * @return List of lines.
   */
  public static List<String> splitLines(String input, boolean addTerminators)
  {
    final List<String> lines = new ArrayList<>();
    char pendingCr = 0;
    int startIndex = 0;
    for(int i = 0; i < input.length(); ++i) {
      char c = input.charAt(i);
      if(c == '\r') {
        if(pendingCr > 0) {
          // a second CR: the line between both is empty
          if(addTerminators)
            lines.add("\r");
          lines.add("");
          startIndex = i + 1;
        }
        else {
          lines.add(input.substring(startIndex, i));
          startIndex = i + 1;
          pendingCr = c;
        }
      }
      else if(c == '\n') {
        if(pendingCr > 0) {
          if(addTerminators)
            lines.add("\r\n");
          startIndex = i + 1;
          pendingCr = 0;
        }
        else {
          lines.add(input.substring(startIndex, i));
          if(addTerminators)
            lines.add("\n");
          startIndex = i+1;
        }
      }
      else if(pendingCr > 0) {
        if(addTerminators)
          lines.add("\r");
        startIndex = i;
        pendingCr = 0;
      }
    }

    if(pendingCr > 0 && addTerminators) {
      lines.add("\r");
    }
    lines.add(input.substring(startIndex));

    return lines;
  }

  /**
   * Same as {@code String.startsWith(...)} but optionally handles case insensitivity.
   *
   * @param s The string to check.
   * @param prefix The prefix to check for.
   * @param ignoreCase If true, ignores the case of {@code s} and {@code prefix}.
   * @return If {@code s} starts with {@code prefix}.
   */
  public static boolean startsWith(String s, String prefix, boolean ignoreCase)
  {
    if(ignoreCase) {
      // We can't assume there's a 1 to 1 mapping between the case of {@code s} and
      // {@code s.toLowerCase()}. We use basic string length/case comparisons as an early exit.
      String sLower = s.toLowerCase(Locale.US);
      String prefixLower = prefix.toLowerCase(Locale.US);
      if(sLower.length() == s.length() && prefixLower.length() == prefix.length()) {
        s = sLower;  // no guarantee the representations are equivalent, just the length
        prefix = prefixLower;
      }
    }

    return s.startsWith(prefix);
  }

  public static boolean startsWithCamelCase(String large, String small)
  {
    int length = large.length();

    if(small.length() < length) {
      return false;
    }
    for(int i=0; i<length; ++i) {
      char c1 = large.charAt(i);
      char c2 = small.charAt(i);

      if(Character.isUpperCase(c1)) {
        if(c2 != c1) {
          return false;
        }
      }
      else {
        if(c1 != Character.toLowerCase(c2)) {
          return false;
        }
      }

    }
    return true;
  }

  /**
   * Changes a string and removes all characters matching the given one and
   * compresses it to remove the extra spaces.  This will return the original
   * string if the source character was not found.
   *
   * @param source The source string to change.
   * @param c The character to remove.
   * @return The new string.
   */
  public static String removeChar(String source, char c)
  {
    StringBuilder target = null;
    int length = source.length();
    for(int i = 0; i < length; ++i) {
      char ch = source.charAt(i);
      if(ch == c) {
        if(target == null) {
          target = new StringBuilder(length - 1);
          target.append(source.substring(0, i));
        }
      }
      else {
        if(target != null) {
          target.append(ch);
        }
      }
    }

    return target != null ? target.toString() : source;
  }

  public static String formatCount(long count)
  {
    Formatter formatter = new Formatter(Locale.US);
    appendCount(count, formatter);
    return formatter.toString();
  }

  /**
   * Formats a large (positive) count such as 200643 like so: 200k,
   * using the suffixes k, M, G and T.
   */
  public static void appendCount(long count, Formatter formatter)
  {
    if(count < 1000) {
      // such as 999
      formatter.format("%d", count);
    }
    else if(count < 9950) {
      // 9.95k would round to 10.0k.  We accept 9.9k
      formatter.format("%.1fk", count / 1000.0);
    }
    else if(count < 999500) {
      // 999.5k would round to 1000k.  We accept 999k
      count = Math.round(count / 1000.0);
      formatter.format("%dk", count);
    }
    else if(count < 9950000) {
      // 9.95M would round to 10.0M.  We accept 9.9M
      formatter.format("%.1fM", count / 1000000.0);
    }
    else if(count < 999500000) {
      // 999.5*M would round to 1000M.  We accept 999M
      count = Math.round(count / 1000000.0);
      formatter.format("%dM", count);
    }
    else if(count < 9950000000L) {
      // 9.95G would round to 10.0G.  We accept 9.9G
      formatter.format("%.1fG", count / 1000000000.0);
    }
    else if(count < 999500000000L) {
      // 999.5*G would round to 1000G.  We accept 999G
      count = Math.round(count / 1000000000.0);
      formatter.format("%dG", count);
    }
    else if(count < 9950000000000L) {
      // 9.95T would round to 10.0T.  We accept 9.9T
      formatter.format("%.1fT", count / 1000000000000.0);
    }
    else {
      // whole terabytes, such as 145T
      formatter.format("%.0fT", count / 1000000000000.0);
    }
  }

  public static boolean isHighSurrogateAt(String s, int index)
  {
    return Character.isHighSurrogate(s.charAt(index));
  }

  public static boolean isSurrogatePair(String s, int index)
  {
    return Character.isSurrogatePair(s.charAt(index), s.charAt(index + 1));
  }

  public static String join(Iterable c, String delimiter)
  {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for(String s : (Iterable<String>)c) {
      if(first) {
        first = false;
      }
      else {
        sb.append(delimiter);
      }

      sb.append(s);
    }
    return sb.toString();
  }

  /**
   * Returns the given input string with some quote character removed.
   * The quote character is only removed if it is at the beginning AND the end of the string.
   *
   * @param value The string to have a quote removed from.
   * @param quote The character to be removed.
   * @return The given string with the quote removed, if needed.
   */
  public static String unquote(String value, char quote)
  {
    int length = value.length();
    if(length > 1) {
      if(value.charAt(0) == quote) {
        if(value.charAt(length - 1) == quote) {
          return value.substring(1, length - 1);
        }
      }
    }

    return value;
  }

  /**
   * Returns the number of characters needed to render the given string if the result were to be displayed on a screen.
   * This method counts internal tabs as well.
   */
  public static int visualLength(String s, int tabWidth)
  {
    if(tabWidth < 1)
      tabWidth = 1;

    int approximateLength = 0;

    for(int i=0; i<s.length(); ++i) {
      char c = s.charAt(i);

      if(c == '\t') {
        approximateLength += (tabWidth - (approximateLength % tabWidth));
      }
      else {
        ++approximateLength;
      }
    }

    return approximateLength;
  }

  /**
   * Given a string and a tab width, returns the equivalent string, but with all tab characters replaced by
   * spaces.  Note that the tabstops are evaluated left to right.
   *
   * @param tabWidth The number of columns between successive tabstops.
   * @param v The string whose tabs should be replaced.
   * @return The string, but with all tabs replaced with an appropriate number of spaces.
   */
  public static String expandTabs(int tabWidth, String v)
  {
    int tabCount = 0;
    int vlen = v.length();
    for(int i = 0; i < vlen; ++i) {
      char c = v.charAt(i);
      if(c == '\t') {
        ++tabCount;
      }
    }

    if(tabCount == 0) {
      return v;
    }

    StringBuilder result = new StringBuilder(vlen + tabCount * tabWidth);
    for(int i = 0; i < vlen; ++i) {
      char c = v.charAt(i);
      if(c == '\t') {
        int currentColumn = result.length();
        int spacesNeeded = tabWidth - (currentColumn % tabWidth);
        while(spacesNeeded-- > 0) {
          result.append(' ');
        }
      }
      else {
        result.append(c);
      }
    }

    return result.toString();
  }

  public static boolean isEmailAddress(@Nullable String in)
  {
    if(in == null ||
      containsChar(in, ' ') ||
      containsChar(in, ',') ||
      containsChar(in, ';') ||
      containsChar(in, ':') ||
      containsChar(in, '(') ||
      containsChar(in, ')') ||
      containsChar(in, '<') ||
      containsChar(in, '>') ||
      containsChar(in, '/') ||
      containsChar(in, '\\') ||
      containsChar(in, '\"') ||
      containsChar(in, '\'')) {
      return false;
    }

    int firstAt = in.indexOf('@');
    int lastAt = in.lastIndexOf('@');
    if(firstAt != lastAt || firstAt < 1 || lastAt >= in.length() - 1) {
      return false;
    }

    int firstDot = in.indexOf('.', firstAt);
    int lastDot = in.lastIndexOf('.');
    return firstDot > firstAt + 1 && lastDot < in.length() - 2 && (lastDot == firstDot || lastDot > firstDot + 1);
  }

  /**
   * Returns the length of the longest common prefix between the two strings.
   * If the strings have no common prefix, 0 is returned.
   */
  public static int commonPrefixLength(@NotNull String a, @NotNull String b)
  {
    int i = 0;
    for(int min = Math.min(a.length(), b.length()); i < min; ++i) {
      if(a.charAt(i) != b.charAt(i)) {
        return i;
      }
    }
    return i;
  }

  /**
   * Returns the length of the longest common suffix between the two strings.
   * If the strings have no common suffix, 0 is returned.
   */
  public static int commonSuffixLength(@NotNull String a, @NotNull String b)
  {
    int i = a.length() - 1, j = b.length() - 1, count = 0;
    for(int min = Math.min(a.length(), b.length()); count < min; --i, --j, ++count) {
      if(a.charAt(i) != b.charAt(j)) {
        return count;
      }
    }
    return count;
  }

  @Contract("!null,_ -> !null")
  public static @Nullable String ensureEndsWith(@Nullable String str, char c)
  {
    if(str == null) {
      return null;
    }
    final int length = str.length();
    if((length > 0) && (str.charAt(length - 1) == c)) {
      return str;
    }
    else {
      return str + c;
    }
  }
}
