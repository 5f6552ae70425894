/*
 * Declares the setting read by FingerprintTrustManager.applyTo: a comma-separated list of
 * certificate fingerprints stored under key connection.https.trustedFingerprints. An empty value
 * leaves a connection's default certificate checks in place; needsRestart is false, and applyTo
 * reads the value afresh for each connection it configures.
 */
package nortania;

/**
 * The descriptor sits on the extends clause as a Java type annotation. Its description writes the
 * wildcard with a backslash before the asterisk, while the trust manager compares each entry with
 * a bare *; entries must match the colon-separated uppercase hex that FingerprintTrustManager
 * produces, since the comparison is case-sensitive.
 */
class TrustedFingerprintsSetting extends @SettingDescriptor(
  key = "connection.https.trustedFingerprints",
  needsRestart = false,
  desc = "By default, for those HTTPS connections which SmartGit establishes itself " +
  "(which means connections not established by the Git executable), " +
  "SmartGit will verify HTTPS server certificates based on known root certificates. " +
  "If your company has some internal HTTPS management, it may be necessary to explicitly " +
  "declare certain HTTPS certificates as trusted. This can be done by listing the SHA-fingerprints " +
  "of the corresponding certificates.\n" +
  "\n" +
  "If this property is non-empty, SmartGit will parse its content as comma-separated list of fingerprints " +
  "which must match the actual fingerprints of the certificate chain. `\\*` can be used as wildcard " +
  "and will match any fingerprint of a single certificate. If the end of the list has been reached " +
  "and all fingerprints have been matched, SmartGit will assume an overall match, even if there " +
  "are additional certificates in the chain. If the list is terminated by `,` and there are " +
  "additional certificates, SmartGit will fail with a mismatch. Examples:\n" +
  "\n" +
  "# `AB:52:D3:E8:F9:D7:E3:5C:1D:B7:20:15:9C:52:EC:65:E3:0C:9E:4B`: first certificate " +
  "fingerprint must match (it's usually the server's certificate), additional certificates from " +
  "the chain won't matter\n" +
  "# `\\*,B7:20:15:9C:52:EC:65:E3:0C:9E:4B:AB:52:D3:E8:F9:D7:E3:5C:1D,`: first certificate can be " +
  "an arbitrary one, second certificate must match, there must not be additional certificates " +
  "in the chain\n" +
  "# `\\*`: every certificate will match. *Be careful! This effectively disables certification " +
  "validation entirely!*\n" +
  "\n" +
  "To figure out the fingerprints, you may set this property to `foobar`, let SmartGit fail " +
  "to establish the connection and finally check the log file for the expected fingerprints. " +
  "Alternatively, you may get the fingerprints from your web brower's certificate information page."
) ChoiceSetting {

}
