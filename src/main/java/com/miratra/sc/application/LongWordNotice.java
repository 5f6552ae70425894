/*
 * A test notification that renders a short paragraph with one bold word, then, after spacing, a
 * single unbroken token. It shows how a word that must not wrap is laid out; the constructor text
 * is not rendered and no actions are offered.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationContent;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;

class LongWordNotice extends Notification {
	final AppBootstrap owner;

	LongWordNotice(AppBootstrap owner, String key, String variant, String text, NotificationSeverity severity, NotificationGroup group, boolean global, NotificationEvents listener) {
		super(key, variant, text, severity, group, global, listener);
		this.owner = owner;
	}

	@Override
	public void render(@NotNull NotificationContent content, @NotNull NotificationAction action) {
		content.addText("This is a longer text with short words. The next line will contain a ");
		// Bold run placed inline between plain text runs.
		content.addBold("long");
		content.addText(" word which must not be wrapped.");
		content.addSpacing(1);
		// The token has slashes but no spaces, so there is no ordinary break point.
		content.addText("dfksdjfkjsdkfjdsjfkdsjfjj/fsdjfksdkfjsdf7/fjdskfsdkfjfdsjfkdsfksdkjf/fdshfjdhsjfhsdfsdhflsfj");
	}
}
