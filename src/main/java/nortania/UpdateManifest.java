/*
 * Parses an update manifest from a UTF-8 text stream into an object with final fields: build
 * numbers, version and major names, a major date, two executable names, copy and skip glob
 * patterns, and file entries keyed by path. Both load and loadUnsigned go through parseStream,
 * which drops blank lines, removes the trailing digest line, optionally checks it against a key,
 * and then picks either the key=value HEADER format or the positional legacy format. Both formats
 * end in tab-separated entry lines handled by parseFileEntries, whose URLs are built from a source
 * root that is first given a trailing slash.
 */
package nortania;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.io.BaseEncodedNumber;
import com.miratra.io.ModulusExponentPair;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UpdateManifest {

  /**
   * Shared by both header parsers for majorDate; the pattern expects a four-digit year, month and
   * day separated by hyphens.
   */
  private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Read once, when the class is loaded, from the autoupdate.checkSignature system property,
   * defaulting to Debug.isRelease(); when false, load passes no key, and the digest line is
   * removed without being checked.
   */
  private static final boolean checkSignature = SystemProperties.getBoolean("autoupdate.checkSignature", Debug.isRelease());

  /**
   * Always parses in strict mode, so a HEADER manifest must carry copyPatterns and skipPatterns
   * keys whether or not the digest is checked.
   */
  public static UpdateManifest load(@NotNull InputStream in, @NotNull ModulusExponentPair pair) {
    return parseStream(in, checkSignature ? pair : null, false);
  }

  /**
   * Never checks the digest, and lets a HEADER manifest omit copyPatterns and skipPatterns, which
   * then come back as empty lists.
   */
  public static UpdateManifest loadUnsigned(@NotNull InputStream in) {
    return parseStream(in, null, true);
  }

  private final int build;
  private final int minRequiredBuild;
  private final String versionName;
  private final String majorName;
  private final Date majorDate;

  private final String executable32bit;
  private final String executable64bit;
  private final List copyPatterns;
  private final List skipPatterns;

  /**
   * Maps each entry's absolute FsPath to its ManifestEntry; filled by parseFileEntries, where a
   * repeated path keeps the entry from its last line.
   */
  private final Map entries;

  private UpdateManifest(int build, int minRequiredBuild, @NotNull String versionName, @NotNull String majorName, @NotNull Date majorDate, @NotNull String executable32bit, @NotNull String executable64bit,
                         @NotNull List copyPatterns, @NotNull List skipPatterns, @NotNull Map entries) {
    this.build = build;
    this.minRequiredBuild = minRequiredBuild;
    this.versionName = versionName;
    this.majorName = majorName;
    this.majorDate = majorDate;
    this.executable32bit = executable32bit;
    this.executable64bit = executable64bit;
    this.copyPatterns = copyPatterns;
    this.skipPatterns = skipPatterns;
    this.entries = entries;
  }

  public int getBuild() {
    return build;
  }

  public int getMinRequiredBuild() {
    return minRequiredBuild;
  }

  @NotNull
  public String getVersionName() {
    return versionName;
  }

  @NotNull
  public String getMajorName() {
    return majorName;
  }

  @NotNull
  public Date getMajorDate() {
    return majorDate;
  }

  @NotNull
  public String getExecutable32bit() {
    return executable32bit;
  }

  @NotNull
  public String getExecutable64bit() {
    return executable64bit;
  }

  @NotNull
  public List getCopyPatterns() {
    return Collections.unmodifiableList(copyPatterns);
  }

  @NotNull
  public List getSkipPatterns() {
    return skipPatterns;
  }

  @Nullable
  public ManifestEntry getEntry(@NotNull FsPath path_isDiff) {
    return (ManifestEntry) entries.get(path_isDiff);
  }

  @NotNull
  public List<ManifestEntry> getSortedEntries() {
    return CollectionUtils.toSortedList(entries.values(), (Comparator<ManifestEntry>) (entry1, entry2) -> PathComparator.hierarchicalOrder.compare(entry1.getPath(), entry2.getPath()));
  }

  @SneakyThrows
  private static UpdateManifest parseStream(@NotNull InputStream in, @Nullable ModulusExponentPair publicKey, boolean allowAnyFormat) {
    final List lines = new ArrayList();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (!line.isEmpty()) {
          lines.add(line);
        }
      }
    }
    // At least one content line plus the digest line must remain once blank lines are gone.
    if (lines.size() < 2) {
      throw new IOException("Invalid header.");
    }
    // The digest is the last non-empty line, and it is removed before hashing so that the hash
    // covers only the lines above it.
    final String base61Digest = (String) lines.remove(lines.size() - 1);

    // Requires BootloaderUtils.computeHashId over the remaining lines to equal
    // BaseEncodedNumber.modPow of the parsed base61 digest and the key; any mismatch rejects the
    // whole manifest.
    if (publicKey != null) {
      final BaseEncodedNumber digest_isBase61 = BaseEncodedNumber.parseBase61(base61Digest);

      BaseEncodedNumber digest2 = BootloaderUtils.computeHashId(lines);

      if (!digest2.equals(BaseEncodedNumber.modPow(digest_isBase61, publicKey))) {
        throw new IOException("Digests don't match.");
      }
    }
    // Only a first line of exactly HEADER selects the key=value format; anything else is read
    // positionally.
    if (lines.size() > 0 && lines.get(0).equals("HEADER")) {
      return parseHeaderFormat(lines, allowAnyFormat);
    } else {
      return parseLegacyHeader(lines);
    }
  }

  @SneakyThrows
  private static UpdateManifest parseLegacyHeader(List lines) {
    if (lines.size() < 7) {
      throw new IOException("Invalid header.");
    }
    try {
      final int build = Integer.parseInt((String) lines.remove(0));
      final int minRequiredBuild = Integer.parseInt((String) lines.remove(0));
      final String versionName = (String) lines.remove(0);
      final String majorName = (String) lines.remove(0);
      final Date majorDate;
      try {
        majorDate = dateFormat.parse((String) lines.remove(0));
      } catch (ParseException e) {
        throw new IOException(e);
      }
      String sourceRootUrl = (String) lines.remove(0);
      if (!sourceRootUrl.endsWith("/")) {
        sourceRootUrl += "/";
      }
      final String executable_32bit = (String) lines.remove(0);
      final String executable_64bit = (String) lines.remove(0);

      final Map entries = parseFileEntries(lines, sourceRootUrl);

      return new UpdateManifest(build, minRequiredBuild, versionName, majorName, majorDate, executable_32bit, executable_64bit, /*copyPatterns=*/Collections.emptyList(), /*skipPatterns=*/Collections.emptyList(), entries);
    } catch (NumberFormatException e) {
      throw new IOException(e);
    }
  }

  @SneakyThrows
  private static UpdateManifest parseHeaderFormat(List lines, boolean allowAnyFormat) {
    /*
     * HEADER<NL>
     * <key>=<value><NL>
     * ...
     * <key>=<value><NL>
     * CONTENT<NL>
     * <digest>\t<type>\t<name_or_empty>\t<path>[\t<size>]<NL>
     * ...
     * <digest>\t<type>\t<name_or_empty>\t<path>[\t<size>]<NL>
     */
    Check.assertTrue(lines.get(0).equals("HEADER"));
    // Stays -1 until the CONTENT marker is found; entry parsing starts at the line after it.
    int index = -1;
    final Map keyValueMap = new HashMap<>();
    // Starts at 1 to skip the HEADER marker; every line before CONTENT must contain '='.
    for (int i = 1; i < lines.size(); i++) {
      final String line = (String) lines.get(i);
      if ("CONTENT".equals(line)) {
        index = i + 1;
        break;
      }
      final int j = line.indexOf("=");
      if (j == -1) {
        throw new IOException("Invalid header line '" + line + "'.");
      }
      // Splits at the first '=', so a value may itself contain '=': versionName=a=b gives key
      // versionName and value a=b. A repeated key keeps its last value.
      keyValueMap.put(line.substring(0, j), line.substring(j + 1));
    }
    try {
      final int build = getIntValue("build", keyValueMap);
      final int minRequiredBuild = getIntValue("minRequiredBuild", keyValueMap);
      final String versionName = getRequiredValue("versionName", keyValueMap);
      final String majorName = getRequiredValue("majorName", keyValueMap);
      final Date majorDate = getDateValue("majorDate", keyValueMap);
      String sourceRootUrl = getRequiredValue("sourceRootUrl", keyValueMap);
      // As in the legacy format, a root r becomes r/, so an entry file name n is appended to give
      // r/n.
      if (!sourceRootUrl.endsWith("/")) {
        sourceRootUrl += "/";
      }
      final String executable_32bit = getRequiredValue("executable32bit", keyValueMap);
      final String executable_64bit = getRequiredValue("executable64bit", keyValueMap);

      // With allowAnyFormat false these keys are required and a missing one throws; otherwise a
      // missing key yields null, which parsePatterns turns into an empty list.
      final List copyPatterns = parsePatterns(getValue("copyPatterns", keyValueMap, !allowAnyFormat));
      final List skipPatterns = parsePatterns(getValue("skipPatterns", keyValueMap, !allowAnyFormat));
      final Map entries = parseFileEntries(lines.subList(index, lines.size()), sourceRootUrl);

      return new UpdateManifest(build, minRequiredBuild, versionName, majorName, majorDate, executable_32bit, executable_64bit, copyPatterns, skipPatterns, entries);
    } catch (NumberFormatException e) {
      throw new IOException(e);
    }
  }

  /**
   * Builds one GlobPredicate per token that TextUtil.tokenize yields from the comma-separated
   * value; null gives a new empty list.
   */
  private static List parsePatterns(@Nullable String patternsStr) {
    final List result = new ArrayList();
    if (patternsStr == null) {
      return result;
    }
    for (String patternStr : (Iterable<String>) TextUtil.tokenize(patternsStr, ",")) {
      result.add(new GlobPredicate(patternStr));
    }
    return result;
  }

  /**
   * A missing key (thrown by getValue) and a non-integer value both end in IOException, and both
   * messages name the key.
   */
  private static int getIntValue(String name, Map keyValueMap) throws IOException {
    try {
      return Integer.parseInt(getRequiredValue(name, keyValueMap));
    } catch (NumberFormatException e) {
      throw new IOException("Could not parse value for '" + name + "'.");
    }
  }

  /**
   * Parses with the shared date format; a ParseException becomes an IOException that names the
   * key.
   */
  private static Date getDateValue(String name, Map keyValueMap) throws IOException {
    try {
      return dateFormat.parse(getRequiredValue(name, keyValueMap));
    } catch (ParseException e) {
      throw new IOException("Could not parse value for '" + name + "'.");
    }
  }

  @NotNull
  private static String getRequiredValue(String name, Map keyValueMap) throws IOException {
    return (String) Check.requireNonNull(getValue(name, keyValueMap, /*required=*/true));
  }

  @Nullable
  private static String getValue(String name, Map keyValueMap, boolean required) throws IOException {
    final String value = (String) keyValueMap.get(name);
    if (value == null && required) {
      throw new IOException("Could not find key '" + name + "'");
    }
    return value;
  }

  @SneakyThrows
  private static Map parseFileEntries(List lines, String sourceRootUrl) {
    final Map result = new HashMap<>();
    for (String line : (List<String>) lines) {
      final List elements = TextUtil.split(line, "\t", /*keepDelims=*/false);
      if (elements.size() < 4) {
        throw new IOException("Invalid line '" + line + "'.");
      }
      final String digest = (String) elements.get(0);
      final String entryTypeStr = (String) elements.get(1);
      final EntryType entryType;

      // Type letters map as f FILE, x EXECUTABLE, z ARCHIVE, n ARCHIVE_FILE, l ARCHIVE_LINK, y
      // ARCHIVE_EXECUTABLE; matching is case-sensitive.
      if ("f".equals(entryTypeStr)) {
        entryType = EntryType.FILE;
      } else if ("x".equals(entryTypeStr)) {
        entryType = EntryType.EXECUTABLE;
      } else if ("z".equals(entryTypeStr)) {
        entryType = EntryType.ARCHIVE;
      } else if ("n".equals(entryTypeStr)) {
        entryType = EntryType.ARCHIVE_FILE;
      } else if ("l".equals(entryTypeStr)) {
        entryType = EntryType.ARCHIVE_LINK;
      } else if ("y".equals(entryTypeStr)) {
        entryType = EntryType.ARCHIVE_EXECUTABLE;
      } else {
        throw new IOException("Invalid line '" + line + "'.");
      }
      final String innerPath = (String) elements.get(2);
      final String fileName;
      final URL url;
      // Only a non-blank inner path gets a download name and URL; the name appends the digest, so
      // inner path lib/a.jar with digest d1 becomes lib/a.jar.d1, and the URL string is
      // sourceRootUrl followed by that name. A malformed URL throws out of the method.
      if (!TextUtil.isBlank(innerPath)) {
        fileName = innerPath + "." + digest;
        url = new URL(sourceRootUrl + fileName);
      } else {
        fileName = null;
        url = null;
      }
      final FsPath path_isDiff = FsPath.ofAbsolute((String) elements.get(3));
      // -1 marks a line with no fifth field; a fifth field that is not a long rejects the line.
      long size = -1;
      if (elements.size() > 4) {
        try {
          size = Long.parseLong((String) elements.get(4));
        } catch (NumberFormatException e) {
          throw new IOException("Invalid line '" + line + "' - wrong file size.", e);
        }
      }

      // Keyed by the absolute path, so a later line for the same path replaces the earlier entry.
      result.put(path_isDiff, new ManifestEntry(path_isDiff, fileName, digest, url, entryType, size));
    }
    return result;
  }
}
