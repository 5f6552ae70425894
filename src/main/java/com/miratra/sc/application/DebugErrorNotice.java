/*
 * A notification created by DebugOptionsNotice's add action; its body is always a fixed sample
 * text containing non-breaking spaces. Rendering ignores the text given to the constructor and
 * adds no actions.
 */
package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

import nortania.Notification;
import nortania.NotificationAction;
import nortania.NotificationContent;
import nortania.NotificationEvents;
import nortania.NotificationGroup;
import nortania.NotificationSeverity;

class DebugErrorNotice extends Notification {
	final DebugOptionsNotice owner;

	DebugErrorNotice(DebugOptionsNotice owner, String key, String variant, String text, NotificationSeverity severity, NotificationGroup group, boolean global, NotificationEvents listener) {
		super(key, variant, text, severity, group, global, listener);
		this.owner = owner;
	}

	@Override
	public void render(@NotNull NotificationContent content, @NotNull NotificationAction action) {
		content.addText(" dfk fk sfjsd fd fs lf dfj ksdjf sdk fksdkf dskf s non-breakable-spaces\u00a0should\u00a0not\u00a0be\u00a0wrapped fdsfj dksfj sdkfj sdfj sdkf ksdjfksdj fkd sfksd f");
	}

}
