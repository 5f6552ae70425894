package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.MessageWriter;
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
	public void render(@NotNull MessageWriter writer, @NotNull NotificationAction action) {
		writer.text("If you experience problems with garbled file names/paths containing non-US-ASCII characters, consider to set the environment variables ");
		writer.code("LC_ALL");
		writer.text(", or both ");
		writer.code("LC_CTYPE");
		writer.text(" and ");
		writer.code("LANG");
		writer.text(" to a country code which ends with \"");
		writer.code(".UTF-8");
		writer.text("\".");

		action.addNeverAgain();
	}
}
