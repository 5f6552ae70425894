/*
 * Reports settings files that could not be read: it lists their names in bold, joins them into a
 * sentence, and says that backups were made. The singular or plural wording depends on the size of
 * the backup set.
 */
package com.miratra.sc.application;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationContent;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;

class SettingsReadErrorNotice extends Notification {
	final Set backupFiles;
	final List settingsFiles;
	final AppBootstrap owner;

	SettingsReadErrorNotice(AppBootstrap owner, String key, String variant, String text, NotificationSeverity severity, NotificationGroup group, boolean global, NotificationEvents listener, Set backups, List settings) {
		super(key, variant, text, severity, group, global, listener);
		this.owner = owner;
		backupFiles = backups;
		settingsFiles = settings;
	}

	@Override
	public void render(@NotNull NotificationContent content, @NotNull NotificationAction action) {
		content.addText("Settings file");
		// The plural "s" is decided by the number of backup files.
		if (backupFiles.size() > 1) {
			content.addText("s");
		}
		content.addText(" ");
		int count = settingsFiles.size();
		for (int i = 0; i < count; i++) {
			content.addBold((String) settingsFiles.get(i));
			// Trace: for a, b, c this gives "a, b and c"; for two names, "a and b"; a single name
			// gets no separator.
			if (i < count - 2) {
				content.addText(", ");
			} else if (i == count - 2) {
				content.addText(" and ");
			}
		}
		content.addText(" could not be read.");
		content.addSpacing(2);
		// Exactly one backup gives the singular; zero or more than one gives the plural.
		if (backupFiles.size() == 1) {
			content.addText("A backup file was");
		} else {
			content.addText("Backup files were");
		}
		content.addText(" created for further investigation.");
	}

}
