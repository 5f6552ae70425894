/*
 * Notification saying changed preferences need a restart. It offers one action with key "restart",
 * labelled Restart or Exit depending on whether a launcher exists. performAction passes that key
 * to the restarter and ignores all other keys.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationContent;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;
import nortania.UserIdentity;

class RestartRequiredNotice extends Notification {
	final ApplicationRestarter restarter;

	RestartRequiredNotice(ApplicationRestarter restarter, String key, String variant, String autoFixKey, String text, NotificationSeverity severity, NotificationGroup group, boolean global, NotificationEvents listener) {
		super(key, variant, autoFixKey, text, severity, group, global, listener);
		this.restarter = restarter;
	}

	@Override
	public void render(@NotNull NotificationContent content, @NotNull NotificationAction action) {
		final String user = UserIdentity.getEmail();
		content.addText("Some preferences options have been changed which will only be applied after restarting " + user + ".");
		// Without a launcher, restart only exits the application, so the label says Exit.
		if (restarter.hasLauncher()) {
			action.addAction("Restart " + user, "restart");
		} else {
			action.addAction("Exit " + user, "restart");
		}
	}

	@Override
	public void performAction(@NotNull String key) {
		if (key.equals("restart")) {
			restarter.restart();
		}
	}
}
