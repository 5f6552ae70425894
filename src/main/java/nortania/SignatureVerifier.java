/*
 * Checks a signed text settings file, read whole into memory, and returns its properties only
 * after its signature numbers match digests of its own lines. parseManifest feeds property lines
 * into two digests as it reads and collects the signature numbers. verifyStream then checks them
 * with this verifier's modulus and exponent, either directly through checkDigests or, in derived
 * mode, first through a second key carried in the file itself. The format version, read from a
 * leading Format= marker, chooses the text decoding, the hashing charset and the second digest's
 * algorithm. verifyArchive tries top-level zip entries before the raw stream.
 */
package nortania;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.miratra.io.BaseEncodedNumber;
import com.miratra.io.EncodingWriters;
import com.miratra.io.ModulusExponentPair;
import com.miratra.io.NonClosingInputStream;
import com.miratra.io.StreamOpener;
import com.miratra.io.TeeInputStream;
import org.jetbrains.annotations.NotNull;

public final class SignatureVerifier {
  /**
   * Shared by every instance and guarded by its own lock. It maps a (signature, modulus, exponent)
   * triple to its modPow result, and nothing in this class removes entries.
   */
  private static final Map derivedCache = new HashMap();

  private final BaseEncodedNumber modulus;

  private final BaseEncodedNumber exponent;

  /**
   * True selects the secondary signature, checked against the second digest, and enables the
   * derived-key chain in verifyStream. False selects the primary signature, checked against the
   * first digest.
   */
  private final boolean derivedMode;

  /**
   * Properties with this name or with keyEntryName's are neither hashed nor stored. Their base-62
   * value becomes the primary signature, and when both appear the later one wins.
   */
  public static String signatureEntryName() {
    return "Signature";
  }

  public static String keyEntryName() {
    return "java.awt.event.KeyEvent".substring(15, 18);
  }

  /**
   * Fills a buffer of the requested length with the digest's leading bytes, zero-padded if the
   * hash is shorter. It then forces the first byte's top two bits to 01 so the value reads as
   * positive; e.g. 0xC3 becomes 0x43 and 0x12 becomes 0x52. Calling digest() also resets the
   * digest.
   */
  public static byte[] deriveBytes(MessageDigest digest, int length) {
    byte[] result = new byte[length];
    byte[] hash = digest.digest();
    int min = Math.min(result.length, hash.length);
    for(int i = 0; i < min; ++i) {
      result[i] = hash[i];
    }
    result[0] &= 0x7f; // 0111 1111
    result[0] |= 0x40; // 0100 0000

    return result;
  }

  public static byte[] digestToBytes(MessageDigest digest, int formatVersion) {
    // Up to format 2, the comparison uses 16 derived bytes. Later formats use the hash as an
    // unsigned big-endian number, which gains a leading zero byte when the top bit is set and
    // loses leading zero bytes.
    if(formatVersion <= 2) {
      return deriveBytes(digest, 16);
    }
    BigInteger number = new BigInteger(1, digest.digest());
    return number.toByteArray();
  }

  /**
   * Builds the first digest, whose algorithm also serves as the second digest up to format 2. An
   * unavailable algorithm becomes a ConfigException.
   */
  public static MessageDigest newShaDigest()
      throws ConfigException {
    try {
      final String ALGORITHM = "byte".substring(0, 3).replace('b', 'S').replace('y', 'H').replace('t', 'A');
      return MessageDigest.getInstance(ALGORITHM);
    } catch(NoSuchAlgorithmException ex) {
      throw new ConfigException(ex);
    }
  }

  public static FilteredLineReader openSignatureReader(InputStream in)
      throws IOException {
    // The whole stream is buffered so the format marker can be read before choosing how to decode
    // the text.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    copyStream(in, bytes);

    byte[] buffer = bytes.toByteArray();
    // Two charsets come from the same bytes. One decodes the text: ISO-8859-1 for format 1, UTF-8
    // otherwise. The other, carried by the reader, turns lines back into bytes for hashing: Cp1252
    // up to format 2, UTF-8 after.
    return newLineReader(buffer, detectCharsetName(buffer), charsetFor(buffer));
  }

  public static FilteredLineReader newLineReader(byte[] buffer, String charsetName, @NotNull Charset charset) {
    try {
      FilteredLineReader reader = new FilteredLineReader(new InputStreamReader(new ByteArrayInputStream(buffer), charsetName), charset);
      // Lines starting with # and blank lines are dropped after trimming, so they never reach
      // either digest.
      reader.setSkipPrefix("#");
      reader.setSkipEmptyLines(true);
      reader.setTrimLines(true);
      return reader;
    } catch(UnsupportedEncodingException ex) {
      // Within this class the name is always ISO-8859-1 or UTF-8, both required on every Java
      // platform, so a failure here is treated as a program error.
      throw new BugException(ex);
    }
  }

  public static String detectCharsetName(byte[] buffer) {
    return detectFormatVersion(buffer) == 1 ? "ISO-8859-1" : "UTF-8";
  }

  public static void updateDigest(String line, MessageDigest digest, Charset charset) {
    digest.update(line.getBytes(charset));
  }

  public static void copyStream(InputStream in, OutputStream out)
      throws IOException {
    try {
      int size = 65536;
      byte[] buf = new byte[size];
      // Stops on the first read that returns zero or less, not only at -1.
      for(int read = in.read(buf); read > 0; read = in.read(buf)) {
        out.write(buf, 0, read);
      }
    } finally {
      out.flush();
    }
  }

  public static Settings parseManifest(InputStream in, MessageDigest sha1, MessageDigest sha512)
      throws ConfigException {
    Settings result = new Settings();
    String sigName = signatureEntryName();
    String keyName = keyEntryName();
    BaseEncodedNumber key = null;

    StringBuilder linesBuilder = new StringBuilder();
    try {
      FilteredLineReader lines = openSignatureReader(in);
      Charset charset = lines.getCharset();

      // Lines without '=' go only into the first digest. A run of lines exactly 80 characters long
      // builds the secondary signature, and any other line, with or without '=', restarts it, so
      // only the last unbroken run survives.
      for(String line = lines.readLine(); line != null; line = lines.readLine()) {
        // Splits at the first '=', so a value may itself contain '='.
        int sepPos = line.indexOf('=');
        if(sepPos < 0) {
          if(line.length() != 80) {
            linesBuilder = new StringBuilder();
          } else {
            linesBuilder.append(line);
          }
          updateDigest(line, sha1, charset);
        } else {
          linesBuilder = new StringBuilder();

          String key2 = line.substring(0, sepPos);
          String value = line.substring(sepPos + 1);
          if(!key2.equals(sigName) && !key2.equals(keyName)) {
            // Property lines, including the Format= marker itself, go into both digests in file
            // order, trimmed and without line breaks. Signature and key lines stay out of both.
            updateDigest(line, sha1, charset);
            updateDigest(line, sha512, charset);
            result.put(key2, value);
          } else {
            key = BaseEncodedNumber.parseBase62(value);
          }
        }
      }
    } catch(IOException ex) {
      throw new ConfigException(ex);
    }

    boolean archiveFound = false;
    if(linesBuilder.length() > 0) {
      String signatureArchive = TextUtil.wrapWith(linesBuilder.toString(), "0", false, true);
      BaseEncodedNumber signatureValue1 = null;
      try {
        // A joined run that fails base-61 parsing rejects the file as a bad value.
        signatureValue1 = BaseEncodedNumber.parseBase61(signatureArchive);
      } catch(IOException e) {
        throw new ConfigValueException();
      }
      result.setSecondaryFile(signatureValue1);
      archiveFound |= true;
    }

    if(key != null) {
      result.setPrimaryFile(key);
      archiveFound |= true;
    }

    // A file must carry at least one of the two signatures, but which one is checked is decided
    // later by derivedMode.
    if(!archiveFound) {
      throw new ConfigValueException();
    }

    return result;
  }

  public static MessageDigest createDigest(byte[] buffer) throws ConfigException {
    // Picks the second digest: the same algorithm as the first up to format 2, SHA-512 from format
    // 3.
    if(detectFormatVersion(buffer) <= 2) {
      return newShaDigest();
    }
    try {
      return MessageDigest.getInstance("SHA-512");
    } catch(NoSuchAlgorithmException ex) {
      throw new ConfigException(ex);
    }
  }

  public static int detectFormatVersion(byte[] buffer) {
    // Files shorter than 8 bytes, or not starting with the 7 bytes Format=, are format 1.
    // Otherwise the eighth byte minus '0' is the version, e.g. Format=3 gives 3. Only that one
    // byte is read, so Format=12 gives 1.
    if(buffer.length < 8) {
      return 1;
    }

    String prefix = new String(buffer, 0, 7, StandardCharsets.UTF_8);
    if(!prefix.equals("Format=")) {
      return 1;
    }

    return buffer[7] - '0';
  }

  public SignatureVerifier(@NotNull BaseEncodedNumber modulus, @NotNull BaseEncodedNumber exponent, boolean derivedMode) {
    this.modulus = modulus;
    this.exponent = exponent;
    this.derivedMode = derivedMode;
  }

  public Pair verifyArchive(StreamOpener archive)
      throws IOException, ConfigException {
    // Each top-level entry (no '/' past index 1) is tried in turn, and the first one that verifies
    // wins. A ConfigException just moves on to the next entry.
    try (ZipInputStream zip = new ZipInputStream(archive.open())) {
      for(ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        String name = entry.getName();
        if(name.lastIndexOf('/') > 1) {
          continue;
        }

        try {
          return verifyJarStream(new NonClosingInputStream(zip));
        } catch(ConfigException ignored) {
        }
      }
    } catch(IOException jarFile) {
      // no operations for this exception
    }
    // An unreadable zip, or no verifying entry, falls through to reading the archive again from
    // the start as one plain settings file. A failure there is thrown to the caller.
    try (InputStream in = archive.open()) {
      return verifyJarStream(in);
    }
  }

  public Settings verifyStream(InputStream in)
      throws ConfigException {
    byte[] buf = null;
    try {
      // The bytes are needed three times: for the format version, for parsing and for the final
      // digest checks.
      buf = EncodingWriters.readAllBytes(in);
    } catch(IOException e) {
      throw new ConfigException(e);
    }
    MessageDigest sha1 = newShaDigest();
    // Both digests are created before parsing because parseManifest feeds them line by line. Their
    // digest() may be taken only once afterwards, since it resets them.
    MessageDigest sha512 = createDigest(buf);
    Settings settings = parseManifest(new ByteArrayInputStream(buf), sha1, sha512);

    String signature = settings.getString("DerivedMasterSignature");
    String publicExponent = settings.getString("DerivedPublic");
    String modulusStr = settings.getString("DerivedModulus");
    String privateExponentStr = settings.getString("DerivedPrivate");
    String signature2 = settings.getString("DerivedSignature");
    // An on-premise kind must carry DerivedSignature, and any other kind must not carry
    // DerivedPrivate, so DerivedPrivate only ever appears with on-premise.
    if("on-premise".equals(settings.getString("Kind"))) {
      if(signature2 == null) {
        throw new ConfigException();
      }
    } else if(privateExponentStr != null) {
      throw new ConfigException();
    }

    // Without derived mode, or without any one of the master signature, the public exponent and
    // the modulus, the file is checked only against this verifier's own key.
    if(!derivedMode || signature == null || publicExponent == null
        || modulusStr == null) {
      checkDigests(buf, sha1, sha512, settings);
      return settings;
    }

    try {
      BaseEncodedNumber publicExp = BaseEncodedNumber.parseBase62(publicExponent);
      BaseEncodedNumber modulus2 = BaseEncodedNumber.parseBase62(modulusStr);

      // A fresh digest hashes the derived-key material, so the two file digests stay untouched for
      // the checks below.
      MessageDigest sha512_2 = MessageDigest.getInstance("SHA-512");

      ByteArrayOutputStream mod = new ByteArrayOutputStream();
      // The signed message starts with the derived modulus bytes. With DerivedSignature, it is
      // followed with no separators by name=value for DerivedSignatureAttributes, for DerivedId
      // and for each comma-separated attribute named there, e.g. modulus bytes then
      // DerivedSignatureAttributes=a,bDerivedId=7a=1b=2.
      mod.write(modulus2.toBytes());

      BaseEncodedNumber encodedSignature;

      if(signature2 != null) {
        encodedSignature = BaseEncodedNumber.parseBase62(signature2);
        String signatureAttributes = appendAttribute("DerivedSignatureAttributes", settings, mod);
        appendAttribute("DerivedId", settings, mod);
        String[] attributeNames = signatureAttributes.split(",");
        for(String attributeName : attributeNames) {
          appendAttribute(attributeName, settings, mod);
        }
      } else {
        encodedSignature = BaseEncodedNumber.parseBase62(signature);
      }

      // Raising the chosen signature to this verifier's exponent, modulo its modulus, must give
      // the SHA-512 of that message as an unsigned number, which vouches for the derived key.
      BaseEncodedNumber modulusRestored = BaseEncodedNumber.modPow(encodedSignature, new ModulusExponentPair(modulus, exponent));
      byte[] encodedFileDigest = sha512_2.digest(mod.toByteArray());
      if(!Objects.equals(modulusRestored, BaseEncodedNumber.of(new BigInteger(1, encodedFileDigest)))) {
        throw new ConfigException();
      }
      // With DerivedPrivate present, the file is still checked against this verifier's own key.
      // Otherwise, the secondary signature must decode under the derived modulus and public
      // exponent to the second digest.
      if(privateExponentStr != null) {
        checkDigests(buf, sha1, sha512, settings);
        return settings;
      } else {
        BaseEncodedNumber encodedFilePrimary = settings.getSecondaryFile();
        BaseEncodedNumber encodedFileDigest2 = BaseEncodedNumber.of(new BigInteger(1, sha512.digest()));
        if(!Objects.equals(BaseEncodedNumber.modPow(encodedFilePrimary, new ModulusExponentPair(modulus2, publicExp)), encodedFileDigest2)) {
          throw new ConfigException();
        }
        return settings;
      }
    } catch(IOException | NoSuchAlgorithmException e) {
      throw new ConfigException(e);
    }
  }

  private void checkDigests(byte[] buf, MessageDigest sha1, MessageDigest sha512, Settings settings)
      throws ConfigValueException {
    int formatVersion = detectFormatVersion(buf);
    BaseEncodedNumber encodedFileSecondary = settings.getSecondaryFile();
    BaseEncodedNumber encodedFilePrimary = settings.getPrimaryFile();
    if(derivedMode && encodedFileSecondary != null) {
      BaseEncodedNumber secondary = cachedModPow(encodedFileSecondary, modulus, exponent);
      checkDigestBytes(secondary, sha512, formatVersion);
    } else if(!derivedMode && encodedFilePrimary != null) {
      BaseEncodedNumber primary = cachedModPow(encodedFilePrimary, modulus, exponent);
      checkDigestBytes(primary, sha1, formatVersion);
    } else {
      throw new ConfigValueException();
    }
  }

  /**
   * Pairs the verified settings with the bytes collected in buf by the tee around the input.
   */
  private Pair verifyJarStream(InputStream in)
      throws ConfigException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream(32768);
    Settings settings = verifyStream(new TeeInputStream(in, buf));
    return new Pair(settings, buf.toByteArray());
  }

  private static void checkDigestBytes(BaseEncodedNumber primary, MessageDigest digest, int format) throws ConfigValueException {
    byte[] restoredBytes = primary.toBytes();
    byte[] digestBytes = digestToBytes(digest, format);
    // Compares only over the shorter length: a 20-byte restored value against 16 derived bytes
    // checks 16 bytes. The first difference throws.
    int min = Math.min(restoredBytes.length, digestBytes.length);
    for(int i = 0; i < min; ++i) {
      if(restoredBytes[i] != digestBytes[i]) {
        throw new ConfigValueException();
      }
    }
  }

  private static Charset charsetFor(byte[] buf) {
    if(detectFormatVersion(buf) <= 2) {
      // Charset for turning lines back into bytes for hashing: Cp1252 up to format 2, UTF-8 after.
      return Charset.forName("Cp1252");
    }
    return StandardCharsets.UTF_8;
  }

  @NotNull
  private static BaseEncodedNumber cachedModPow(BaseEncodedNumber signature, BaseEncodedNumber modulus, BaseEncodedNumber exponent) {
    BaseEncodedNumber cached;
    // The lock covers lookup and computation together, so each triple is computed once, but
    // threads verifying different keys wait on each other.
    synchronized (derivedCache) {
      Triple arg = new Triple(signature, modulus, exponent);
      BaseEncodedNumber result = (BaseEncodedNumber)derivedCache.get(arg);
      if (result == null) {
        result = BaseEncodedNumber.modPow(signature, new ModulusExponentPair(modulus, exponent));
        derivedCache.put(arg, result);
      }

      cached = result;
    }

    return cached;
  }

  private static String appendAttribute(String name, Settings settings, ByteArrayOutputStream mod) throws ConfigException {
    // A missing attribute rejects the file, since the signed message cannot be rebuilt without it.
    String value = settings.getString(name);
    if(value == null) {
      throw new ConfigException();
    }
    writeAttribute(name, value, mod);
    return value;
  }

  private static void writeAttribute(String name, String value, ByteArrayOutputStream mod) throws ConfigException {
    try {
      // Writes name=value as UTF-8 with no separator or line break between attributes.
      mod.write((name + '=' + value).getBytes(StandardCharsets.UTF_8));
    } catch(IOException e) {
      throw new ConfigException();
    }
  }
}
