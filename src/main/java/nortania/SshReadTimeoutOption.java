/*
 * Setting for the SSH read timeout in seconds, default 3600, applied on connect.
 */
package nortania;

@ConfigOption(key = "ssh.readTimeout", def = 3600, needsRestart = false,
    desc = "The read timeout in s for the built-in SSH client.")
class SshReadTimeoutOption extends RangedIntSetting {
}
