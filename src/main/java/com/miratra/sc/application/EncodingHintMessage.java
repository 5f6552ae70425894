/*
 * Notification whose render writes one paragraph of advice for garbled non-US-ASCII file names:
 * set LC_ALL, or both LC_CTYPE and LANG, to a value ending in ".UTF-8", with the variable names
 * and the suffix in bold. The constructor passes every standard notification setting to the
 * superclass and keeps the owning AppBootstrap.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.NotificationContent;
import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;

class EncodingHintMessage extends Notification {

	final AppBootstrap owner;

	EncodingHintMessage(AppBootstrap owner, String identifier, String title, String description, NotificationSeverity severity, NotificationGroup group, boolean enabledForAll, NotificationEvents lifeCycleEvents) {
		super(identifier, title, description, severity, group, enabledForAll, lifeCycleEvents);
		this.owner = owner;
	}

	@Override
	public void render(@NotNull NotificationContent writer, @NotNull NotificationAction action) {
		writer.addText("If you experience problems with garbled file names/paths containing non-US-ASCII characters, consider to set the environment variables ");
		writer.addBold("LC_ALL");
		writer.addText(", or both ");
		writer.addBold("LC_CTYPE");
		writer.addText(" and ");
		writer.addBold("LANG");
		writer.addText(" to a country code which ends with \"");
		writer.addBold(".UTF-8");
		writer.addText("\".");

		// Added after the text, so the user can turn this hint off.
		action.addNeverAgain();
	}
}
