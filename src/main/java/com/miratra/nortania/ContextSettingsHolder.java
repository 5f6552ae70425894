/*
 * Implements the date-format factory by returning one listener fixed at construction. The
 * controller and the source format settings are stored beside it, but create() reads neither, so
 * each call yields the same instance.
 */
package com.miratra.nortania;

import org.jetbrains.annotations.NotNull;

import nortania.DateFormatFactory;
import nortania.DateTimeFormats;
import nortania.SelectionChangeListener;

class ContextSettingsHolder implements DateFormatFactory {
	final DateTimeFormats settingsSource;
	final SelectionChangeListener settings;
	final UpdateController controller;

	ContextSettingsHolder(final UpdateController controller, final DateTimeFormats settingsSource, final SelectionChangeListener settings) {
		this.controller = controller;
		this.settingsSource = settingsSource;
		this.settings = settings;
	}

	@Override
	@NotNull
	public SelectionChangeListener create() {
		return settings;
	}
}
