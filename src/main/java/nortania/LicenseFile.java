/*
 * Locates a license file and reads a signed license from a stream. The base directory and file
 * name are fixed at construction, while the target directory is set later through setTargetDir. It
 * must be set before getTargetFile, getSanitizedFile or copyInto are called. readLicense verifies
 * the archive with a modulus and public exponent parsed from encoded strings, then builds license
 * info from the verified settings. It checks the required fields and, under a non-commercial mask,
 * the license type, then returns a License combining the info with the accompanying bytes.
 */
package nortania;

import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Locale;

import com.miratra.io.BaseEncodedNumber;
import com.miratra.io.EncodingWriters;
import com.miratra.io.PathUtils;
import com.miratra.io.StreamOpener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseFile
{
  public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.US );

  private final Path baseDir;
  private final String fileName;

  /**
   * Null until setTargetDir is called; the target-file getters check it before resolving against
   * it.
   */
  private Path targetDir;

  public LicenseFile( @NotNull Path baseDir, @NotNull String fileName )
  {
    this.baseDir = baseDir;
    this.fileName = fileName;
  }

  protected final void copyInto( @NotNull Path sourceFile )
    throws IOException
  {
    final Path targetFile = getTargetFile();
    // Copying onto the same path is rejected before any write, because the copy would otherwise
    // read from the file it is overwriting.
    if ( sourceFile.equals( targetFile ) )
    {
      throw new IOException( "Can't copy a file to itself." );
    }
    EncodingWriters.copyFile( sourceFile, targetFile );
  }

  public final Path getTargetDir()
  {
    return targetDir;
  }

  public final void setTargetDir( Path targetDir )
  {
    this.targetDir = targetDir;
  }

  public final Path getTargetFile()
  {
    Check.requireNonNull( targetDir );
    return targetDir.resolve( fileName );
  }

  /**
   * Resolves in the same directory as getTargetFile, but with the file name passed through
   * Environment.sanitizeFileName.
   */
  public final Path getSanitizedFile()
  {
    Check.requireNonNull( targetDir );
    return targetDir.resolve( Environment.sanitizeFileName( fileName ) );
  }

  @NotNull
  protected final Path getDefaultFile()
  {
    // The license.defaultPath system property overrides the default; when it yields no path, the
    // file name under the base directory is used.
    Path path = PathUtils.toPathOrNull( SystemProperties.getProperty( "license.defaultPath", (String)null ) );
    if ( path == null )
    {
      path = baseDir.resolve( fileName );
    }
    return path;
  }

  @NotNull
  public final License readLicense( StreamOpener providingStream, String modulus, String publicExponent, boolean ignoreLicPrefix, @Nullable LicenseType maskType )
    throws IOException, ConfigException
  {
    // The only accepted masks are none, nonCommercial or hobby.
    Check.assertTrue( maskType==null || maskType==LicenseType.nonCommercial || maskType==LicenseType.hobby );

    final SignatureVerifier decryptor = new SignatureVerifier( BaseEncodedNumber.parse( modulus ), BaseEncodedNumber.parse( publicExponent ), ignoreLicPrefix );
    // first holds the verified Settings and second holds the bytes that travel with them; both end
    // up in the returned License.
    final Pair<Settings, byte[]> decryptedContent = decryptor.verifyArchive( providingStream );

    final LicenseInfo3 licenseInfo = LicenseInfo3.fromProperties( decryptedContent.first, maskType );
    // A license without a name or without a valid-until date is rejected.
    if ( licenseInfo.getName() == null || licenseInfo.getValidUntil() == null )
    {
      throw new ConfigException();
    }

    // Under the non-commercial mask, the stored type must be non-commercial, foundation or hobby,
    // and a missing type also fails. The hobby mask skips this check.
    if ( maskType == LicenseType.nonCommercial )
    {
      final String typeName = licenseInfo.getProperties().getString( Environment.typeKey() );
      if ( typeName == null || (!typeName.equals( "non-commercial" ) && !typeName.equals( "foundation" ) && !typeName.equals( "hobby" )) )
      {
        throw new ConfigException();
      }
    }

    return License.create( licenseInfo, decryptedContent.second );
  }
}
