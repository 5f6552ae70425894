/*
 * Extends sshj's OpenSSHKnownHosts so that an unknown or changed host key is passed to the
 * listener for confirmation, together with the host name, key type and fingerprint. A refusal
 * fails the verification. On approval the key is added to the entries and the known-hosts file is
 * rewritten.
 */
package nortania;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;

import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;

/**
 * Known-hosts verifier of an sftp connection which asks the user before trusting a new or changed host key.
 */
final class KnownHostsVerifier extends OpenSSHKnownHosts {

  final SftpConnection connection;
  private final FileOperationListener listener;
  /**
   * Location of the known-hosts file; used to create its parent directory before writing and in
   * the error log message.
   */
  private final Path hosts;

  KnownHostsVerifier(SftpConnection connection, File khFile, FileOperationListener listener, Path hosts) throws IOException {
    super(khFile);
    this.connection = connection;
    this.listener = listener;
    this.hosts = hosts;
  }

  @Override
  protected boolean hostKeyUnverifiableAction(String hostname, PublicKey key) {
    KeyType type = KeyType.fromKey(key);
    if (!listener.confirm(hostname, type.toString(), connection.fingerprint(key))) {
      return false;
    }
    storeKey(hostname, type, key);
    return true;
  }

  @Override
  protected boolean hostKeyChangedAction(String hostname, PublicKey key) {
    KeyType type = KeyType.fromKey(key);
    if (!listener.confirmWarning(hostname, type.toString(), connection.fingerprint(key))) {
      return false;
    }
    // Drops every existing entry for this host and key type, so that only the newly accepted key
    // remains; entries whose check throws are kept.
    entries().removeIf(entry -> {
      try {
        return entry.appliesTo(type, hostname);
      } catch (IOException e) {
        return false;
      }
    });
    storeKey(hostname, type, key);
    return true;
  }

  private void storeKey(String hostname, KeyType type, PublicKey key) {
    try {
      entries().add(new HostEntry(null, hostname, type, key));
      Path dir = hosts.getParent();
      // getParent returns null for a path with no parent, and then no directory is created.
      if (dir != null) {
        Files.createDirectories(dir);
      }
      write();
    } catch (IOException e) {
      SftpConnection.log.error("Failed to store host key in " + hosts, e);
    }
  }
}
