/*
 * A test notification for wrapping. It renders a fixed paragraph of short words, ignores the
 * constructor text, and offers no actions.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationContent;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;

class WrappedTextNotice extends Notification {
	final AppBootstrap owner;

	WrappedTextNotice(AppBootstrap owner, String key, String variant, String text, NotificationSeverity severity, NotificationGroup group, boolean global, NotificationEvents listener) {
		super(key, variant, text, severity, group, global, listener);
		this.owner = owner;
	}

	@Override
	public void render(@NotNull NotificationContent content, @NotNull NotificationAction action) {
		// The repeated sentences make the text long enough to wrap across several lines.
		content.addText("This is a longer text with short words. It should be wrapped easily and must not be rendered too long (in the height). This is a longer text with short words. It should be wrapped easily and must not be rendered too long (in the height).");
	}
}
