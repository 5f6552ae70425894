/*
 * A notification about the support period. Its wording depends on whether support has already
 * expired, and it offers a purchase action, remind-later and never-again. The purchase key comes
 * from commandId; performAction opens the "notification" link's URL for that key and leaves every
 * other key to the Notification base class. Remind-later dispatches again with the argument 7, and
 * dismiss always calls dismissWith(true).
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.LinkRegistry;
import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationContent;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;
import nortania.RegisterTexts;
import nortania.UserIdentity;
import nortania.ExecutorSetup;

class PurchaseUpdateNotice extends Notification {
	/**
	 * The same value is registered as the purchase action key and compared in performAction.
	 */
	private final String notificationKey = commandId("purchase-update");
	final boolean supportExpired;
	final LinkRegistry actions;
	final AppBootstrap owner;

	PurchaseUpdateNotice(AppBootstrap owner, String key, String variant, String autoFixKey, String text, NotificationSeverity severity, NotificationGroup group, boolean global, NotificationEvents listener, boolean supportExpired, LinkRegistry actions) {
		super(key, variant, autoFixKey, text, severity, group, global, listener);
		this.owner = owner;
		this.supportExpired = supportExpired;
		this.actions = actions;
	}

	@Override
	public void render(@NotNull NotificationContent content, @NotNull NotificationAction action) {
		final String user = UserIdentity.getEmail();
		if (supportExpired) {
			content.addText("You may continue to use " + user + ", just your support period expired.");
		} else {
			content.addText("You may continue to use " + user + ", just your support period will end.");
		}
		// Spacing separates the status sentence from the purchase advice.
		content.addSpacing(2);
		content.addText("To extend your support, please purchase an update license and upgrade to the latest " + user + " version.");
		action.addAction(RegisterTexts.getPurchaseLabel(true), notificationKey);
		action.addSeparator();
		action.addRemindLater();
		action.addSeparator();
		action.addNeverAgain();
	}

	@Override
	public void performAction(@NotNull String key) {
		if (notificationKey.equals(key)) {
			ExecutorSetup.openUrl(actions.findLink("notification").url);
		} else {
			// The remind-later and never-again actions are handled by the base class.
			super.performAction(key);
		}
	}

	@Override
	protected void remindLater() {
		dispatch(7);
	}

	@Override
	public void dismiss() {
		dismissWith(true);
	}
}
