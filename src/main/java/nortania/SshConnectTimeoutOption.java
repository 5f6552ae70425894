/*
 * Setting for the SSH connect timeout in seconds, default 10, applied on connect.
 */
package nortania;

@ConfigOption(key = "ssh.connectTimeout", def = 10, needsRestart = false,
    desc = "The connect timeout in s for the built-in SSHJ-SSH client.")
class SshConnectTimeoutOption extends RangedIntSetting {
}
