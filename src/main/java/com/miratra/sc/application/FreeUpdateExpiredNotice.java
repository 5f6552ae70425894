/*
 * Tells the user their license does not cover this version, with one action taken from the
 * LinkRegistry entry "free-updates-expired". The entry's URL is registered as the action key, so
 * performAction opens whatever key it receives as a URL.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.ExecutorSetup;
import nortania.LinkEntry;
import nortania.LinkRegistry;
import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationContent;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;
import nortania.UserIdentity;

class FreeUpdateExpiredNotice extends Notification {
	final LinkRegistry actions;
	final AppBootstrap owner;

	FreeUpdateExpiredNotice(AppBootstrap owner, String key, String variant, String text, NotificationSeverity severity, NotificationGroup group, boolean global, NotificationEvents listener, LinkRegistry actions) {
		super(key, variant, text, severity, group, global, listener);
		this.owner = owner;
		this.actions = actions;
	}

	@Override
	public void render(@NotNull NotificationContent content, @NotNull NotificationAction action) {
		LinkEntry actionEntry = actions.findLink("free-updates-expired");
		content.addText("Your license does not cover this " + UserIdentity.getEmail() + " version. You may evaluate it free of charge.");
		// The label is shown on the button, and the URL doubles as the action key passed back to
		// performAction.
		action.addAction(actionEntry.label, actionEntry.url);
	}

	@Override
	public void performAction(@NotNull String key) {
		// The key here is the URL registered in render.
		ExecutorSetup.openUrl(key);
	}


}
