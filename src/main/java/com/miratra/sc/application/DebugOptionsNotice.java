/*
 * A debug notification that renders sample text with "Remove" and "Add" actions. Remove dismisses
 * it; any other key creates a new DebugErrorNotice with error severity, sharing this notice's
 * preferences. errorCounter gives each spawned notice a distinct key.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationContent;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationManager;
import nortania.NotificationSeverity;

class DebugOptionsNotice extends Notification {
	/**
	 * Post-incremented per spawn, giving the keys debug-error0, debug-error1 and so on.
	 */
	private int errorCounter;
	final NotificationManager preferences;
	final AppBootstrap owner;

	DebugOptionsNotice(AppBootstrap owner, String key, String variant, String text, NotificationSeverity severity, NotificationGroup group, boolean global, NotificationEvents listener, NotificationManager preferences) {
		super(key, variant, text, severity, group, global, listener);
		this.owner = owner;
		this.preferences = preferences;
	}

	@Override
	public void render(@NotNull NotificationContent content, @NotNull NotificationAction action) {
		content.addText(" dfk fk sfjsd fd fs lf dfj ksdjf sdk fksdkf dskf s non-breakable-spaces\u00a0should\u00a0not\u00a0be\u00a0wrapped fdsfj dksfj sdkfj sdfj sdkf ksdjfksdj fkd sfksd f");

		// These keys are what performAction receives; only "remove" is tested explicitly.
		action.addAction("Remove", "remove");
		action.addSeparator();
		action.addAction("Add", "add");
	}

	@Override
	public void performAction(@NotNull String key) {
		if (key.equals("remove")) {
			dismissWith(false);
		} else {
			// Every key other than "remove" reaches this branch, not only "add".
			new DebugErrorNotice(this, "debug-error" + (errorCounter++), null,
					"Information fjksdf sdkj fksdj fkjdsj fkds jfkdf sdjf sdfj sdjf sdfj sdjfjsd fkdsjf sdj f jsdf jsd jfsjdf sdj fsj df sdjf sdjf sdf sdfjsd fsdj fl sdjlfjsdl",
					NotificationSeverity.ERROR, null, true, preferences).removeFromDispatcher();
		}
	}

}
