/*
 * Boolean setting that selects the SHA-256 Base64 form for server fingerprints, on by default.
 */
package nortania;

@BooleanOptionAnnotation(key = "ssh.fingerprint.sha256", def = true, needsRestart = false,
    desc = "If this option is set to `true`, the server fingerprint is shown as Base64-encoded SHA256, otherwise as " +
        "hex MD5.")
class SshFingerprintSha256Option extends BooleanOption {
}
