/*
 * Reads and writes SFTP connection profiles: named ones as children of the "profiles" list, one
 * unnamed legacy profile directly in the settings node. Both kinds go through the same readProfile
 * and writeProfile, so they share keys and defaults. A profile is identified by server, port and
 * user, not by name: addProfile replaces any stored profile with those three values, even one with
 * a different name.
 */
package nortania;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public final class SftpProfiles {
	/**
	 * Named profiles are stored in the "profiles" child,
	 * the unnamed legacy profile is stored in the settings node itself.
	 */
	private final PropertyNode settings;
	private final PropertyTree profiles;

	public SftpProfiles(PropertyNode settings) {
		this.settings = settings;
		profiles = settings.getOrCreateChildList("profiles");
	}

	public SftpProfile getLegacyProfile() {
		return readProfile(settings);
	}

	public void saveLegacyProfile(SftpProfile profile) {
		writeProfile(profile, settings);
	}

	public List getProfiles() {
		// Nodes without a name are mapped to null, which leaves the legacy profile out of this
		// list.
		List items = profiles.readParts(node -> {
            SftpProfile profile = readProfile(node);

            return profile.name != null ? profile : null;
        });

		// Sorted by name on every call, so the stored order does not matter.
		items.sort(Comparator.comparing((Function<SftpProfile, String>)profile -> profile.name));

		return items;
	}

	public void addProfile(SftpProfile profile) {
		profiles.runInWriteTransaction(() -> {
			// Removal and write share one transaction, so the old entry for the same server, port
			// and user is replaced rather than duplicated.
			removeProfile(profile);
			writeProfile(profile, profiles.getRoot());
			return null;
		});
	}

	public void removeProfile(SftpProfile profile) {
		profiles.runInWriteTransaction(() -> {
			for (PropertyNode profileNode : (List<PropertyNode>)profiles.getChildren()) {
				SftpProfile testProfile = readProfile(profileNode);
				// Name and key file are ignored when matching, so renaming a profile through
				// addProfile overwrites the old entry.
				if (Objects.equals(profile.server, testProfile.server) && profile.port == testProfile.port
						&& Objects.equals(profile.user, testProfile.user)) {
					profiles.removeNode(profileNode);
				}
			}
			return null;
		});
	}

	private static SftpProfile readProfile(PropertyNode node) {
		String name = node.getString("name", null);
		String server = node.getString("server", null);
		// Port 22 is used when no port is stored.
		int port = node.getInt("port", 22);
		String user = node.getString("user", null);
		Path privateKeyFile = SettingsHelper.getPath("privateKeyFile", node);
		return new SftpProfile(name, server, port, user, privateKeyFile);
	}

	private static void writeProfile(SftpProfile profile, PropertyNode node) {
		// A null name is not written, so any name already on the node stays.
		if (profile.name != null) {
			node.setString("name", profile.name);
		}
		node.setString("server", profile.server);
		node.setInt("port", profile.port);
		node.setString("user", profile.user);
		SettingsHelper.setPath("privateKeyFile", profile.privateKeyFile, node);
	}
}
