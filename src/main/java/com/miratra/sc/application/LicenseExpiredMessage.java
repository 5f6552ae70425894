/*
 * Notification whose render says the license file was created incorrectly. It tells the user to
 * download it again and register it through Help | Register, then states in bold when the current
 * license expires. The expiry date is given at construction, and the standard notification
 * settings go to the superclass.
 */
package com.miratra.sc.application;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import nortania.NotificationContent;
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
	public void render(@NotNull NotificationContent writer, @NotNull NotificationAction action) {
		// Locale.US keeps the month name in English whatever the default locale is; a new
		// SimpleDateFormat per call avoids sharing one, since that class is not thread-safe.
		String expiredDateText = new SimpleDateFormat("MMMM d yyyy", Locale.US).format(expiryDate);

		writer.addText("Due to an error your license file has been incorrectly created.");
		// Spacing of 2 separates paragraphs; spacing of 1 comes before the lead line and each dash
		// item.
		writer.addSpacing(2);
		writer.addText("Please");
		writer.addSpacing(1);
		writer.addText("- ");
		writer.addBold("download");
		writer.addText(" the license file ");
		writer.addBold("again");
		writer.addText(" from the link of the latest Cleverbridge email and");
		writer.addSpacing(1);
		writer.addText("- ");
		writer.addText("register it using ");
		writer.addBold("Help | Register");
		writer.addText(".");
		writer.addSpacing(2);
		writer.addBold("The currently registered license will expire on " + expiredDateText + ".");
		writer.addSpacing(2);
		writer.addText("Sorry for the inconvenience.");
	}
}
