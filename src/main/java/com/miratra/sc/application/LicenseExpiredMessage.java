package com.miratra.sc.application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import nortania.MessageWriter;
import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;

class LicenseExpiredMessage extends Notification {

	final Date expiryDate;
	final AppBootstrap owner;

	LicenseExpiredMessage(AppBootstrap owner, String identifier, String title, String description, NotificationSeverity severity, NotificationGroup group, boolean enabledForAll, NotificationEvents lifeCycleEvents, Date expiryDate) {
		super(identifier, title, description, severity, group, enabledForAll, lifeCycleEvents);
		this.owner = owner;
		this.expiryDate = expiryDate;
	}

	@Override
	public void render(@NotNull MessageWriter writer, @NotNull NotificationAction action) {
		String expiredDateText = new SimpleDateFormat("MMMM d yyyy", Locale.US).format(expiryDate);

		writer.text("Due to an error your license file has been incorrectly created.");
		writer.breaks(2);
		writer.text("Please");
		writer.breaks(1);
		writer.flag(false);
		writer.emphasis("download");
		writer.text(" the license file ");
		writer.emphasis("again");
		writer.text(" from the link of the latest Cleverbridge email and");
		writer.breaks(1);
		writer.flag(false);
		writer.text("register it using ");
		writer.emphasis( "Help | Register");
		writer.text(".");
		writer.breaks(2);
		writer.emphasis("The currently registered license will expire on " + expiredDateText + ".");
		writer.breaks(2);
		writer.text("Sorry for the inconvenience.");
	}
}
