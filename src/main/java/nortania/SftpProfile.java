/*
 * Immutable SFTP connection settings: server, port, user, an optional private key file and an
 * optional name; the constructor without a name leaves the name null.
 */
package nortania;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class SftpProfile {
	/**
	 * A null name marks an unnamed profile, which SftpProfiles.getProfiles maps to null.
	 */
	public final String name;
	public final String server;
	public final int port;
	public final String user;
	public final Path privateKeyFile;

	public SftpProfile(@Nullable String name, String server, int port, String user, @Nullable Path privateKeyFile) {
		this.name = name;
		this.server = server;
		this.port = port;
		this.user = user;
		this.privateKeyFile = privateKeyFile;
	}

	public SftpProfile(String server, int port, String user, @Nullable Path privateKeyFile) {
		this(null, server, port, user, privateKeyFile);
	}
}
